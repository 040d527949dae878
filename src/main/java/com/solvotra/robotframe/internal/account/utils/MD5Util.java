/*
 * Two ways to turn a string's 16-byte MD5 digest into 32 lowercase hex characters; both encode the
 * string with the platform default charset.
 */
package com.solvotra.robotframe.internal.account.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String MD5(String sSecret) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };

        // Any failure is printed and gives an empty string instead of an exception.
        try {
            byte[] btInput = sSecret.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Masking after the unsigned shift drops the sign bits of negative bytes, so byte
                // 0xAB (-85) gives 'a' and then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike MD5, this throws NoSuchAlgorithmException rather than returning an empty string.
     */
    public final static String encode(String s) throws NoSuchAlgorithmException {
        byte[] btInput = s.getBytes();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(btInput);
        byte[] digest = md.digest();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int c = digest[i] & 255;
            // Pads values below 16, since toHexString(15) is just "f"; 0x0F becomes "0f".
            if (c < 16)
                buf.append("0");
            buf.append(Integer.toHexString(c));
        }

        return buf.toString();
    }

}
