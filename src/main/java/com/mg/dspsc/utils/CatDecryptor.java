package com.mg.dspsc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密
 */
public class CatDecryptor {

    /**
     * 解密字符串
     * @param encryptedString 要解密的字符串（Base64）
     * @param str1 字符串1
     * @param str2 字符串2
     * @param str3 字符串3
     * @return 解密后的结果
     */
    public static String decrypt(String encryptedString, String str1, String str2, String str3) {
        // Every failure, such as bad Base64, a key whose UTF-8 form is not 16, 24 or 32 bytes, or
        // a wrong key or padding, comes out as one unchecked exception with the cause attached.
        try {
            // 生成密钥和IV
            String key = generateKey(str1, str2, str3);
            // Key and IV take the same three inputs in different orders, so swapping arguments
            // changes both. A null input is joined as the text "null".
            String iv = generateIV(str1, str2, str3);
            
            // 创建解密器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            // 创建密钥对象
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            
            // 创建IV参数
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            
            // 初始化解密器
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            
            // 执行解密
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedString));
            
            // 返回解密结果
            return new String(decryptedBytes, StandardCharsets.UTF_8);
            
        } catch (Exception e) {
            throw new RuntimeException("Decryption failed", e);
        }
    }

    /**
     * 根据三个字符串生成IV
     * @param str1 字符串1
     * @param str2 字符串2
     * @param str3 字符串3
     * @return 16字节的IV
     */
    public static String generateIV(String str1, String str2, String str3) {
        try {
            // 拼接字符串：第三个字符串 + 第一个字符串 + 第二个字符串
            String combined = str3 + str1 + str2;
            
            // 计算SHA-256哈希值
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 gives 32 bytes, which become 64 lowercase hex characters.
            byte[] hashBytes = digest.digest(combined.getBytes(StandardCharsets.UTF_8));
            
            // 截取前16字符作为IV
            String hashHex = bytesToHex(hashBytes);
            // The IV is the ASCII text of the first 16 hex digits (the first 8 hash bytes), which
            // gives exactly the 16 bytes CBC needs.
            return hashHex.substring(0, 16);
            
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate IV", e);
        }
    }

    /**
     * 根据三个字符串生成密钥
     * @param str1 第一个字符串
     * @param str2 第二个字符串
     * @param str3 第三个字符串
     * @return 32字符的密钥
     */
    public static String generateKey(String str1, String str2, String str3) {
        // 按顺序拼接：第一个 + 第二个 + 第三个字符串
        String combined = str1 + str2 + str3;
        
        // 如果长度不小于32，截取前32个字符
        if (combined.length() >= 32) {
            // Length counts UTF-16 chars, so non-ASCII input gives a UTF-8 key longer than 32
            // bytes. Example: "ab","cd","ef" gives "abcdef" plus 26 '0's. The padding path also
            // turns any spaces from the inputs into '0'.
            return combined.substring(0, 32);
        }
        
        // 如果长度不足32，在末尾补0到32位
        return String.format("%-32s", combined).replace(' ', '0');
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        // %02x on a byte always gives two digits, even when the byte is negative: -1 gives "ff".
        for (byte b : bytes) {
            // 格式化为两位十六进制数（不足两位前面补0）
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }
}
