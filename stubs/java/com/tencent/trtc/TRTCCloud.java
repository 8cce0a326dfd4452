package com.tencent.trtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the real-time video SDK's entry class. There is no media or network here: it keeps
 * the views the app hands it, and answers entering and leaving a room with the listener's
 * callbacks on the main thread. In a room it reports every 2 s what it measures:
 * nothing sent is lost, the round trip is that of entering the room, the app's CPU share is the
 * process's; and, at the interval the app asks for, the level of the local microphone, which
 * captures nothing here. A device without a microphone cannot start local audio.
 */
public class TRTCCloud {
    private static TRTCCloud instance;
    private static final int ERR_MIC_START_FAIL = -1302;
    private static final int QUALITY_EXCELLENT = 1;

    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int enterRtt;
    private long cpuAtEnter;
    private long timeAtEnter;

    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    private int volumeEvaluationInterval;
    private TXCloudVideoView localView;
    private boolean localAudio;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * params and scene are ignored and entering always succeeds, whereas the real SDK can pass a
     * negative error code to onEnterRoom.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                enterRtt = (int) (SystemClock.elapsedRealtime() - start);
                cpuAtEnter = Process.getElapsedCpuTime();
                timeAtEnter = SystemClock.elapsedRealtime();
                main.removeCallbacks(statisticsTask);
                main.removeCallbacks(volumeTask);
                main.postDelayed(statisticsTask, 2000);
                if (volumeEvaluationInterval > 0) main.postDelayed(volumeTask, volumeEvaluationInterval);
                if (listener != null) listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    private final Runnable statisticsTask = new Runnable() {
        @Override
        public void run() {
            TRTCStatistics statistics = new TRTCStatistics();
            statistics.rtt = enterRtt;
            long time = SystemClock.elapsedRealtime() - timeAtEnter;
            if (time > 0) statistics.appCpu = (int) ((Process.getElapsedCpuTime() - cpuAtEnter) * 100 / time);
            ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality = new ArrayList<>();
            Set<String> remoteUsers = new LinkedHashSet<>();
            for (String key : remoteViews.keySet()) remoteUsers.add(key.substring(0, key.lastIndexOf('/')));
            for (String userId : remoteUsers) remoteQuality.add(quality(userId));
            if (listener != null) {
                listener.onStatistics(statistics);
                listener.onNetworkQuality(quality(""), remoteQuality);
            }
            main.postDelayed(this, 2000);
        }
    };

    /** No loss and a short round trip: the best quality. An empty userId is the local user. */
    private static TRTCCloudDef.TRTCQuality quality(String userId) {
        TRTCCloudDef.TRTCQuality quality = new TRTCCloudDef.TRTCQuality();
        quality.userId = userId;
        quality.quality = QUALITY_EXCELLENT;
        return quality;
    }

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (localAudio && listener != null) {
                ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
                TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
                local.userId = "";
                volumes.add(local);
                listener.onUserVoiceVolume(volumes, local.volume);
            }
            main.postDelayed(this, volumeEvaluationInterval);
        }
    };

    public void exitRoom() {
        main.removeCallbacks(statisticsTask);
        main.removeCallbacks(volumeTask);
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

    /**
     * This body is empty, like those of the encoder, QoS, system volume and render settings below:
     * nothing is applied here, unlike the real SDK.
     */
    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams renderParams) {
    }

    /**
     * No camera is opened here and frontCamera is ignored; the view is only kept so snapshotVideo
     * can draw it.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startLocalAudio(int quality) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            localAudio = true;
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(ERR_MIC_START_FAIL, "打开麦克风失败", new Bundle());
            }
        });
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams renderParams) {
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
        // The image is the view drawn as a layout, not a decoded video frame as the real SDK
        // gives.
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
