package com.brasaro.zmlive.liveplay;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Callbacks for live-room state. Several methods take TRTC SDK types directly, so every
 * implementer depends on that SDK.
 */
public interface RoomEventListener {
    /**
     * 本地视频状态改变
     */
    void onVideoMuteChanged(boolean isVideoMuted);

    void onLocalMuteChanged(boolean isLocalMuted);

    /**
     * 本地音频状态改变
     */
    void onAudioMuteChanged(boolean isAudioMuted);

    /**
     * 房间退出
     */
    void onRoomExit();

    /**
     * 用户进房
     *
     */
    void onUserJoined(String userId, int width, int height, int streamType);

    /**
     * 用户声音状态改变
     *
     */
    void onUserAudioChanged(String userId, boolean isAudioAvailable);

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
     * 屏幕分享状态
     *
     */
    void onScreenShareChanged(boolean isScreenShare);

    /**
     * Distinct from onTEBHistroyDataSyncCompleted; every implementer must provide both.
     */
    void onHistoryDataSynced();

    /**
     * 网络自动重连中
     */
    void onReconnecting();

    void onTEBHistroyDataSyncCompleted();
}
