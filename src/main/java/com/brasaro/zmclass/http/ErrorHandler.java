/*
 * Checks the Throwable's type branch by branch, and the first branch that matches sets the code
 * and message.
 */
package com.brasaro.zmclass.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

/**
 * Turns a failed request into a map with "code" and a readable "msg".
 */
public class ErrorHandler {

    public static Map<String, Object> parseError(Throwable e) {
        Map<String, Object> error = new HashMap<>();
        // HTTP errors keep their status code; for example, 404 gives code 404 and msg 服务器错误(404).
        if (e instanceof HttpException) {
            error.put("code", ((HttpException) e).code());
            error.put("msg", "服务器错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof SocketTimeoutException) {
            error.put("code", -1);
            error.put("msg", "网络连接超时");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            error.put("code", -1);
            error.put("msg", "网络连接失败");
        } else if (e instanceof IOException) {
            error.put("code", -1);
            error.put("msg", "网络异常");
        } else {
            // -2 marks errors that are not network errors. A null Throwable also lands here, and a
            // null message becomes the text "null" through String.valueOf.
            error.put("code", -2);
            error.put("msg", e == null ? "未知错误" : String.valueOf(e.getMessage()));
        }
        return error;
    }
}
