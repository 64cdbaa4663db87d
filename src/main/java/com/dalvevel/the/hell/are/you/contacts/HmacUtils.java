package com.dalvevel.the.hell.are.you.contacts;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    /**
     * Returns the Base64 HMAC-SHA256 without line breaks: a 32-byte digest, so always 44
     * characters. Returns null if hashing fails. getBytes uses the platform default charset.
     */
    public static String hmacSha256(String value, String key) {
        try {
            // Get an HmacSHA256 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");

            // Get an HmacSHA256 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes());

            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses a fixed key, so equal inputs always give equal lookup keys for AppState and ContactMap.
     */
    public static String hmacSha256Default(String value) {
        return hmacSha256(value, "TODO");
    }
}
