// Stand-in for com.sinovoice.hcicloudsdk.common.utils.Md5Util of the HCI Cloud SDK (not served by a
// registry): the MD5 that signs the push requests (sessionKey = MD5(nonceStr + developer key)), as
// 32 lower-case hex digits of the UTF-8 bytes.
package com.sinovoice.hcicloudsdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
