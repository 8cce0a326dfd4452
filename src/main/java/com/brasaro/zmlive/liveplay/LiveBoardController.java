/*
 * Wraps the whiteboard for the live activity. initBoard takes the board controller from the room
 * client and builds the board callback, the page helper and three popup helpers, storing each
 * popup window they return. The other methods forward to the controller, the callback or the
 * helpers. Apart from removeBoardView and the show methods, they use these fields without null
 * checks, so initBoard must run first.
 */
package com.brasaro.zmlive.liveplay;

import android.widget.PopupWindow;

import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.board.BoardCallback;
import com.brasaro.zmlive.board.BoardPageHelper;
import com.brasaro.zmlive.board.BoardPopup;
import com.brasaro.zmlive.board.BoardToolPopup;
import com.brasaro.zmlive.board.BrushPopup;
import com.brasaro.zmlive.module.tic.core.room.RoomClient;
import com.tencent.teduboard.TEduBoardController;

public class LiveBoardController {

    public PopupWindow boardPopup;
    public PopupWindow brushPopup;
    public PopupWindow toolsPopup;
    public BoardPopup popupHelper;
    public BrushPopup brushHelper;
    public BoardToolPopup toolsHelper;
    public LivePlayActivity liveActivity;
    public BoardCallback boardCallback;
    public BoardPageHelper pageHelper;
    public RoomClient roomClient;
    public TEduBoardController boardController;

    /**
     * boardController stays null until initBoard runs, which is the condition removeBoardView
     * tests.
     */
    public LiveBoardController(LivePlayActivity livePlayActivity) {
        liveActivity = livePlayActivity;
        boardController = null;
        roomClient = ZMLiveLibraryApp.getSdk();
    }

    public void showBrushPopup() {
        // Does nothing before initBoard has created the window or while it is already showing; the
        // other show methods follow the same rule.
        if (brushPopup == null || brushPopup.isShowing()) {
            return;
        }

        brushHelper.showPopupAtStatus(brushPopup);
    }

    public void hideAllPopups() {
        // Turns drawing off first, then dismisses whichever of the three popups is open.
        boardController.setDrawEnable(false);

        if (boardPopup.isShowing()) {
            boardPopup.dismiss();
        }

        if (brushPopup.isShowing()) {
            brushPopup.dismiss();
        }

        if (toolsPopup.isShowing()) {
            toolsPopup.dismiss();
        }
    }

    public void enableDraw() {
        boardController.setDrawEnable(true);
        // Updates the board popup's tool icon once drawing is switched on.
        popupHelper.updateToolIcon();
    }

    public void clearBoard() {
        boardController.clear(false, true);
    }

    public void nextStep() {
        boardController.nextStep();
    }

    public void prevStep() {
        boardController.prevStep();
    }

    public void updateScaleProgress(int scale) {
        boardCallback.updateScaleProgress(scale);
    }

    public void updatePageInfo() {
        boardCallback.updatePageInfo(false);
    }

    public void showToolsPopup() {
        if (toolsPopup == null || toolsPopup.isShowing()) {
            return;
        }

        toolsHelper.showPopup(toolsPopup);
    }

    public String[] getBoardPermissions() {
        return BoardCallback.PERMISSIONS;
    }

    public void initBoard() {
        // Order matters: the callback and page helper need the controller, and the popup helpers
        // receive the page helper, the callback and this object.
        boardController = roomClient.getBoardController();
        boardCallback = new BoardCallback(liveActivity, boardController, 1, liveActivity);
        pageHelper = new BoardPageHelper(boardController, liveActivity);
        popupHelper = new BoardPopup(liveActivity, pageHelper, this, boardCallback);
        // Each helper is handed the current window (null on the first call), and the window it
        // returns is stored for reuse.
        boardPopup = popupHelper.showPopup(boardPopup);
        brushHelper = new BrushPopup(liveActivity, this, pageHelper);
        brushPopup = brushHelper.showPopup(brushPopup);
        toolsHelper = new BoardToolPopup(liveActivity, this, pageHelper);
        toolsPopup = toolsHelper.createPopup(toolsPopup);
    }

    public void showBoardPopup() {
        if (boardPopup == null || boardPopup.isShowing()) {
            return;
        }
        popupHelper.showPopupAtStatus(boardPopup);
    }

    public void removeBoardView() {
        if (boardController != null) {
            boardCallback.removeBoardView();
        }
    }

    public void showImagePicker() {
        boardCallback.showImagePicker();
    }

    public void syncLocalData() {
        boardCallback.syncLocalData();
    }

}
