package com.callalin.core.util;

/**
 * JSON string escaping on char arrays, so that a password never becomes a String.
 */
public final class NXCharUtil {

    private NXCharUtil() {
    }

    public static boolean isNullOrEmpty(char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static char[] escape(char[] chars) {
        if (chars == null) {
            return new char[0];
        }
        StringBuilder builder = new StringBuilder(chars.length + 8);
        for (char c : chars) {
            switch (c) {
                case '"': builder.append("\\\""); break;
                case '\\': builder.append("\\\\"); break;
                case '\b': builder.append("\\b"); break;
                case '\f': builder.append("\\f"); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                case '\t': builder.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return toArrayAndClear(builder);
    }

    public static char[] unescape(char[] chars) {
        if (chars == null) {
            return new char[0];
        }
        StringBuilder builder = new StringBuilder(chars.length);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c != '\\' || i + 1 >= chars.length) {
                builder.append(c);
                continue;
            }
            char next = chars[++i];
            switch (next) {
                case 'b': builder.append('\b'); break;
                case 'f': builder.append('\f'); break;
                case 'n': builder.append('\n'); break;
                case 'r': builder.append('\r'); break;
                case 't': builder.append('\t'); break;
                case 'u':
                    if (i + 4 < chars.length) {
                        builder.append((char) Integer.parseInt(new String(chars, i + 1, 4), 16));
                        i += 4;
                    } else {
                        builder.append(next);
                    }
                    break;
                default: builder.append(next);
            }
        }
        return toArrayAndClear(builder);
    }

    private static char[] toArrayAndClear(StringBuilder builder) {
        char[] out = new char[builder.length()];
        builder.getChars(0, builder.length(), out, 0);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, '\0');
        }
        return out;
    }
}
