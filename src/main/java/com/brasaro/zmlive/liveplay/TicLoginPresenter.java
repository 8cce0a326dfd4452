/*
 * Logs the user into the messaging room client and reacts to its connection events on the
 * live-play screen. startLogin checks the SDK login status and either calls doLogin at once or
 * starts loginStatusPoller, which re-checks on a timer and ends in doLogin. When doLogin succeeds,
 * this object is registered as message listener and login callback, and the connection,
 * forced-offline and expired-signature callbacks act on the activity from then on. Login failures
 * go through handleLoginError, which may start the whole sequence again. logout and stopPolling
 * undo the registration and cancel queued polls.
 */
package com.brasaro.zmlive.liveplay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.module.tic.core.room.RoomClient;
import com.brasaro.zmlive.module.tic.core.room.RoomClient.ResultCallback;
import com.brasaro.zmlive.module.tic.core.room.RoomClient.TicLoginCallback;
import com.brasaro.zmlive.module.tic.core.room.RoomClient.TicMessageListener;
import com.brasaro.zmlive.utils.ErrorReporter;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.imsdk.TIMManager;

public class TicLoginPresenter implements TicLoginCallback, TicMessageListener {
    private String userId;
    private String userSig;
    private String logTag = "TicUtil liveapp";
    private RoomClient imManager;
    private Activity activity;
    private RoomEventListener listener;

    public TicLoginPresenter(String userId, String userSig, RoomClient imManager, Activity activity, RoomEventListener listener) {
        this.userId = userId;
        this.userSig = userSig;
        this.activity = activity;
        this.imManager = imManager;
        this.listener = listener;
    }

    /**
     * Terminal path for login: the toast is posted to the UI thread, the code and message are
     * reported, and the activity is finished.
     */
    private void onLoginFailed(int code, String s) {
        ToastUtil.showToastOnUiThread(activity, "登录失败,请重新进入直播间");
        ErrorReporter.reportError(3, "tic登录失败" + code, s, 11);
        activity.finish();
    }

    /**
     * Only codes whose decimal text starts with "95" and code 6208 are retried. For example, 9501
     * is retried, but -9501 becomes "-9501" and fails at once. loginRetryCount starts at 1 and is
     * compared with <=, so three retries run before a fourth retryable failure reaches
     * onLoginFailed.
     */
    private void handleLoginError(int code, String msg) {
        Log.e(logTag, userId + ":tic登录失败, trtctic " + code + "  msg: " + msg);
        if (String.valueOf(code).startsWith("95") || code == 6208) { //这两类错误重试登录
            if (loginRetryCount <= maxLoginRetries) { //如果重试次数不超过3次
                Log.i(logTag, userId + ":tic登录失败重新登陆");
                if (String.valueOf(code).startsWith("95")) {
                    ToastUtil.showCenteredToast("当前网络较弱，正在努力进入直播间~");
                }
                this.loginRetryCount++;
                // A retry goes back through startLogin rather than doLogin, so the SDK status
                // check and polling run again before the next attempt.
                startLogin();
            } else {
                onLoginFailed(code, msg);
            }
        } else { //其他情况直接走失败流程
            onLoginFailed(code, msg);
        }
    }

    /**
     * Counts poll runs and is reset only when status 3 is seen. After polling gives up at the
     * limit it stays at 120, so a later poll that starts before status 3 calls doLogin on its
     * first run.
     */
    private int loopCount = 0;
    /**
     * 120 polls at 500 ms each is about 60 seconds of waiting.
     */
    private int maxLoopCount = 120; //500的间隔，最多轮询一分钟
    private int maxLoginRetries = 3; // 最多重试次数
    private int loginRetryCount = 1; // 当前重试次数

    @Override
    public void onConnected() {
        LivePlayActivity.imConnected = true;
        // The loading overlay that onDisconnected shows is hidden again here.
        activity.findViewById(R.id.play_loading_layout).setVisibility(View.GONE);
        Log.e(logTag, "tim----------onConnected" + LivePlayActivity.imConnected);
        listener.onImConnectionChanged(true);
    }

    @Override
    public void onWifiNeedAuth() {
        Log.e(logTag, "tim-----------onWifiNeedAuth");
    }

