package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's cipher: AES-128/CBC/PKCS5 with a random 16-byte IV in front of the
 * cipher text. NONE passes bytes through. COMMON uses the app-wide key and ignores the key number;
 * NPSN derives the key from the user's npsn; NXCOMSIGNUP is the member sign-up page's key.
 * A key is the first 16 bytes of SHA-256 over the type's label and, for NPSN, the npsn.
 */
public class NXCrypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public byte[] encrypt(byte[] plain, NXToyCryptoType type, long key) {
        if (type == NXToyCryptoType.NONE) {
            return plain;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(type, key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed: " + e.getMessage(), e);
        }
    }

    /**
     * Throws IllegalArgumentException when the bytes were not made with this type and key.
     */
    public byte[] decrypt(byte[] cipherText, NXToyCryptoType type, long key) {
        if (type == NXToyCryptoType.NONE) {
            return cipherText;
        }
        if (cipherText == null || cipherText.length < IV_LENGTH * 2 || cipherText.length % IV_LENGTH != 0) {
            throw new IllegalArgumentException("not a cipher text of this protocol");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(type, key), new IvParameterSpec(cipherText, 0, IV_LENGTH));
            return cipher.doFinal(cipherText, IV_LENGTH, cipherText.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("decrypt failed: " + e.getMessage(), e);
        }
    }

    public static String encodeHmacSha256ToHexString(String key, String data) throws Exception {
        return encodeHmacSha256ToHexString(key, data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeHmacSha256ToHexString(String key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return toHex(mac.doFinal(data));
    }

    public static String sha512(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA-512").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec secretKey(NXToyCryptoType type, long key) throws GeneralSecurityException {
        String label = type == NXToyCryptoType.NPSN ? "toy.npsn." + key : "toy." + type.name().toLowerCase(Locale.ROOT);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(label.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
