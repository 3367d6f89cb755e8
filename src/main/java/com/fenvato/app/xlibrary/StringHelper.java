/*
 * Hashes the UTF-8 bytes of a string with MD5 and spells the 16-byte digest as hex.
 */
package com.fenvato.app.xlibrary;

import java.security.MessageDigest;

public class StringHelper {

    /**
     * 小写十六进制MD5，失败返回null
     */
    public static String MD5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask maps byte -1 to 255 so it prints ff, and %02x pads 0x0a to 0a, giving
                // 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
