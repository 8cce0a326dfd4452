/*
 * Changes a password, or sets one by code, and posts ResetPwdEvent or SetPwdEvent on EventBus.
 * Each call stores its parameter map in a field first. When a success response has meta code 400,
 * TokenRefresher's retry goes through dispatch and resends the same map.
 */
package com.brasaro.zmclass.http.api;

import android.app.Activity;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.account.ResetPwdEvent;
import com.brasaro.zmclass.event.account.SetPwdEvent;
import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.utils.ToastUtil;

import java.util.Map;

public class PasswordApi extends RequestScheduler implements ActionDispatcher {

    /**
     * 请求服务
     */
    private ApiService service;
    private Activity activity;
    /**
     * Maps from the latest setPassword and changePassword calls, read by dispatch for the retry.
     */
    Map<String, Object> setParams;
    Map<String, Object> changeParams;

    public PasswordApi(Activity activity){
        service = ApiClient.getInstance().create(ApiService.class);
        this.activity = activity;
    }

    @Override
    public void dispatch(String action){
        // Actions other than the two labels fall through and do nothing.
        switch (action) {
            case "postSetPwd":
                setPassword(setParams);
                break;
            case "postChangePwd":
                changePassword(changeParams);
                break;
        }
    }

    public void changePassword(Map<String, Object> params){
        this.changeParams = params;
        applySchedulers(service.changePassword(params)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("修改失败！");
                // The forgot_pwd_btn id is turned back on here as well, so the held Activity must
                // contain that view.
                activity.findViewById(R.id.forgot_pwd_btn).setEnabled(true);
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                if(ObjectUtils.toInt(ObjectUtils.toMap(response.get("meta")).get("code")) == 400){
                    new TokenRefresher(PasswordApi.this, "postChangePwd").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ResetPwdEvent(response));
                }
            }
        });
    }

    public void setPassword(Map<String, Object> params){
        this.setParams = params;
        applySchedulers(service.setPasswordByCode(params)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                // A set failure only shows a toast; no button is turned back on.
                ToastUtil.showLongToast("设置错误" + error.getMessage());
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                if(ObjectUtils.toInt(ObjectUtils.toMap(response.get("meta")).get("code")) == 400){
                    new TokenRefresher(PasswordApi.this, "postSetPwd").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SetPwdEvent(response));
                }
            }
        });
    }
}
