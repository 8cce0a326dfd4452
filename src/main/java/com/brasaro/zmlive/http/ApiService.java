/*
 * Retrofit declarations of the live-room endpoints, used through
 * ApiClient.getInstance().create(ApiService.class). GET and POST calls alike send their parameters
 * as query strings through @Query and @QueryMap, with no request body. Replies arrive as a Gson
 * JsonObject or as a generic Map.
 */
package com.brasaro.zmlive.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface ApiService
{
    /**
     * 房间详情：课程、房间、登录信息与用户信息
     */
    @GET("/api/live/room/detail")
    Observable<JsonObject> getRoomDetail(@QueryMap Map<String, Object> params);

    /**
     * 历史聊天消息
     */
    @GET("/api/live/room/chat")
    Observable<Map<String, Object>> getRoomChat(@Query("room_id") int roomId);

    /**
     * 房间操作，如举手
     */
    @POST("/api/live/room/operate")
    Observable<JsonObject> operateRoom(@QueryMap Map<String, Object> params);

    @POST("/api/live/room/clear")
    Observable<Map<String, Object>> clearRoom(@Query("room_id") int roomId, @Query("hash_id") String hashId);

    /**
     * 网络质量上报
     */
    @POST("/api/live/report/packets")
    Observable<Map<String, Object>> reportLostPackets(@QueryMap Map<String, Object> params);

    /**
     * 错误信息上报
     */
    @POST("/api/live/report/errors")
    Observable<Map<String, Object>> reportCourseErrors(@QueryMap Map<String, Object> params);

    /**
     * Sends no query parameters and no body.
     */
    @POST("/api/live/token/refresh")
    Observable<JsonObject> refreshToken();

    /**
     * 进出课堂日志
     */
    @POST("/api/live/ding")
    Observable<JsonObject> sendDingMessage(@QueryMap Map<String, Object> params);
}
