/*
 * Fetches the signed-in user's info, fetches an appraisal by id, updates one user field and
 * uploads an avatar, posting each success on EventBus as an event type of its own. Every method
 * that takes arguments copies them into fields first. When a success response has meta code 400,
 * the TokenRefresher it creates can then call dispatch with the matching action name and replay
 * the request with the same values. loadDetailUserInfo and loadMyUserInfo call the same
 * getUserInfo endpoint and differ only in the event they post and their retry action.
 */
package com.brasaro.zmclass.http.api;

import android.util.Log;

import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.mine.InfoEvent;
import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.ErrorHandler;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class UserInfoApi extends RequestScheduler implements ActionDispatcher {

    /**
     * 请求服务
     */
    private ApiService service;
    /**
     * Log tag for the failure messages of both user-info loads.
     */
    private String tag = "liveapp userApi";
    /**
     * Arguments of the latest call to each method, read back by dispatch for a retry; each stays
     * null until its method has run once.
     */
    private String updateKey;
    private String updateValue;
    private RequestBody faceBody;
    String appraiseId;

    public UserInfoApi(){
        service = ApiClient.getInstance().create(ApiService.class);
    }

    /**
     * The case labels must match the action strings passed to TokenRefresher exactly, including
     * the spelling "getAppriseMsg"; an unmatched action does nothing.
     */
    @Override
    public void dispatch(String action){
        switch (action) {
            case "getMyUserInfo":
                loadMyUserInfo();
                break;
            case "updateUserInfo":
                updateUserInfo(updateKey, updateValue);
                break;
            case "saveFace":
                saveFace(faceBody);
                break;
            case "getDetailUserInfo":
                loadDetailUserInfo();
                break;
            case "getAppriseMsg":
                loadAppriseMsg(appraiseId);
                break;
        }
    }

    /**
     * 获取评价信息
     */
    public void loadAppriseMsg(String appraiseId){
        this.appraiseId = appraiseId;
        applySchedulers(service.getAppraise(appraiseId)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("获取失败：" + error.getMessage());
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                // meta.code is read from the Map response through the ObjectUtils conversions; 400
                // refreshes the token and anything else posts InfoEvent.
                if (ObjectUtils.toInt(ObjectUtils.toMap(response.get("meta")).get("code")) == 400) {
                    new TokenRefresher(UserInfoApi.this, "getAppriseMsg").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new InfoEvent(response));
                }
            }
        });
    }

    /**
     * 获取登录人详细信息
     */
    public void loadDetailUserInfo(){
        applySchedulers(service.getUserInfo()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                // The parsed error map is logged whole, and only its "msg" entry is shown to the
                // user.
                Map errorInfo = ErrorHandler.parseError(error);
                Log.i(tag, "错误信息" + errorInfo);
                ToastUtil.showLongToast("获取个人信息失败：" + ObjectUtils.toText(errorInfo.get("msg")));
            }

            @Override
            public void onSuccess(JsonObject response) {
                // getAsJsonObject("meta") reads the same field that the other classes reach with
                // get("meta").getAsJsonObject().
                if(response.getAsJsonObject("meta").get("code").getAsInt() == 400){
                    new TokenRefresher(UserInfoApi.this, "getDetailUserInfo").refreshToken();
                }else {
                    // The detail view gets DetailUserInfoEvent, while loadMyUserInfo posts
                    // UserInfoEvent for the same endpoint.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.brasaro.zmclass.event.mine.profile.DetailUserInfoEvent(response));
                }
            }
        });
    }

    /**
     * 获取登录人信息
     */
    public void loadMyUserInfo(){
        applySchedulers(service.getUserInfo()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                Map errorInfo = ErrorHandler.parseError(error);
                Log.i(tag, "错误信息" + errorInfo);
                ToastUtil.showLongToast("获取个人信息失败" + ObjectUtils.toText(errorInfo.get("msg")));
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.getAsJsonObject("meta").get("code").getAsInt() == 400){
                    new TokenRefresher(UserInfoApi.this, "getMyUserInfo").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.brasaro.zmclass.event.mine.UserInfoEvent(response));
                }
            }
        });
    }

    /**
     * 上传用户头像
     */
    public void saveFace(RequestBody imgData){
        // The same RequestBody object is kept and passed again on a retry.
        this.faceBody = imgData;
        // The second part is a text/plain body holding the fixed text "base64", passed as the
        // upload's fileName argument.
        RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), "base64");
        applySchedulers(service.uploadFace(imgData, fileName)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("保存失败：" + error.getMessage());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.getAsJsonObject("meta").get("code").getAsInt() == 400){
                    new TokenRefresher(UserInfoApi.this, "saveFace").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.brasaro.zmclass.event.mine.profile.AvatarUploadEvent(response));
                }
            }
        });
    }

    /**
     * 修改个人信息
     */
    public void updateUserInfo(String key, String value){
        // Key and value are stored together so the retry updates the same field with the same
        // value.
        this.updateKey = key;
        this.updateValue = value;
        applySchedulers(service.updateUserInfo(key, value)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("更新失败：" + error.getMessage());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.getAsJsonObject("meta").get("code").getAsInt() == 400){
                    new TokenRefresher(UserInfoApi.this, "updateUserInfo").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.brasaro.zmclass.event.mine.profile.UpdateInfoEvent(response));
                }
            }
        });
    }
}
