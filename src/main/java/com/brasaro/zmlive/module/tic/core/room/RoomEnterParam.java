/*
 * Carries what enterRoom needs: the room number shared by the board and TRTC, the board's callback
 * and init param, and the TRTC scene.
 */
package com.brasaro.zmlive.module.tic.core.room;

import com.tencent.teduboard.TEduBoardController;

/**
 * 进入课堂参数
 */
public class RoomEnterParam {
    public int roomId;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitParam;
    /**
     * TRTC 场景，0 视频通话
     */
    public int roomType;
}
