/*
 * Defines constants for scene, stream type and rotation, and plain field holders for room entry,
 * encoding, network, rendering, quality, volume and speed-test results.
 */
package com.tencent.trtc;

/**
 * Stand-in for the real-time video SDK's parameter and result types: plain holders with the
 * fields the app sets and reads.
 */
public class TRTCCloudDef {

    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTCVideoStreamTypeBig = 0;
    public static final int TRTCVideoStreamTypeSmall = 1;
    public static final int TRTCVideoStreamTypeSub = 2;

    public static final int TRTC_VIDEO_ROTATION_0 = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
    }

    public static class TRTCRenderParams {
        public int fillMode;
        public int mirrorType;
        public int rotation;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCSpeedTestResult {
        public String ip;
        public int quality;
    }
}
