package com.brasaro.zmlive.utils;

/**
 * 用于 APP 参数配置
 */
public class AppConfig {

    /**
     * 应用 APPID
     */
    public static int appId = 0;
}
