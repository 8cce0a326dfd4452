/*
 * Reads a Gson element as text: null or JSON null gives "", and a primitive gives its string form,
 * e.g. the number 5 gives "5".
 */
package com.brasaro.zmlive.util;

import com.google.gson.JsonElement;

public class StringUtils {
    public static String jsonToString(JsonElement jsonElement){
        if (jsonElement == null) {
            return "";
        }else {
            if (jsonElement.isJsonNull()) {
                return "";
            }else {
                return jsonElement.getAsString();
            }
        }
    }
}
