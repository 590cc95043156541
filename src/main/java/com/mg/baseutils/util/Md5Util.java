/*
 * Hashes the text's UTF-8 bytes with MD5 and prints each digest byte as two hex digits.
 */
package com.mg.baseutils.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lowercase hex characters.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static String md5(String text) {
        // Null input returns the empty string, the same result as when no MD5 provider is found.
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255 so it prints as two digits, e.g. -1
                // gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
