package com.mg.dspsc.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text: used for the locally cached anchor catalogue lines,
 * and Base64 file encoding for synthesized speech.
 */
public class Base64DES {

    private Base64DES() {
    }

    /**
     * Encrypts a UTF-8 text with the 8-byte key; returns the Base64 text, or null on failure.
     */
    public static String encrypt(String text, String key) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts a Base64 text made by encrypt with the same key; returns null on failure.
     */
    public static String decrypt(String text, String key) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the Base64 encoding of the file at srcPath to destPath; returns false when either file
     * cannot be used.
     */
    public static boolean encodeToFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        byte[] data = new byte[(int) src.length()];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            out.write(Base64.encode(data, 0, read, Base64.NO_WRAP));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
