/*
 * Regex checks for form input; both methods return false for null.
 */
package com.brasaro.zmclass.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    public static boolean isAlphanumericCode(String str){
        if(str == null|| "".equals(str)){
            return false;
        }
        // Exactly five ASCII letters or digits.
        String pattern = "^[0-9A-Za-z]{5}$";
        return Pattern.compile(pattern).matcher(str).matches();
    }

    public static boolean isDigitsOfLength(String str, int length){
        // Shorter strings fail fast, and longer ones fail the anchored pattern, so only a string
        // of exactly length digits passes.
        if(str == null || str.length() < length){
            return false;
        }
        String pattern = "^\\d{"+ length +"}$";
        return Pattern.compile(pattern).matcher(str).matches();
    }

}
