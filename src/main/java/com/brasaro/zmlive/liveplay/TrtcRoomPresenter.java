/*
 * Enters and leaves a real-time audio/video room through RoomClient, with a whiteboard set up as
 * part of entry, and forwards the SDK's room callbacks to a RoomEventListener. After a successful
 * enterRoom, this object is registered as the room callback and statsRunnable is scheduled. That
 * runnable then hands network statistics to LiveDataFetcher every five minutes. Entry failures go
 * through handleEnterError, which retries network-type codes before finishing the activity.
 * onStatistics caches the latest sample for those reports and closes the screen when round-trip
 * time stays too high. exitRoom unregisters, clears pending handler tasks and leaves the room.
 */
package com.brasaro.zmlive.liveplay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.http.report.LiveDataFetcher;
import com.brasaro.zmlive.board.BoardCallback;
import com.brasaro.zmlive.module.tic.core.room.RoomClient;
import com.brasaro.zmlive.module.tic.core.room.RoomClient.ResultCallback;
import com.brasaro.zmlive.module.tic.core.room.RoomClient.TrtcRoomCallback;
import com.brasaro.zmlive.module.tic.core.room.RoomEnterParam;
import com.brasaro.zmlive.utils.ErrorReporter;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrtcRoomPresenter implements TrtcRoomCallback {
    private int roomId;
    private String logPrefix;
    private String logTag = "TRTCUitl liveapp";
    private boolean inRoom = false;
    private RoomClient roomClient;
    String userId;
    String courseId;
    /**
     * Callbacks that may arrive after the screen is gone read activityRef and return early when it
     * has been cleared.
     */
    WeakReference<LivePlayActivity> activityRef;
    private Activity activity;
    /**
     * retryCount starts at 1 and is compared with <= against 3, which allows three retries before
     * failure.
     */
    private int maxRetries = 3; // 最多重试次数
    private int retryCount = 1; // 当前重试次数
    private RoomEventListener listener;

    public TrtcRoomPresenter(int roomId, String logPrefix, String userId, String courseId, RoomClient roomClient,
                             final LivePlayActivity activity, final LiveBoardController boardHelper, RoomEventListener listener) {
        this.roomId = roomId;
        this.logPrefix = logPrefix;
        this.userId = userId;
        this.courseId = courseId;
        this.activityRef = new WeakReference<LivePlayActivity>(activity);
        this.activity = activity;
        this.roomClient = roomClient;
        // The board callback is taken once from the board controller and placed into every
        // RoomEnterParam built by enterRoom.
        this.boardCallback = boardHelper.boardCallback;
        this.listener = listener;
        // This handler is bound to the constructing thread's Looper, so statsRunnable runs on that
        // thread.
        handler = new Handler();
    }

    /**
     * 进入房间失败
     *
     * @param code 错误码
     * @param s    错误信息
     */
    private void onEnterRoomFailed(int code, String s) {
        // The toast is posted to the UI thread; finishing is skipped when the weak reference has
        // already been cleared.
        ToastUtil.showToastOnUiThread(activity, "进入课堂失败！");
        ErrorReporter.reportError(3, "进入课堂错误 " + code, s, 5);
        Activity liveActivity = activityRef.get();
        if (liveActivity != null) {
            liveActivity.finish();
        }
    }

    /**
     * 处理进入课堂的错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    private void handleEnterError(int code, String msg) {
        // Code 10015 only changes the log level and message. It still falls through to the check
        // below, and since it does not start with "95" it goes straight to failure.
        if (code == 10015) {
            Log.i(logTag, "课堂不存在:" + roomId + " err:" + code + " msg:" + msg);
        } else {
            Log.e(logTag, "进入课堂失败: trtctic " + roomId + " err:" + code + " msg:" + msg);
        }

        // Only codes whose decimal text begins with "95" are retried. For example, 9501 leads to
        // another enterRoom, while -9501 or 10015 do not.
        if (String.valueOf(code).startsWith("95")) { //如果是网络问题
            if (retryCount <= maxRetries) { //如果重试次数不超过3次
                Log.i(logTag, logPrefix + ":trtc登录失败重新登陆");
                if (String.valueOf(code).startsWith("95")) {
                    ToastUtil.showCenteredToast("当前网络较弱，正在努力进入直播间~");
                }
                this.retryCount++;
                enterRoom(1);
            } else {
                onEnterRoomFailed(code, msg);
            }
        } else { //其他情况直接走失败流程
            onEnterRoomFailed(code, msg);
        }
    }

    /**
     * 进入房间
     */
    public void enterRoom(int role) {
        // 白板初始化参数
        TEduBoardController.TEduBoardInitParam ebInit = new TEduBoardController.TEduBoardInitParam();
        ebInit.globalBackgroundColor = new TEduBoardController.TEduBoardColor(46, 61, 58, 255);
        ebInit.brushColor = new TEduBoardController.TEduBoardColor(247, 214, 3, 255);
        ebInit.smoothLevel = 0.0f;
        ebInit.brushThin = 50;
        ebInit.textColor = new TEduBoardController.TEduBoardColor(247, 214, 3, 255);
        ebInit.ratio = "9:4";
        // The board settings and room parameters are rebuilt on every call, so retries and
        // reconnects enter with the same configuration.
        RoomEnterParam param = new RoomEnterParam();
        param.roomId = roomId;
        param.boardCallback = boardCallback;
        param.boardInitParam = ebInit;
        param.roomType = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;

        roomClient.enterRoom(param, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e(logTag, "trtc进入课堂成功 trtctic ");
                // The presenter becomes the room's event callback only once entry has succeeded.
                roomClient.addCallback(TrtcRoomPresenter.this);
                listener.onRoomEntered(true);
                // Removing the runnable before posting it means that repeated successful entries,
                // from retries or a -3308 reconnect, keep a single stats chain instead of stacking
                // copies.
                handler.removeCallbacks(statsRunnable);
                handler.postDelayed(statsRunnable, 5000);
            }

            @Override
            public void onFailure(String module, int errCode, String errMsg) {
                handleEnterError(errCode, errMsg);

            }
        });
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // Unregistering and clearing every queued task on this handler happens before the leave
        // request, so no stats report is sent after leaving starts.
        roomClient.removeCallback(this);
        handler.removeCallbacksAndMessages(null);
        roomClient.leaveRoom(false, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e(logTag, "trtc退出课堂成功 trtctic " + data);
                // The listener is told the result only while the activity still exists; otherwise
                // the result is just logged.
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                listener.onRoomLeft(true);
            }

            @Override
            public void onFailure(String module, int errCode, String errMsg) {
                Log.e(logTag, "trtc退出课堂错误 trtctic " + errCode + "  description " + errMsg);
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                listener.onRoomLeft(false);
                ErrorReporter.reportError(5, "退出课堂错误 " + errCode, errMsg, 6);
            }
        });

    }

    /******************************* trtc sdk event callback **************************************/
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        this.listener.onFirstVideoFrame(userId, streamType, width, height);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean enable) {
        this.listener.onUserSubStreamAvailable(userId, enable);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean enable) {
        this.listener.onUserVideoChanged(userId, enable);
    }

    @Override
    public void onNetworkQualityChanged(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        this.listener.onNetworkQuality(localQuality, remoteQuality);
    }

    @Override
    public void onVolumeChanged(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfoList, int totalVolume) {
        this.listener.onVolumeChanged(volumeInfoList, totalVolume);
    }

    @Override
    public void onUserVideoChanged(String userId, boolean isVideoAvailable) {
    }


    @Override
    public void onUserListUpdated(List<String> userList) {
    }

    @Override
    public void onUsersQuit(List<String> userList) {
    }

    @Override
    public void onRoomDestroyed() {
        Log.i(logTag, "课堂已销毁");
    }

    @Override
    public void onConnectionRecovery() {
        Log.e("liveapp", "trtc onConnectionRecovery");
        Log.e(logTag, "trtc恢复链接----------------");
        // The listener call is wrapped so that an exception thrown by it is printed rather than
        // propagating back into the SDK's callback.
        inRoom = true;
        try {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            listener.onConnectionRecovered();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionLost() {
        Log.e("liveapp", "trtc onConnectionLost");
        // isInRoom reports whichever of onEnterRoom, onConnectionRecovery or onConnectionLost ran
        // last.
        inRoom = false;
    }

    @Override
    public void onTryToReconnect() {
        Log.e("liveapp", "trtc onTryToReconnect");
    }

    @Override
    public void onEnterRoom(long result) {
        Log.i(logTag, "onEnterRoom:" + result);
        // Set to true whatever value result holds.
        inRoom = true;
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        Log.i(logTag, "onWarning:" + warningCode + warningMsg);
        // Warnings are only logged. The listed codes get an extra descriptive line, and any other
        // code gets only the general line above.
        switch (warningCode) {
            case 1101:
                Log.e(logTag, "trtcutil中 网络状况不佳：上行带宽太小，上传数据受阻");
                break;
            case 5101:
                Log.e(logTag, "trtcutil中 网络断开连接");
                break;
            case 5103:
                Log.e(logTag, "trtcutil中 网络状况不佳：上行带宽太小，上传数据受阻");
                break;
            case 2106:
                Log.e(logTag, "trtcutil中 硬解启动失败，采用软解码");
                break;
            case 2105:
                Log.e(logTag, "trtcutil中 当前视频播放出现卡顿");
                break;
            case 2102:
                Log.e(logTag, "trtcutil中 当前音频帧解码失败");
                break;
            case 2101:
                Log.e(logTag, "trtcutil中 当前视频帧解码失败");
                break;
            case 2108:
                Log.e(logTag, "trtcutil中 当前流硬解第一个 I 帧失败，SDK 自动切软解");
                break;
            case 2109:
                Log.e(logTag, "trtcutil中 软解码器启动失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String errorMsg, Bundle extraInfo) {
        Log.i(logTag, "onError:" + code + errorMsg);
        // The error is reported before the activity check, so reports are still sent after the
        // screen is gone.
        ErrorReporter.reportError(2, "trtc错误" + code, errorMsg, 7);
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (code) {
            case -3308:
                ToastUtil.showToastOnUiThread(activity, "当前网络较弱，进房失败，重连中！");
                // Re-entry here does not go through handleEnterError, so retryCount and maxRetries
                // do not limit it.
                enterRoom(1);
                break;
            case -1303:
                ToastUtil.showToastOnUiThread(activity, "视频帧编码失败");
                Log.e(logTag, "trtcutil中 视频帧编码失败 trtctic");
                break;
            case -1304:
                ToastUtil.showToastOnUiThread(activity, "音频帧编码失败");
                Log.e(logTag, "trtcutil中 音频帧编码失败 trtctic");
                break;
            case -1317:
                ToastUtil.showToastOnUiThread(activity, "麦克风设备未授权");
                Log.e(logTag, "trtcutil中 麦克风设备未授权 trtctic");
                break;
            case -1319:
                ToastUtil.showToastOnUiThread(activity, "麦克风正在被占用中");
                Log.e(logTag, "trtcutil中 麦克风正在被占用中 trtctic");
                break;
            case -1301:
                ToastUtil.showToastOnUiThread(activity, "打开摄像头失败");
                Log.e(logTag, "trtcutil中 打开摄像头失败 trtctic");
                break;
        }
    }

    @Override
    public void onSyncRecordFailed(int code, String errMsg) {
        Log.i(logTag, "同步录制信息失败,code:" + code);
    }


    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }

    /******************************* trtc sdk event callback end **************************************/

    public String getNetworkType() {
        String netWorkType = "未知";
        LivePlayActivity activity = activityRef.get();
        if (activity == null) {
            return netWorkType;
        }
        int networkType = NetworkUtils.getNetworkTypeCode(activity);
        switch (networkType) {
            case 3:
                netWorkType = "4G网络";
                break;
            case 4:
                netWorkType = "WIFI网络";
                break;
            case 1:
                netWorkType = "2G网络";
                break;
            case 2:
                netWorkType = "3G网络";
                break;
            case 0:
                netWorkType = "未知网络";
                break;
        }
        return netWorkType;
    }

    /**
     * 配置音视频上行模式
     */
    public void configureEncoder() {
        // The SDK instance is stored in a static field on LivePlayActivity and configured through
        // that field, so code reading the field gets this configured instance. It needs the room
        // client to already hold a cloud instance.
        LivePlayActivity.trtcCloud = roomClient.getTrtcCloud();
        // 设置本地图像预览镜像
        LivePlayActivity.trtcCloud.setLocalViewMirror(0);
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = 56;
        LivePlayActivity.trtcCloud.setVideoEncoderParam(param);
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = 1;
        LivePlayActivity.trtcCloud.setNetworkQosParam(qosParam);
        LivePlayActivity.trtcCloud.setSystemVolumeType(2);
        // The SDK then reports volumes on this interval through onVolumeChanged, which forwards
        // them to the listener.
        LivePlayActivity.trtcCloud.enableAudioVolumeEvaluation(300);//可以在onVolumeChanged()回调中获取到各路音量值
        LivePlayActivity.trtcCloud.getBeautyManager().setBeautyStyle(1);
        LivePlayActivity.trtcCloud.getBeautyManager().setWhitenessLevel(5);
        LivePlayActivity.trtcCloud.getBeautyManager().setBeautyLevel(6);

    }


    public boolean isInRoom() {
        return inRoom;
    }


    Handler handler;
    // 上报网络质量数据，之后每5分钟一次
    Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            if (statistics == null || courseId == null || LivePlayActivity.selfHashId == null || userId == null) {
                return;
            }
            LivePlayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("ping", statistics.rtt);
            params.put("packets_lost", 0);
            params.put("packets_received", 0);
            // downLoss is divided by 100 and written with two decimals; for example, 7 becomes
            // "0.07".
            params.put("lost_percent", String.format("%.2f", (double) statistics.downLoss / 100));
            params.put("cpu", statistics.appCpu);

            params.put("course_id", courseId);
            params.put("users_id", userId);
            params.put("users_hash_id", LivePlayActivity.selfHashId);
            params.put("room_id", roomId);
            params.put("hash_id", LivePlayActivity.selfHashId);
            // Platform is reported as 4 on a tablet and 3 otherwise.
            params.put("platform", ScreenUtil.isTablet(activity.getApplicationContext()) ? 4 : 3);
            params.put("desc", "上行丢包率:" + statistics.upLoss + ", " + ScreenUtil.getDeviceModel()
                    + ", 版本号V" + ScreenUtil.getAppVersion(activity) + ",使用网络为" + getNetworkType());
            new LiveDataFetcher().postRoomData(params);

            handler.postDelayed(this, 300000);
        }
    };
    private BoardCallback boardCallback;

    /**
     * Holds the latest sample from onStatistics; statsRunnable reads it to build each report.
     */
    TRTCStatistics statistics;

    /**
     * lastRtt holds the previous sample's round-trip time, and rttTimeoutCount counts consecutive
     * samples over the threshold.
     */
    int lastRtt = 0;
    int rttTimeoutCount = 0;

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        this.statistics = statistics;
        listener.onStatistics(statistics);
        // A sample counts only if its rtt is above 5000 and differs from the previous one; any
        // other sample resets the count to 0. For example, 5200 then 5300 counts twice, but a
        // repeated 5300 resets the count. On the 31st counted sample the count passes 30, and a
        // finish is scheduled one second later.
        if (lastRtt != statistics.rtt && (statistics.rtt > 5000)) {
            rttTimeoutCount++;
            if (rttTimeoutCount > 30) {
                ToastUtil.showCenteredToast("网络连接较差，即将退出直播间！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayActivity.exitType = 2;
                        // Inside the runnable, statistics is the captured parameter, so the exit
                        // reason describes the sample that triggered the exit.
                        LivePlayActivity.exitReason = "网络连接较差，上行丢包率" + statistics.upLoss + "，下行丢包率" + statistics.downLoss + "，延迟" + statistics.rtt;
                        final Activity activity = activityRef.get();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }, 1000);
            }
        } else {
            rttTimeoutCount = 0;
        }
        lastRtt = statistics.rtt;
    }

}
