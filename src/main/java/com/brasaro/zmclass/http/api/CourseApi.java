/*
 * Loads a user's course history, the student rate status and a course looked up by a word
 * parameter, posting each result on EventBus. Each load that takes an argument stores it in a
 * field before sending. When a success response carries meta code 400, a TokenRefresher is built
 * with this object and an action string; after a refreshed token it calls dispatch, which reruns
 * the matching load with the stored argument. The action strings given to TokenRefresher must
 * match the case labels in dispatch, otherwise the retry reaches no branch and does nothing.
 */
package com.brasaro.zmclass.http.api;

import android.app.Activity;
import android.util.Log;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.course.CourseDetailEvent;
import com.brasaro.zmclass.event.mine.CourseListEvent;
import com.brasaro.zmclass.event.mine.StatusEvent;
import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.ErrorHandler;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.sentry.ErrorReporter;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class CourseApi extends RequestScheduler implements ActionDispatcher {

    /**
     * 请求服务
     */
    private ApiService service;
    private Activity activity;
    /**
     * Last argument passed to loadWordCourse, kept for a dispatch retry; it is null until the
     * first call.
     */
    private String wordCourseParam;
    /**
     * Last map passed to loadCourseList, kept for a dispatch retry.
     */
    Map<String, Object> courseParams;

    public CourseApi(Activity activity){
        service = ApiClient.getInstance().create(ApiService.class);
        this.activity = activity;
    }

    /**
     * Unknown actions match no case and do nothing; a null action throws, because a switch on a
     * String calls hashCode on it.
     */
    @Override
    public void dispatch(String action){
        switch (action) {
            case "getCourseList":
                loadCourseList(courseParams);
                break;
            case "getStuRateStatus":
                loadStuRateStatus();
                break;
            case "getWordCourse":
                loadWordCourse(wordCourseParam);
                break;
        }
    }

    public void loadCourseList(Map<String, Object> params){
        this.courseParams = params;
        applySchedulers(service.getCourseHistory(params)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("获取错误" + error.getMessage());
                // Only this load also reports the error to ErrorReporter besides showing the
                // toast.
                ErrorReporter.captureException(error);
            }

            @Override
            public void onSuccess(JsonObject response) {
                // The response must hold a meta object with a numeric code, read through Gson's
                // tree; code 400 starts a token refresh instead of posting the list.
                if(response.get("meta").getAsJsonObject().get("code").getAsInt() == 400){
                    new TokenRefresher(CourseApi.this, "getCourseList").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CourseListEvent(response));
                }
            }
        });
    }

    public void loadStuRateStatus(){
        applySchedulers(service.getRateStatus()).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("获取学生课程状态错误" + error.getMessage());
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                // This response is a Map, so meta and code are read through the ObjectUtils
                // conversions instead of Gson's tree.
                if(ObjectUtils.toInt(ObjectUtils.toMap(response.get("meta")).get("code")) == 400){
                    new TokenRefresher(CourseApi.this, "getStuRateStatus").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent(response));
                }
            }
        });
    }

    public void loadWordCourse(String params){
        this.wordCourseParam = params;
        applySchedulers(service.getWord(params)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                Map errorInfo = ErrorHandler.parseError(error);
                Log.i("LiveApp", "口令课程失败信息" + errorInfo);

                // The failure path depends on whether the held Activity has a goCourse view. If it
                // does, the user sees a toast and the button comes back. Otherwise a built failure
                // response is posted as CourseDetailEvent, so the detail screen learns of the
                // failure through the same event it gets on success.
                if (activity.findViewById(R.id.goCourse) != null) {
                    ToastUtil.showLongToast("口令课程失败," + ObjectUtils.toText(errorInfo.get("msg")));
                    activity.findViewById(R.id.goCourse).setEnabled(true);
                }else {
                    // Parsed from a fixed JSON string so it has the same meta.code and meta.msg
                    // shape as a server response; this 400 goes straight to EventBus and starts no
                    // refresh.
                    JsonObject failData = new Gson().fromJson("{\"meta\":{\"code\":400,\"msg\":\"口令课程,获取失败\"}}",
                            new TypeToken<JsonObject>(){}.getType());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CourseDetailEvent(failData));
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.get("meta").getAsJsonObject().get("code").getAsInt() == 400){
                    new TokenRefresher(CourseApi.this, "getWordCourse").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CourseDetailEvent(response));
                }
            }
        });
    }
}
