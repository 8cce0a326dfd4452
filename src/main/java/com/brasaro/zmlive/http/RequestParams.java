/*
 * Builds the parameter maps that ApiService endpoints take through @QueryMap, with one method per
 * call. Each call returns a new HashMap that belongs to the caller.
 */
package com.brasaro.zmlive.http;

import android.content.Context;

import com.brasaro.zmlive.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the live room calls.
 */
public class RequestParams {

    /**
     * 房间详情：课程 hash_id 与端类型（3 手机，4 平板）
     */
    public Map<String, Object> buildPlatformParams(String courseHashId, int platform) {
        Map<String, Object> params = new HashMap<>();
        params.put("hash_id", courseHashId);
        params.put("platform", platform);
        return params;
    }

    /**
     * 进出课堂日志：type 3 进入，4 退出，退出时带退出类型与原因
     */
    public Map<String, Object> buildLogParams(Context context, int type, String courseHashId, int roomId, int usersId,
                                              int isteacher, int status, int exitType, String exitReason) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("course_hash_id", courseHashId);
        params.put("room_id", roomId);
        params.put("users_id", usersId);
        params.put("isteacher", isteacher);
        params.put("status", status);
        // Platform comes from the screen size class: 4 when ScreenUtil.isTablet is true (large or
        // extra-large screens), otherwise 3. These are the same codes that buildPlatformParams
        // takes from its caller.
        params.put("platform", ScreenUtil.isTablet(context) ? 4 : 3);
        // Exit type and reason are always put, for entries of type 3 too. A null exitReason is
        // stored as a null value, which HashMap allows.
        params.put("exit_type", exitType);
        params.put("exit_reason", exitReason);
        return params;
    }

    /**
     * 房间操作，如举手 "hand"
     */
    public Map<String, Object> buildRoomParams(String roomId, String hashId, String type) {
        Map<String, Object> params = new HashMap<>();
        // room_id is a String here, while buildLogParams takes it as an int; Retrofit turns both
        // into query text.
        params.put("room_id", roomId);
        params.put("hash_id", hashId);
        params.put("type", type);
        return params;
    }
}
