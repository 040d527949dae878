/*
 * Computes an HMAC-SHA256 of a UTF-8 message keyed with a UTF-8 secret and renders it as hex; any
 * failure becomes an unchecked exception.
 */
package com.raltazo.intell.commonlib.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 signatures.
 */
public class HMACSHA256 {

    private HMACSHA256() {
    }

    /**
     * @return the HMAC-SHA256 of message keyed with secret, as lower-case hex
     */
    public static String sha256_HMAC(String message, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte gives two digits, high nibble first; masking with 0xF after the shift
                // drops sign extension, so byte -1 gives ff, and the 32-byte hash gives 64
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 failed", e);
        }
    }
}
