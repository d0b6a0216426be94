package com.callalin.core.util;

import android.text.GetChars;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * nexon byte 관련 static method 를 모아놓은 유틸
 *
 */
public class NXByteUtil {

    public static String bytesToHexString(byte[] $bytes) {

        StringBuilder sb = new StringBuilder();
        if($bytes == null) {
            return null;
        }

        for (int i = 0; i < $bytes.length; i++) {
            sb.append(String.format(Locale.ENGLISH, "%02X", $bytes[i]));
        }

        return sb.toString();
    }

    /**
     * byte[] 형태의 문자열을 원래 byte 값으로 변환.
     */
    public static byte[] HexStringToBytes(String $bytesString) {
        byte[] bytes = new byte[$bytesString.length() / 2];

        for (int i = 0, j = 0; j < $bytesString.length(); j++) {
            bytes[i] = (byte) (Character.digit($bytesString.charAt(j++), 16) << 4);
            bytes[i] += (byte) (Character.digit($bytesString.charAt(j), 16));
            i++;
        }

        return bytes;
    }

    /**
     * character array to byte array
     */
    public static byte[] charArrayToBytes(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(
                byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000');
        Arrays.fill(byteBuffer.array(), (byte) 0);

        return bytes;
    }

    /**
     * byte replace
     */
    public static byte[] replace(byte[] $source, byte[] $old, byte[] $new) {
        if (isEmptyBytes($source) || isEmptyBytes($old) || isEmptyBytes($new)) {
            return new byte[0];
        }

        byte[] result = new byte[$source.length + $new.length - $old.length];

        for (int i = 0; i < $source.length; i++) {
            int end = $old.length + i;
            if ($source[i] == $old[0] && end <= $source.length) {
                byte[] cmp = Arrays.copyOfRange($source, i, $old.length + i);
                if (Arrays.toString($old).equals(Arrays.toString(cmp))) {
                    System.arraycopy($source, 0, result, 0, i);
                    System.arraycopy($new, 0, result, i, $new.length);
                    System.arraycopy($source, end, result, i + $new.length, $source.length - end);

                    Arrays.fill(cmp, (byte) 0); // clear old

                    return result;
                }
            }
        }

        return $source;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * json value 특수문자 처리.
     * isEscape 가 true 이면 escape 처리 후 byte 로 변환한다.
     */
    public static byte[] toBytes(char[] chars, boolean isEscape) {
        if (isEscape == false) {
            return charArrayToBytes(chars);
        }

        return charArrayToBytes(NXCharUtil.escape(chars));
    }

    /**
     * json value 특수문자 처리.
     * isEscape 가 true 이면 escape 처리 후 byte 로 변환한다.
     */
    public static byte[] toBytes(GetChars seq, boolean isEscape) {
        char[] chars = new char[seq.length()];
        seq.getChars(0, seq.length(), chars, 0);

        return toBytes(chars, isEscape);
    }

    /**
     * Decode a string of base64-encoded data information and return the result.
     */
    public static byte[] base64Decode(String $encodeStr) {
        return base64Decode($encodeStr, 0);
    }

    /**
     * Decode a string of base64-encoded data information and return the result.
     * The $flags parameters controls how base64-decoding is performed.
     * See Base64 class  for public flags descriptions.
     *
     * @param $encodeStr the input string to decode
     * @param $flags bit flags controlling base64 decoding
     */
    public static byte[] base64Decode(String $encodeStr, int $flags) {
        return Base64.decode($encodeStr, $flags);
    }
}
