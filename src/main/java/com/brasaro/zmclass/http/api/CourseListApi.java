/*
 * Loads a course list for a parameter map and hands the JSON result to the JsonResultCallback
 * given at construction, not to EventBus. On meta code 400 it starts a token refresh, and
 * dispatch("getCourseList") then replays the load with the stored map. A failure only shows a
 * toast, and the callback is not called.
 */
package com.brasaro.zmclass.http.api;

import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.http.callback.JsonResultCallback;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

public class CourseListApi extends RequestScheduler implements ActionDispatcher {

    /**
     * 请求服务
     */
    private ApiService service;
    /**
     * 处理返回结果
     */
    private JsonResultCallback callback;
    /**
     * Map from the latest loadCourseList call, resent by dispatch after a refresh.
     */
    private Map<String, Object> courseParams;

    public CourseListApi(JsonResultCallback callback){
        this.callback = callback;
        service = ApiClient.getInstance().create(ApiService.class);
    }

    @Override
    public void dispatch(String action){
        if (action.equals("getCourseList")){
            loadCourseList(courseParams);
        }
    }

    public void loadCourseList(Map<String, Object> params){
        this.courseParams = params;
        applySchedulers(service.getCourseList(params)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("获取错误" + error.getMessage());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.get("meta").getAsJsonObject().get("code").getAsInt() == 400){
                    new TokenRefresher(CourseListApi.this, "getCourseList").refreshToken();
                }else {
                    // The callback receives the full response, meta included, for any code other
                    // than 400.
                    callback.onResult(response);
                }
            }
        });
    }
}
