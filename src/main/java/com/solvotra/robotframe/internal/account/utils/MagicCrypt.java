/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, and exchanges the
 * ciphertext as Base64. The AES key is a hash of the given secret: MD5 for a 128-bit key or
 * SHA-256 for a 256-bit key. The IV is the MD5 hash of an optional IV string, or DEFAULT_IV when
 * none is given. Each instance keeps one Cipher and re-initialises it on every encrypt or decrypt
 * call, so an instance must not be used from several threads at once.
 */
package com.solvotra.robotframe.internal.account.utils;

import java.security.Key;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MagicCrypt {
    private final static IvParameterSpec DEFAULT_IV =
            new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0});

    private Key key;

    private IvParameterSpec iv;

    private Cipher cipher;

    public MagicCrypt(String secretKey) {
        this(secretKey, 128);

    }

    public MagicCrypt(String secretKey, int securityLevel) {
        this(secretKey, securityLevel, null);

    }

    /**
     * MagicCrypt 的构造函数
     *
     * @param secretKey 密钥
     * @param securityLevel 加密的级别
     * @param iv 加密的初始化向量
     */
    public MagicCrypt(String secretKey, int securityLevel, String iv) {
        // Any level other than 256, such as 192, gets a 16-byte MD5-derived key, that is, AES-128.
        if (securityLevel == 256) {
            this.key = new SecretKeySpec(hashStringToBytes("SHA-256",secretKey), "AES");
        } else {
            this.key = new SecretKeySpec(hashStringToBytes("MD5",secretKey), "AES");
        }
        if (iv != null){
            // MD5 yields exactly the 16 bytes that one AES block needs for the IV.
            this.iv = new IvParameterSpec(hashStringToBytes("MD5",iv));
        } else {
            this.iv = DEFAULT_IV;
        }

        initCipher();
    }

    private void initCipher() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Hashing errors are rethrown as RuntimeException carrying only the message, as every method
     * here does.
     */
    private static byte[] hashStringToBytes(String algorithm, String str) {
        try {
            return digestBytes(algorithm,str.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] digestBytes(String algorithm, byte[] inputBytes) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(inputBytes);
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Expects the Base64 text that encrypt produces; a wrong key, a wrong IV or corrupt input
     * fails in doFinal and comes out as a RuntimeException.
     */
    public String decrypt(String base64String) {
        try {
            return decrypt(Base64.getDecoder().decode(base64String));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(byte[] encryptedData) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decodeBytes = cipher.doFinal(encryptedData);
            return new String(decodeBytes, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(String strData) {
        try {
            byte[] dataBytes = strData.getBytes("UTF-8");
            return encrypt(dataBytes);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(byte[] bytes) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // PKCS5 padding always adds 1 to 16 bytes, so a 16-byte input yields 32 bytes of
            // ciphertext.
            byte[] encodeBytes = cipher.doFinal(bytes);
            byte[] base64Bytes = Base64.getEncoder().encode(encodeBytes);
            return new String(base64Bytes, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
