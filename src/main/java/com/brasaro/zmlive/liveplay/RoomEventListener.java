/*
 * Callback contract through which room, media, IM and socket events reach the live play screen. It
 * covers login, room entry and exit, video streams, network and volume reports, and connection
 * loss and recovery.
 */
package com.brasaro.zmlive.liveplay;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public interface RoomEventListener {
    /**
     * tic 登录成功
     */
    void onTicLoggedIn(boolean success);

    /**
     * Reports through success whether leaving the room succeeded.
     */
    void onRoomLeft(boolean success);

    /**
     * 进入课堂成功
     */
    void onRoomEntered(boolean success);

    /**
     * socket 重连成功
     */
    void onSocketReconnected();

    /**
     * 用户首帧画面到达
     *
     */
    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    /**
     * 用户辅流状态改变
     *
     */
    void onUserSubStreamAvailable(String userId, boolean available);

    /**
     * 用户视频状态改变
     *
     */
    void onUserVideoChanged(String userId, boolean isVideoAvailable);

    /**
     * 网络状态改变
     *
     */
    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList);

    /**
     * 音量改变
     *
     */
    void onVolumeChanged(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    /**
     * 网络状态数据回调
     *
     */
    void onStatistics(TRTCStatistics statistics);

    /**
     * IM 连接状态
     *
     */
    void onImConnectionChanged(boolean connected);

    /**
     * socket 断开
     */
    void onSocketDisconnected();

    /**
     * 网络连接恢复
     */
    void onConnectionRecovered();

    /**
     * Takes no arguments; it only signals that the TEB history data sync has completed.
     */
    void onTEBHistroyDataSyncCompleted();
}
