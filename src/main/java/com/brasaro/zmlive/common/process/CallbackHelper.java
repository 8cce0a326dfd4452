package com.brasaro.zmlive.common.process;

import com.brasaro.zmlive.module.tic.core.room.RoomClient.ResultCallback;
import com.tencent.liteav.basic.log.TXCLog;

/**
 * 回调辅助工具包
 */
public class CallbackHelper {

    /**
     * 失败回调事件
     * @param callback 回调类
     * @param action 请求标识
     * @param errCode 错误码
     * @param errInfo 错误信息
     */
    public static void reportFailure(ResultCallback callback, String action, int errCode,
                                     String errInfo) {
        // A null callback is allowed; the failure is then only logged.
        if (callback != null) {
            callback.onFailure(action, errCode, errInfo);
        }

        // Logged on every failure, with or without a callback, with the action as the log tag.
        TXCLog.e(action, errInfo);
    }

    /**
     * 成功回调事件
     * @param callback 回调类
     * @param result 成功回调的数据
     */
    public static void reportSuccess(ResultCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

}