    @Override
    public void onDisconnected() {
        LivePlayActivity.imConnected = false;
        ((TextView) activity.findViewById(R.id.play_loading_text)).setText("网络已断开，请检查网络！");
        activity.findViewById(R.id.play_loading_layout).setVisibility(View.VISIBLE);
        Log.e(logTag, "tim----------onDisconnected" + LivePlayActivity.imConnected);
        listener.onImConnectionChanged(false);
    }

    @Override
    public void onForceOffline() {
        Log.e("liveapp", "onTICForceOffline 当前账号已在其他地方登录");
        LivePlayActivity.leaving = true;
        LivePlayActivity.exitType = 5;
        LivePlayActivity.exitReason = "多端登录，被踢下线(tic)";
        ToastUtil.showToast("当前账号已在其他地方登录!");
        // Unregistering before finish means the room client no longer holds this presenter as a
        // listener once the screen closes.
        if (imManager != null) {
            imManager.removeLoginCallback(this);
            imManager.removeMessageListener(this);
        }
        activity.finish();
    }

    @Override
    public void onUserSigExpired() {
        ToastUtil.showToast("用户签名已过期！");
        // The exit type and reason are written to static fields on LivePlayActivity before the
        // activity finishes.
        LivePlayActivity.exitType = 3;
        LivePlayActivity.exitReason = "用户签名已过期";
        ErrorReporter.reportError(3, "ticUtil中签名无效", "用户签名已过期", 13);
        activity.finish();
    }

    public void startLogin() {
        int timStatus = TIMManager.getInstance().getLoginStatus();
        Log.i(logTag, "-----------首次获取timStatus---------------" + timStatus);
        // Only status 3 goes straight to doLogin; any other value starts the poller after 300 ms.
        if (timStatus == 3) {
            loopCount = 0;
            doLogin();
        } else {
            handler.postDelayed(loginStatusPoller, 300);
        }
    }

    public void doLogin() {
        // The client passed to the constructor is replaced here by the RoomClient singleton, and
        // every later call uses that singleton.
        imManager = RoomClient.getInstance();
        imManager.login(userId, userSig, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e(logTag, userId + "tic登录成功 trtctic");
                /******************************* 登录成功 **************************************/
                imManager.addMessageListener(TicLoginPresenter.this);
                imManager.addLoginCallback(TicLoginPresenter.this);
                listener.onTicLoggedIn(true);
                LivePlayActivity.leaving = false;
            }

            @Override
            public void onFailure(String module, int errCode, String errMsg) {
                handleLoginError(errCode, errMsg);
            }
        });
    }

    public void logout() {
        imManager.removeLoginCallback(this);
        imManager.removeMessageListener(this);
        imManager.logout(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e(logTag, "tic登出成功 trtctic ");
            }

            @Override
            public void onFailure(String module, int errCode, String errMsg) {
                Log.e(logTag, "tic登出失败 trtctic " + errCode + " msg: " + errMsg);
                ErrorReporter.reportError(5, "tic登出失败" + errCode, errMsg, 12);
            }
        });
    }


    /**
     * new Handler() binds to the Looper of the thread that builds the presenter, so poll runs
     * execute on that thread and construction needs a Looper.
     */
    Handler handler = new Handler();

    public void stopPolling() {
        // Cancels only queued poll runs; a login request already sent is not affected.
        handler.removeCallbacks(loginStatusPoller);
    }

    /**
     * Each run either logs in on status 3 or reposts itself after 500 ms, until loopCount reaches
     * maxLoopCount. The toast shows when loopCount is 0, 10, 20 and so on, about every 5 seconds.
     * Once the limit is hit, doLogin runs anyway, and its failure path decides what happens next.
     */
    Runnable loginStatusPoller = new Runnable() {
        @Override
        public void run() {
            int timStatus = TIMManager.getInstance().getLoginStatus();
            Log.i(logTag, "-----timStatus---------------" + timStatus);
            if (timStatus == 3) {
                // Drops any other queued copy of the poller so that only this login proceeds.
                handler.removeCallbacks(loginStatusPoller);
                loopCount = 0;
                doLogin();
            } else {
                Log.e(logTag, "循环检测次数 " + loopCount);
                if (loopCount < maxLoopCount) {
                    if (loopCount % 10 == 0) {
                        ToastUtil.showCenteredToast("当前网络状态较弱");
                    }
                    handler.postDelayed(this, 500);
                    loopCount++;
                } else {
                    doLogin();
                }
            }
        }
    };

}
