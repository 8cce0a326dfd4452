package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Stand-in for the real-time video SDK's statistics report: the fields the app reads.
 */
public class TRTCStatistics {
    public int appCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCRemoteStatistics {
        public String userId;
        public int frameRate;
    }
}
