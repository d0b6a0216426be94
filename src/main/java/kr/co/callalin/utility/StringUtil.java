package kr.co.callalin.utility;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * String helpers of the older utility package.
 */
public class StringUtil {

    /**
     * True for null and for ""; a string of spaces counts as present.
     */
    public static boolean isNull(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    /**
     * Same rule as isNotNull: only null and "" are empty, so " " is not.
     */
    public static boolean isNotEmpty(String value) {
        return !isNull(value);
    }

    /**
     * UTF-8 bytes of the text as Base64 on one line.
     */
    public static String stringToBase64String(String value) {
        // Throws on null input. Example: "hi" gives "aGk=", with no line break added.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String fileToString(InputStream inputStream) throws IOException {
        // The stream is closed even when a read throws, so the caller must not use it afterwards.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // A read may fill only part of the buffer, so only the first read bytes are copied.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inputStream.close();
        }
    }
}
