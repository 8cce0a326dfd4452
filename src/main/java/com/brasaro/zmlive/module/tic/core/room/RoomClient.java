/*
 * Singleton that ties IM login, the TRTC room and the whiteboard into one session. Calls are
 * expected in the order init, login, enterRoom, then leaveRoom and logout. init creates the TRTC
 * and board objects. A successful login stores the id and signature that enterRoom needs for board
 * and TRTC auth. enterRoom parks its param and callback until trtcListener hears back; the
 * listener completes the one-shot enter or leave callback and fans every event out to a copy of
 * the registered room callbacks.
 */
package com.brasaro.zmlive.module.tic.core.room;

import android.content.Context;
import android.os.Bundle;

import com.brasaro.zmlive.common.process.CallbackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂客户端：登录 IM，进出 TRTC 房间，持有 TRTCCloud 与白板控制器，并把 SDK 事件转给各个回调。
 */
public class RoomClient {

    /**
     * One-shot result. Failures name a module: "IM" for login and logout, "TIC" for enterRoom
     * before login, and "TRTC" for a failed enter.
     */
    public interface ResultCallback {
        void onSuccess(Object data);

        void onFailure(String module, int errCode, String errMsg);
    }

    public interface TicLoginCallback {
        void onConnected();

        void onWifiNeedAuth();

        void onDisconnected();

        void onForceOffline();

        void onUserSigExpired();
    }

    public interface TicMessageListener {
    }

    /**
     * Fed by trtcListener. Two names differ from the SDK's: onNetworkQuality arrives as
     * onNetworkQualityChanged, and onUserVoiceVolume arrives as onVolumeChanged.
     */
    public interface TrtcRoomCallback {
        void onFirstVideoFrame(String userId, int streamType, int width, int height);

        void onUserSubStreamAvailable(String userId, boolean available);

        void onUserVideoAvailable(String userId, boolean available);

        void onNetworkQualityChanged(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

        void onVolumeChanged(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfoList, int totalVolume);

        void onUserVideoChanged(String userId, boolean isVideoAvailable);

        void onUserListUpdated(List<String> userList);

        void onUsersQuit(List<String> userList);

        void onRoomDestroyed();

        void onConnectionRecovery();

        void onConnectionLost();

        void onTryToReconnect();

        void onEnterRoom(long result);

        void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

        void onError(int code, String errorMsg, Bundle extraInfo);

        void onSyncRecordFailed(int code, String errMsg);

        void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount);

        void onStatistics(TRTCStatistics statistics);
    }

    private static RoomClient instance;

    /**
     * Set by init and used in both the board auth param and the TRTC params.
     */
    private int appId;
    /**
     * userId and userSig are set only when IM login succeeds and are cleared when logout succeeds.
     * A null userId makes enterRoom fail.
     */
    private String userId;
    private String userSig;
    private TRTCCloud trtcCloud;
    private TEduBoardController boardController;
    /**
     * Kept from enterRoom until leaveRoom, so that reloadBoard can re-init the same room and
     * leaveRoom can remove the same board callback. null means no room.
     */
    private RoomEnterParam enterParam;
    /**
     * Pending until onEnterRoom takes it and sets it to null, so each result is reported once. A
     * second enterRoom before the answer replaces it.
     */
    private ResultCallback enterCallback;
    private ResultCallback leaveCallback;
    /**
     * The add methods skip an entry equal to one already present, so each listener hears an event
     * once.
     */
    private final List<TicLoginCallback> loginCallbacks = new ArrayList<>();
    private final List<TicMessageListener> messageListeners = new ArrayList<>();
    private final List<TrtcRoomCallback> roomCallbacks = new ArrayList<>();

    public static RoomClient getInstance() {
        if (instance == null) {
            synchronized (RoomClient.class) {
                if (instance == null) instance = new RoomClient();
            }
        }
        return instance;
    }

    /**
     * Must run before enterRoom, leaveRoom or reloadBoard, which use trtcCloud and
     * boardController. Each call creates a new board controller and clears all three lists, so
     * anything registered before a repeated init is dropped.
     */
    public void init(Context context, int appId) {
        this.appId = appId;
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(trtcListener);
        boardController = new TEduBoardController(context);
        loginCallbacks.clear();
        messageListeners.clear();
        roomCallbacks.clear();
    }

    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    public TEduBoardController getBoardController() {
        return boardController;
    }

    /**
     * The IM result arrives asynchronously. The pair is stored only in onSuccess, so a failed
     * login keeps any earlier pair.
     */
    public void login(final String userId, final String userSig, final ResultCallback callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CallbackHelper.reportFailure(callback, "IM", code, desc);
            }

