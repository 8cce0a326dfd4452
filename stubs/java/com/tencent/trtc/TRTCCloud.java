package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the real-time video SDK's entry class. There is no media or network here: it keeps
 * the room, the settings and the views the app hands it, and answers entering and leaving a room
 * with the listener's callbacks on the main thread.
 */
public class TRTCCloud {
    private static TRTCCloud instance;

    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private int scene;
    private int localViewMirror;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCNetworkQosParam qosParam;
    private int systemVolumeType;
    private int volumeEvaluationInterval;
    private TRTCCloudDef.TRTCRenderParams localRenderParams;
    private TXCloudVideoView localView;
    private boolean localAudio;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        this.params = params;
        this.scene = scene;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        params = null;
        stopLocalPreview();
        stopLocalAudio();
        remoteViews.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onExitRoom(0);
            }
        });
    }

    public void setLocalViewMirror(int mirrorType) {
        localViewMirror = mirrorType;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        qosParam = param;
    }

    public void setSystemVolumeType(int type) {
        systemVolumeType = type;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams renderParams) {
        localRenderParams = renderParams;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams renderParams) {
        remoteRenderParams.put(userId + "/" + streamType, renderParams);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "/" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "/" + streamType);
    }

    /**
     * A null userId takes the local preview. The image is what the stream's view shows, or null
     * when the stream is not shown.
     */
    public void snapshotVideo(String userId, int streamType, final TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        final TXCloudVideoView view = userId == null ? localView : remoteViews.get(userId + "/" + streamType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                snapshotListener.onSnapshotComplete(bitmap);
            }
        });
    }
}
