/*
 * Calls the refresh-login endpoint and, depending on meta code, either stores a new token and
 * replays an action on a given ActionDispatcher, or ends the session. The target and action are
 * fixed at construction, and the shown callers create a new instance for each 400 response. If the
 * replayed request gets 400 again, its handler builds another TokenRefresher, so a refresh
 * followed by a retry can happen more than once.
 */
package com.brasaro.zmclass.http.api;

import android.content.Intent;

import com.brasaro.zmclass.LiveMainApp;
import com.brasaro.zmclass.activity.login.LoginActivity;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.utils.ActivityStack;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.JsonObject;

public class TokenRefresher extends RequestScheduler {

    private ApiService service;
    private ActionDispatcher retryTarget;
    private String retryAction;

    public TokenRefresher(ActionDispatcher retryTarget, String retryAction) {
        this.retryTarget = retryTarget;
        this.retryAction = retryAction;
        service = ApiClient.getInstance().create(ApiService.class);
    }

    /**
     * On code 200 it stores the new token and retries. On 400 the session is over: every activity
     * closes, preferences are cleared and the login screen opens. Other codes do nothing and a
     * failed request shows a toast; neither repeats the original request.
     */
    public void refreshToken() {
        applySchedulers(service.refreshLogin())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // The code is read from meta through getAsJsonObject; any value other than
                        // 200 or 400 falls through both branches.
                        int resultCode = data.getAsJsonObject("meta").get("code").getAsInt();
                        if (resultCode == 200){
                            // Stored as token_type, one space, then access_token; for example,
                            // type "T" with token "x" is saved as "T x".
                            String token = data.get("data").getAsJsonObject().get("token_type").getAsString() + " " + data.get("data").getAsJsonObject().get("access_token").getAsString();
                            PreferenceUtils.putString(LiveMainApp.getInstance(), "access_token", token);
                            // The new token is written to preferences before the retry is
                            // dispatched.
                            retryTarget.dispatch(retryAction);
                        }else if (resultCode == 400){
                            // All activities are closed first, then preferences are cleared, which
                            // also removes the stored access_token, before the login screen opens.
                            ActivityStack.finishAll();
                            PreferenceUtils.clear(LiveMainApp.getInstance());
                            ToastUtil.showLongToast("登录过期，请重新登陆");
                            Intent intent = new Intent();
                            intent.setClass(LiveMainApp.getInstance(), LoginActivity.class);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            LiveMainApp.getInstance().startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtil.showLongToast("刷新登录失败：" + t.getMessage());
                    }
                });
    }


}
