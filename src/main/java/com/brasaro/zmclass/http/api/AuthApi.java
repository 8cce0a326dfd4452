/*
 * Sends the account requests (SMS code, code login, password login, registration and the
 * forgot-password code check), each wrapped by the inherited applySchedulers before it is
 * subscribed. Each success posts its response on the default EventBus, wrapped in an event type of
 * its own, so screens get results by subscribing to that event rather than from a return value.
 * Each failure shows a long toast and turns one button back on, found by id in the held Activity.
 * That Activity must contain the view, because findViewById returns null for a missing id and the
 * chained setEnabled would then throw.
 */
package com.brasaro.zmclass.http.api;

import android.app.Activity;
import android.util.Log;

import com.brasaro.zmclass.LiveMainApp;
import com.brasaro.zmclass.R;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.account.LoginCodeEvent;
import com.brasaro.zmclass.event.account.LoginPwdEvent;
import com.brasaro.zmclass.event.account.RegisterEvent;
import com.brasaro.zmclass.event.account.ForgotPwdEvent;
import com.brasaro.zmclass.event.account.SendCodeEvent;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.ErrorHandler;
import com.brasaro.zmclass.http.PlainApiClient;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 账号相关接口工具类
 */
public class AuthApi extends RequestScheduler {
    /**
     * 请求服务
     */
    private ApiService service;
    /**
     * Screen whose buttons the failure handlers turn back on; the same Activity is used by every
     * request made through this object.
     */
    Activity activity;

    public AuthApi(Activity activity){
        this.activity = activity;
        // This uses PlainApiClient.create. None of these requests checks for a 400 code or
        // retries; responses go straight to EventBus.
        service = PlainApiClient.getInstance().create(ApiService.class);
    }

    /**
     * 忘记密码时校验验证码
     */
    public void verifyCode(Map<String, Object> params){
        // On failure forgot_pwd_btn is enabled again; on success the raw map is posted as
        // ForgotPwdEvent.
        applySchedulers(service.forgotPassword(params)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                // Turning the button back on lets the user submit the code again after a failed
                // check.
                ToastUtil.showLongToast("验证失败！");
                activity.findViewById(R.id.forgot_pwd_btn).setEnabled(true);
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ForgotPwdEvent(response));
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendCode(String phone, String timestamp, String sign){
        // "login" and 0 are the same on every call; timestamp and sign are passed through
        // unchanged.
        applySchedulers(service.sendSmsCode(phone, "login", 0, timestamp, sign)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                // The toast text is the "msg" entry of the map that ErrorHandler.parseError builds
                // from the throwable, turned into a string by ObjectUtils.toText.
                ToastUtil.showLongToast("获取验证码失败，" + ObjectUtils.toText(ErrorHandler.parseError(error).get("msg")));
                // The getCode button is enabled again so another code can be requested.
                activity.findViewById(R.id.getCode).setEnabled(true);
            }

            @Override
            public void onSuccess(JsonObject response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new SendCodeEvent(response));
            }
        });
    }

    /**
     * code登录
     */
    public void login(String phone, String code, String nickname){
        // Tablets send comeFrom 4 and other devices send 3; the check uses the application
        // instance from LiveMainApp, not the held Activity.
        int comeFrom = AppUtils.isTablet(LiveMainApp.getInstance()) ? 4 : 3;

        applySchedulers(service.saveLogin(phone, code, nickname, comeFrom)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                // Unlike sendCode, this toast shows the throwable's own message rather than a
                // parsed "msg".
                ToastUtil.showLongToast("登录失败：" + error.getMessage());
                activity.findViewById(R.id.login_btn).setEnabled(true);
            }

            @Override
            public void onSuccess(JsonObject response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginCodeEvent(response));
            }
        });
    }

    /**
     * password登录
     */
    public void loginByPassword(String phone, String password){
        // Password login goes through the service method named setPassword with only phone and
        // password; success posts LoginPwdEvent, a different type from the LoginCodeEvent of code
        // login.
        applySchedulers(service.setPassword(phone, password)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("登录失败：" + error.getMessage());
                // Both login paths enable the same login_btn on failure.
                activity.findViewById(R.id.login_btn).setEnabled(true);
            }

            @Override
            public void onSuccess(JsonObject response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginPwdEvent(response));
            }
        });
    }

    /**
     * 注册账号
     */
    public void register(Map<String, Object> params){
        applySchedulers(service.register(params)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("注册失败！");
                activity.findViewById(R.id.register_btn).setEnabled(true);
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                // The whole response map is logged at info level before it is posted.
                Log.i("liveapp postRegister", response.toString());
                org.greenrobot.eventbus.EventBus.getDefault().post(new RegisterEvent(response));
            }
        });
    }
}
