/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, or the literal "error" if hashing or
 * encoding throws.
 */
package com.brasaro.zmclass.utils;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String string) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("UTF-8"));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masks the signed byte to 0–255 and pads values below 16 with a leading zero, so
                // each byte gives two hex digits and the result is 32 characters.
                int v = bytes[i] & 0xff;
                if (v < 0x10) buffer.append("0");
                buffer.append(Integer.toHexString(v));
            }
            md5 = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            md5 = "error";
        }
        return md5.toLowerCase();
    }

}
