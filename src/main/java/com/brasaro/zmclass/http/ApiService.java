/*
 * Declares the backend endpoints as a Retrofit interface that ApiClient.create or
 * PlainApiClient.create turns into an implementation. Each method returns an RxJava2 Observable,
 * and every subscription sends the request. The Gson converter parses each response into either a
 * JsonObject or a generic Map. POST methods other than uploadFace put their arguments in the URL
 * query string, not in a request body.
 */
package com.brasaro.zmclass.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService
{
    /**
     * Takes no arguments, so any identity the server needs must come from headers the client adds,
     * such as ApiClient's Authorization header.
     */
    @retrofit2.http.POST("/api/login/refresh")
    Observable<JsonObject> refreshLogin();

    /**
     * 用户注册
     */
    @retrofit2.http.POST("/api/auth/register")
    Observable<Map<String, Object>> register(@QueryMap Map<String, Object> params);

    @retrofit2.http.POST("/api/login/code/setpwd")
    Observable<Map<String, Object>> setPasswordByCode(@QueryMap Map<String, Object> params);

    @retrofit2.http.POST("/api/sms/send/zmcode")
    Observable<JsonObject> sendSmsCode(@Query("tel") String tel, @Query("type") String type, @Query("is_create_team") int is_create_team, @Query("time")String timestamp, @Query("data")String sign);

    @GET("/api/course/list")
    Observable<JsonObject> getCourseList(@QueryMap Map<String, Object> params);


    @GET("/api/course/calendar/list")
    Observable<JsonObject> getCalendarList(@Query("type") int type,@Query("cal_event") int cal_event);

    @GET("/api/course/calendar/number")
    Observable<Map<String, Object>> getCalendarCount(@Query("start_time") String startTime,@Query("end_time") String endTime);


    @GET("/api/help/detail")
    @Headers("base_url:help")
    Observable<Map<String, Object>> getHelpDetail(@Query("id") int id);


    @GET("/api/users/info")
    Observable<JsonObject> getUserInfo();

    @GET("/api/course/history")
    Observable<JsonObject> getCourseHistory(@QueryMap Map<String, Object> params);

    @GET("/api/users/attention")
    Observable<Map<String, Object>> getAttentionList();

    @GET("/api/course/rate/status")
    Observable<Map<String, Object>> getRateStatus();

    @GET("/api/course/apparise")
    Observable<Map<String, Object>> getAppraise(@Query("hash_id") String hashId);

    @retrofit2.http.POST("/api/login/save")
    Observable<JsonObject> saveLogin(@Query("tel") String tel, @Query("code") String code, @Query("nickname") String nick_name, @Query("register_platfrom") int register_platform);

    @retrofit2.http.POST("/api/login/changepwd")
    Observable<Map<String, Object>> changePassword(@QueryMap Map<String, Object> params);

    @retrofit2.http.POST("/api/login/pwdsave")
    Observable<JsonObject> setPassword(@Query("tel") String tel, @Query("password") String password);

    @retrofit2.http.POST("/api/users/info")
    Observable<JsonObject> updateUserInfo(@Query("key") String key, @Query("value") String value);

    @retrofit2.http.POST("/api/course/word")
    Observable<JsonObject> getWord(@Query("word") String word);

    @retrofit2.http.POST("/api/course/calendar/save")
    Observable<JsonObject> saveCalendar(@Query("course_hashid[]") ArrayList<String> course_hashids,@Query("cal_event") int cal_event);

    @retrofit2.http.Multipart
    @retrofit2.http.POST("api/users/face")
    Observable<JsonObject> uploadFace(@Part("img") RequestBody img, @Part("type") RequestBody type);

    @retrofit2.http.POST("/api/login/forgotpwd")
    Observable<Map<String, Object>> forgotPassword(@QueryMap Map<String, Object> params);

}