            @Override
            public void onSuccess() {
                RoomClient.this.userId = userId;
                RoomClient.this.userSig = userSig;
                CallbackHelper.reportSuccess(callback, null);
            }
        });
    }

    public void logout(final ResultCallback callback) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CallbackHelper.reportFailure(callback, "IM", code, desc);
            }

            @Override
            public void onSuccess() {
                userId = null;
                userSig = null;
                CallbackHelper.reportSuccess(callback, null);
            }
        });
    }

    /**
     * 先初始化白板，再进入 TRTC 房间，进房结果由 onEnterRoom 回调。
     */
    public void enterRoom(RoomEnterParam param, ResultCallback callback) {
        // Checked before touching either SDK, since auth needs the id and signature. Without a
        // login, the callback gets "TIC" with code 6014.
        if (userId == null) {
            CallbackHelper.reportFailure(callback, "TIC", 6014, "not logged in");
            return;
        }
        // Stored before the SDK calls, because onEnterRoom reads enterCallback.
        enterParam = param;
        enterCallback = callback;
        // The callback is added before init so that events raised during board start-up reach it.
        boardController.addCallback(param.boardCallback);
        boardController.init(new TEduBoardController.TEduBoardAuthParam(appId, userId, userSig), param.roomId, param.boardInitParam);
        // Board and TRTC join the same roomId with the same credentials. The result comes later
        // through trtcListener.onEnterRoom, not from this call.
        trtcCloud.enterRoom(new TRTCCloudDef.TRTCParams(appId, userId, userSig, param.roomId), param.roomType);
    }

    public void leaveRoom(boolean clearBoard, ResultCallback callback) {
        leaveCallback = callback;
        // Removes the board callback that enterRoom added; this is skipped when no room was
        // entered.
        if (enterParam != null) boardController.removeCallback(enterParam.boardCallback);
        if (clearBoard) boardController.clear(true, true);
        // Cleared before exitRoom, so reloadBoard already does nothing before TRTC confirms the
        // exit.
        enterParam = null;
        trtcCloud.exitRoom();
    }

    /**
     * 重新初始化当前房间的白板
     */
    public void reloadBoard() {
        // Does nothing outside a room. Otherwise it re-inits the board with the saved roomId and
        // init param and the current credentials.
        if (enterParam == null) return;
        boardController.init(new TEduBoardController.TEduBoardAuthParam(appId, userId, userSig), enterParam.roomId, enterParam.boardInitParam);
    }

    public void addLoginCallback(TicLoginCallback callback) {
        if (!loginCallbacks.contains(callback)) loginCallbacks.add(callback);
    }

    public void removeLoginCallback(TicLoginCallback callback) {
        loginCallbacks.remove(callback);
    }

    public void addMessageListener(TicMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(TicMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addCallback(TrtcRoomCallback callback) {
        if (!roomCallbacks.contains(callback)) roomCallbacks.add(callback);
    }

    public void removeCallback(TrtcRoomCallback callback) {
        roomCallbacks.remove(callback);
    }

    /**
     * A copy, so a callback that adds or removes room callbacks while being notified does not
     * change the list under iteration, which would throw ConcurrentModificationException.
     */
    private List<TrtcRoomCallback> callbacks() {
        return new ArrayList<>(roomCallbacks);
    }

    private final TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // Taken and cleared before reporting, so if the report starts another enterRoom, that
            // call's new callback survives.
            ResultCallback callback = enterCallback;
            enterCallback = null;
            // Only a positive result counts as success. Zero or a negative result is a failure,
            // with the value cast to int as the code: -100 gives onFailure("TRTC", -100, "enter
            // room failed").
            if (result > 0) {
                CallbackHelper.reportSuccess(callback, result);
            } else {
                CallbackHelper.reportFailure(callback, "TRTC", (int) result, "enter room failed");
            }
            for (TrtcRoomCallback c : callbacks()) c.onEnterRoom(result);
        }

        @Override
        public void onExitRoom(int reason) {
            // An exit is always reported as success, with the SDK's reason as data.
            ResultCallback callback = leaveCallback;
            leaveCallback = null;
            CallbackHelper.reportSuccess(callback, reason);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            for (TrtcRoomCallback c : callbacks()) c.onError(errCode, errMsg, extraInfo);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            for (TrtcRoomCallback c : callbacks()) c.onWarning(warningCode, warningMsg, extraInfo);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            for (TrtcRoomCallback c : callbacks()) c.onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (TrtcRoomCallback c : callbacks()) c.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            for (TrtcRoomCallback c : callbacks()) c.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            for (TrtcRoomCallback c : callbacks()) c.onNetworkQualityChanged(localQuality, remoteQuality);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            for (TrtcRoomCallback c : callbacks()) c.onVolumeChanged(userVolumes, totalVolume);
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            for (TrtcRoomCallback c : callbacks()) c.onStatistics(statistics);
        }

        @Override
        public void onConnectionLost() {
            for (TrtcRoomCallback c : callbacks()) c.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            for (TrtcRoomCallback c : callbacks()) c.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            for (TrtcRoomCallback c : callbacks()) c.onConnectionRecovery();
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
            for (TrtcRoomCallback c : callbacks()) c.onSpeedTest(currentResult, finishedCount, totalCount);
        }
    };
}
