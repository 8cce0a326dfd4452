/*
 * Mutable static endpoint and storage settings that the HTTP clients read.
 */
package com.brasaro.zmclass.http;

import android.os.Environment;

public class ApiConfig {

    public static String baseUrl = "https://main.example";
    public static String platformUrl = "http://portal.example/";
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String apiUrl = "https://service.example/";
    /**
     * Takes baseUrl's value when the class loads; reassigning baseUrl later does not change it.
     */
    public static String defaultUrl = baseUrl;
}
