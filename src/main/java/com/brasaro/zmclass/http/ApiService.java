package com.brasaro.zmclass.http;

import com.google.gson.JsonObject;

import g.a.e_2;

import h.f0;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.p.d_2;
import retrofit2.p.h_2;
import retrofit2.p.n;
import retrofit2.p.q;
import retrofit2.p.r;

public interface ApiService
{
    @retrofit2.p.l("/api/login/refresh")
    e_2<JsonObject> refreshLogin();

    /**
     * 用户注册
     */
    @retrofit2.p.l("/api/auth/register")
    e_2<Map<String, Object>> register(@r Map<String, Object> params);

    @retrofit2.p.l("/api/login/code/setpwd")
    e_2<Map<String, Object>> setPasswordByCode(@r Map<String, Object> params);

    @retrofit2.p.l("/api/sms/send/zmcode")
    e_2<JsonObject> sendSmsCode(@q("tel") String tel, @q("type") String type, @q("is_create_team") int is_create_team, @q("time")String timestamp, @q("data")String sign);

    @d_2("/api/course/list")
    e_2<JsonObject> getCourseList(@r Map<String, Object> params);


    @d_2("/api/course/calendar/list")
    e_2<JsonObject> getCalendarList(@q("type") int type,@q("cal_event") int cal_event);

    @d_2("/api/course/calendar/number")
    e_2<Map<String, Object>> getCalendarCount(@q("start_time") String startTime,@q("end_time") String endTime);


    @d_2("/api/help/detail")
    @h_2("base_url:help")
    e_2<Map<String, Object>> getHelpDetail(@q("id") int id);


    /**
     * Shares its path with updateUserInfo; only the request annotation tells the two calls apart.
     */
    @d_2("/api/users/info")
    e_2<JsonObject> getUserInfo();

    @d_2("/api/course/history")
    e_2<JsonObject> getCourseHistory(@r Map<String, Object> params);

    @d_2("/api/users/attention")
    e_2<Map<String, Object>> getAttentionList();

    @d_2("/api/course/rate/status")
    e_2<Map<String, Object>> getRateStatus();

    @d_2("/api/course/apparise")
    e_2<Map<String, Object>> getAppraise(@q("hash_id") String hashId);

    /**
     * The key spelling register_platfrom comes from the annotation string, not the Java parameter
     * name, so renaming the parameter changes nothing sent.
     */
    @retrofit2.p.l("/api/login/save")
    e_2<JsonObject> saveLogin(@q("tel") String tel, @q("code") String code, @q("nickname") String nick_name, @q("register_platfrom") int register_platform);

    @retrofit2.p.l("/api/login/changepwd")
    e_2<Map<String, Object>> changePassword(@r Map<String, Object> params);

    @retrofit2.p.l("/api/login/pwdsave")
    e_2<JsonObject> setPassword(@q("tel") String tel, @q("password") String password);

    @retrofit2.p.l("/api/users/info")
    e_2<JsonObject> updateUserInfo(@q("key") String key, @q("value") String value);

    @retrofit2.p.l("/api/course/word")
    e_2<JsonObject> getWord(@q("word") String word);

    @retrofit2.p.l("/api/course/calendar/save")
    e_2<JsonObject> saveCalendar(@q("course_hashid[]") ArrayList<String> course_hashids,@q("cal_event") int cal_event);

    /**
     * Only this path lacks a leading slash, so Retrofit resolves it against the base URL's path,
     * not its root. The two forms give the same result while the base URL has no path.
     */
    @retrofit2.p.i_2
    @retrofit2.p.l("api/users/face")
    e_2<JsonObject> uploadFace(@n("img") f0 img, @n("type") f0 type);

    @retrofit2.p.l("/api/login/forgotpwd")
    e_2<Map<String, Object>> forgotPassword(@r Map<String, Object> params);

}
