/*
 * Receives whiteboard SDK callbacks for a live room and turns them into changes on the hosting
 * activity. On init it places the board render view into its container. When history sync
 * completes it hides the loading layer. Along the way it keeps the page counter, zoom label and
 * shared upload progress bar current. Load errors are retried through the app SDK's reloadBoard up
 * to maxRetry times, and after that the activity finishes one second later. syncLocalData acts
 * only after history sync and sets needsReload, so the following sync-complete pass can refresh a
 * PPT file. Image upload runs from the permission check to a confirm dialog, then a gallery
 * picker, then addElement on the board.
 */
package com.brasaro.zmlive.board;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.SnapshotEvent;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.PermissionUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.engine.ImageEngineFactory;
import com.brasaro.zmlive.liveplay.RoomEventListener;
import com.brasaro.zmlive.utils.DensityUtil;
import com.brasaro.zmlive.utils.DialogUtil;
import com.brasaro.zmlive.utils.ErrorReporter;
import com.brasaro.zmlive.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.tencent.rtmp.TXLog;
import com.tencent.teduboard.TEduBoardController;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardCallback implements TEduBoardController.TEduBoardCallback {

    /**
     * Checked with request code 121 before the image picker may open; both storage permissions and
     * the camera are required together.
     */
    public static final String[] PERMISSIONS =
            {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Notified from onTEBHistroyDataSyncCompleted without a null check, so it must be set before
     * history sync can complete.
     */
    RoomEventListener callback;
    private String logTag = "MyBoardCallback liveapp";
    private Activity activity;
    private TEduBoardController boardController;
    /**
     * Assigned only in onTEBInit, so removeBoardView does nothing until the board has been
     * initialised once.
     */
    private FrameLayout boardContainer;
    /**
     * historySynced gates syncLocalData. needsReload is raised by syncLocalData and cleared at the
     * end of every completed sync pass, whether or not a refresh happened.
     */
    private boolean historySynced = false, needsReload = false;
    /**
     * retryCount is reset to zero on each history-sync completion, so every successful load gives
     * later errors a fresh budget of maxRetry reloads.
     */
    private int maxRetry = 3, retryCount = 0;
    /**
     * These three views are looked up once in the constructor, so the activity's layout must
     * already be set when this object is built.
     */
    private TextView pagesText;
    private RelativeLayout scaleLayout;
    private TextView scaleText;

    public BoardCallback(Activity activity, TEduBoardController boardController, int fileId, RoomEventListener listener) {
        this.activity = activity;
        this.boardController = boardController;
        callback = listener;
        this.pagesText = activity.findViewById(R.id.board_pages);
        this.scaleLayout = activity.findViewById(R.id.board_scale_layout);
        this.scaleText = activity.findViewById(R.id.board_scale);
    }

    /**
     * Returns silently without a controller and swallows any SDK exception, so refresh, sync and
     * page-change paths can call it without their own guards.
     */
    private void applyBackgroundImage() {
        if (boardController == null) {
            return;
        }
        try {
            boardController.setBackgroundImage("https://static.example/images/boardBg.png", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void checkPermissions() {
        // The picker opens only when PermissionUtils reports every permission in PERMISSIONS as
        // granted. Otherwise retryPermissions can be called later to check again.
        if (PermissionUtils.checkPermissions(activity, 121, PERMISSIONS)) {
            showImagePicker();
        }
    }

    /**
     * The counter is raised before the limit check: with maxRetry 3, errors one to three each call
     * reloadBoard, and the fourth reports the error and leaves the room.
     */
    private void retryBoardLoad(int errorType, String msg) {
        retryCount++;
        Log.e("liveapp", "errorReloadBoad-----重新初始化白板中" + retryCount);
        if (retryCount <= maxRetry) {
            ZMLiveLibraryApp.getSdk().reloadBoard();
            ((TextView) activity.findViewById(R.id.play_loading_text)).setText("重新初始化白板中,请稍后");
        } else {
            ((TextView) activity.findViewById(R.id.play_loading_text)).setText("重新初始化白板失败,即将退出房间");
            ErrorReporter.reportError(11, "白板加载错误" + errorType, msg, 14);
            exitRoomDelayed();
        }
    }

    /**
     * Posts to the UI thread first, so that the new Handler binds to the main looper even when an
     * SDK callback arrives on another thread; the activity then finishes after 1000 ms.
     */
    private void exitRoomDelayed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 将本地发送失败的数据同步到远端并刷新本地数据
     */
    public void syncLocalData() {
        // Ignored until history has synced once. needsReload tells the next sync-complete callback
        // to check whether the current file is a PPT and refresh it.
        if (historySynced && boardController != null) {
            Log.e(logTag, "同步本地发送失败的数据到远端并刷新本地数据");
            boardController.syncAndReload();
            this.needsReload = true;
        }
    }

    // 刷新当前白板文件信息
    public void updatePageInfo(boolean isFromElement) {
        if (!ScreenUtil.isActivityInvalid(activity)) {
            // userList is indexed by the same position as onStageHashIds, so the two lists must
            // stay parallel. The page count shows only when the own user's "board" value is 1.
            if (LivePlayActivity.onStageHashIds != null && LivePlayActivity.userList != null &&
                    LivePlayActivity.selfHashId != null && LivePlayActivity.onStageHashIds.contains(LivePlayActivity.selfHashId)) {
                // Looks up this user's row at the position of selfHashId, turns it into a map and
                // reads its "board" entry as an int.
                int mediaStatus = JsonUtils.toInt(JsonUtils.toMap(LivePlayActivity.userList.get(LivePlayActivity.onStageHashIds.indexOf(LivePlayActivity.selfHashId))).get("board"));
                if (mediaStatus == 1) {
                    TEduBoardController.TEduBoardFileInfo fileInfo = this.boardController.getFileInfo(this.boardController.getCurrentFile());
                    if (fileInfo == null) {
                        // This early return also skips the background reapply at the end for
                        // isFromElement calls.
                        return;
                    }
                    pagesText.setText(fileInfo.pageIndex + 1 + " / " + fileInfo.pageCount);
                }
            }
        }
        if (isFromElement) applyBackgroundImage();
    }

    // 移除白板画布
    public void removeBoardView() {
        if (boardController != null) {
            View boardView = boardController.getBoardRenderView();
            if (boardContainer != null && boardView != null) {
                boardContainer.removeView(boardView);
            }
        }
    }

    // 显示白板当前的缩放比例
    public void updateScaleProgress(int scale) {
        if (!ScreenUtil.isActivityInvalid(activity)) {
            // Values of 100 or below hide the label; above 100 it shows, for example "150%" for
            // 150.
            if (scale == 100) {
                scaleLayout.setVisibility(View.GONE);
            } else if (scale > 100) {
                scaleLayout.setVisibility(View.VISIBLE);
                scaleText.setText(String.valueOf(scale) + "%");
            } else scaleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重新检查权限
     */
    public void retryPermissions() {
        checkPermissions();
    }

    public void showImagePicker() {
        // On confirm, a gallery picker opens that is limited to exactly one image. Its result is
        // added to the board as element type 1, and the shared progress bar is then shown.
        DialogUtil.createConfirmDialog(activity, "上传图片到白板",
                "部分机型拍照闪退，\n请使用本带相机拍照然后选择图片上传！", "手机相册", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onConfirm(Bundle bundle) {
                        String model = Build.MODEL;
                        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
                        mPictureParameterStyle.isChangeStatusBarFontColor = false;// 是否改变状态栏字体颜色(黑白切换)
                        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");// 状态栏背景色
                        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");// 相册标题背景色
                        mPictureParameterStyle.pictureCompleteText = "上传";
                        Boolean supportCamera = true;
                        // The camera button is hidden for a single device model, matched against
                        // Build.MODEL while ignoring case.
                        if ("MI 9 SE".equalsIgnoreCase(model)) {
                            supportCamera = false;
                        }
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册样式
                                .isPageStrategy(true, true)// 是否开启分页模式
                                .maxSelectNum(1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .isCamera(supportCamera)// 是否显示拍照按钮
                                .loadImageEngine(ImageEngineFactory.createEngine())// 加载图片引擎
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // The min and max selection counts are both 1, so the
                                        // result list always holds one entry at index 0.
                                        String filePath = result.get(0).getRealPath();
                                        // 1: 图片元素
                                        BoardCallback.this.boardController.addElement(1, filePath);
                                        // fileProgressBar is a static view on LivePlayActivity. It
                                        // is reset and shown here, and the upload progress and
                                        // status callbacks below update and hide it.
                                        LivePlayActivity.fileProgressBar.setProgress(0);
                                        LivePlayActivity.fileProgressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
    }

    @Override
    public void onTEBAddBoard(List<String> ids, String sender) {
        Log.i(logTag, "onTEBAddBoard:" + ids.toArray() + "-------------" + sender);
        // Passing true reapplies the background image after adding a board; deleting a board or
        // switching files passes false.
        updatePageInfo(true);
    }

    @Override
    public void onTEBAddElement(String sres, String sender) {

    }

    @Override
    public void onTEBAddImageElement(String fileUrl) {

    }

    @Override
    public void onTEBAddImagesFile(String fileId) {
        Log.e(logTag, "增加批量图片文件回调");
        Log.e(logTag, "onTEBAddImagesFile:" + fileId);
    }

    @Override
    public void onTEBAddTranscodeFile(String fileId) {

    }

    @Override
    public void onTEBAudioStatusChanged(String url, int status, float curTime, float totalTime) {
        Log.e(logTag, "音频文件状态回调");
        Log.e(logTag, "onTEBAudioStatusChanged:" + url + "status" + status);
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String id, String url, int reason) {
        TXLog.i(logTag, "onTEBBackgroundH5StatusChanged:" + id + " url:" + id + " status:" + reason);
    }

    @Override
    public void onTEBDeleteBoard(List<String> ids, String sender) {
        Log.i(logTag, "onTEBDeleteBoard:" + ids.toArray() + "-------------" + sender);
        updatePageInfo(false);
    }

    @Override
    public void onTEBDeleteFile(String fileId) {

    }

    @Override
    public void onTEBError(final int code, final String msg) {
        Log.e(logTag, "白板加载错误----onTEBError:" + code + ",msg:" + msg);
        // Codes 3, 5, 6, 7 and 8 go through the retry path. Code 2 shows a toast and leaves
        // without retrying. Codes 1 and 9 only report, each with its own last argument. Any other
        // code is just logged.
        switch (code) {
            case 1:
                ErrorReporter.reportError(11, "白板加载错误" + code, msg, 16);
                break;
            case 2:
                ToastUtil.showToastOnUiThread(activity, "服务不可用，即将退出房间(1)!");
                ErrorReporter.reportError(11, "白板加载错误" + code, msg, 14);
                exitRoomDelayed();
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                retryBoardLoad(code, msg);
                break;
            case 9:
                ErrorReporter.reportError(11, "白板加载错误" + code, msg, 17);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTEBFileTranscodeProgress(String sres, String sres1, String sres2, TEduBoardController.TEduBoardTranscodeFileResult tEduBoardTranscodeFileResult) {
        Log.e(logTag, "文件转码进度回调");
        Log.e(logTag, "onTEBFileTranscodeProgress:" + sres + " status:" + tEduBoardTranscodeFileResult);
    }

    @Override
    public void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent) {
        Log.e(logTag, "上传文件的回调1");
        Log.e(logTag, "onTEBFileUploadProgress:" + path + " percent:" + percent);
        // percent is a 0–1 fraction and the cast truncates: 0.456 gives 45. Both 0 and 100
        // hide the bar.
        int progress = (int) (percent * 100);
        if (progress == 100 || progress == 0) {
            LivePlayActivity.fileProgressBar.setVisibility(View.GONE);
            LivePlayActivity.fileProgressBar.setProgress(0);
        } else {
            LivePlayActivity.fileProgressBar.setVisibility(View.VISIBLE);
            LivePlayActivity.fileProgressBar.setProgress(progress);
        }
        // After a finished upload the tool type becomes 9, the toolbar icon is swapped, and among
        // the three description views only board_kuang_desc stays visible.
        if (progress == 100) {
            // 上传完成后切换工具并更新工具栏状态
            this.boardController.setToolType(9);
            ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_point_b);
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTEBFileUploadStatus(String sres, int uploadStatus, int code, String msg) {
        Log.e(logTag, "文件上传状态回调2");
        Log.e(logTag, "onTEBFileUploadStatus:" + sres + " status:" + uploadStatus + " code " + code + " msg " + msg);
        // Every status callback hides and resets the bar, whatever its status or code, so a failed
        // upload never leaves it showing.
        LivePlayActivity.fileProgressBar.setVisibility(View.GONE);
        LivePlayActivity.fileProgressBar.setProgress(0);
    }

    @Override
    public void onTEBGotoBoard(String id, String sender) {
        Log.e(logTag, "onTEBGotoBoard --- ");
        updatePageInfo(true);
    }

    @Override
    public void onTEBGotoStep(int mStep, int mSubStep) {
        Log.e(logTag, "onTEBGotoStep ---" + mStep + "-----------" + mSubStep);
    }

    @Override
    public void onTEBInit() {
        // The activity is needed for every view lookup below, so without it the board view is
        // never attached.
        if (activity == null) {
            return;
        }

        boardContainer = activity.findViewById(R.id.board_view_container);

        View boardView = boardController.getBoardRenderView();
        boardView.setBackgroundColor(activity.getResources().getColor(R.color.play_main_color));
        // The height is the screen height minus 60 dp, and the width is 9/4 of that height. If
        // that is wider than the screen, the width is clamped and the height recomputed at 4/9.
        // For example, a height of 1020 px gives a width of 2295; on a 2000 px wide screen this
        // becomes 2000 x 888.
        int mHeight = ScreenUtil.getScreenHeight(activity) - DensityUtil.dpToPx(activity, 60);
        int mWidth = mHeight * 9 / 4;

        if (mWidth > ScreenUtil.getScreenWidth(activity)) {
            mWidth = ScreenUtil.getScreenWidth(activity);
            mHeight = mWidth * 4 / 9;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);

        // 父view存在时先移除
        if (boardView.getParent() != null) {
            ViewGroup parent = (ViewGroup) boardView.getParent();
            parent.removeView(boardView);
        }
        if (boardView.getParent() == null) {
            boardContainer.addView(boardView, params);
            // The board starts read-only with no video controls; these are set only on the pass
            // that attaches the view.
            boardController.setDrawEnable(false);
            boardController.showVideoControl(false);
            Log.i(logTag, "正在使用白板：" + TEduBoardController.getVersion());
        }
    }

    @Override
    public void onTEBH5FileStatusChanged(String sres, int status) {
        Log.e(logTag, "文件状态回调");
        Log.e(logTag, "onTEBH5FileStatusChanged:" + sres + " status:" + status);
    }

    @Override
    public void onTEBImageStatusChanged(String sres, String fileUrl, int status) {
        // Only image statuses 4 and 5 trigger a board refresh; all other statuses are ignored.
        if (status == 4 || status == 5) {
            boardController.refresh();
        }
    }

    @Override
    public void onTEBH5PPTStatusChanged(int h5status, String sres, String fileUrl) {

        if (h5status == 4 || h5status == 5 || h5status == 6) {
            boardController.refresh();
        }
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        // Reset even when the activity is no longer valid, so a later error starts counting
        // retries from zero.
        retryCount = 0;
        if (null != activity && !ScreenUtil.isActivityInvalid(activity)) {
            historySynced = true;
            Log.e(logTag, "历史数据同步完成");
            applyBackgroundImage();
            activity.findViewById(R.id.play_loading_layout).setVisibility(View.GONE);
            callback.onTEBHistroyDataSyncCompleted();
            // syncAndReload 之后，当前文件为 PPT 时刷新
            if (needsReload && boardController != null && boardController.getCurrentFile() != null && boardController.getFileInfo(boardController.getCurrentFile()) != null) {
                TEduBoardController.TEduBoardFileInfo f = boardController.getFileInfo(boardController.getCurrentFile());
                if (f.title != null && f.title.contains(".") && f.title.lastIndexOf(".") != -1) {
                    String fileExtension = boardController.getFileInfo(boardController.getCurrentFile()).title.substring(boardController.getFileInfo(boardController.getCurrentFile()).title.lastIndexOf("."));
                    if (fileExtension.equals(".ppt") || fileExtension.equals(".pptx")) {
                        boardController.refresh();
                    }
                }
            }
            needsReload = false;
        }
    }

    @Override
    public void onTEBRefresh() {
        Log.e(logTag, "白板页刷新的回调--- ");
        // 刷新之后重新设置背景图
        applyBackgroundImage();
    }

    @Override
    public void onTEBRectSelected() {
        Log.e(logTag, "onTEBRectSelected --- ");
    }

    @Override
    public void onTEBRedoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBSetBackgroundImage(String url) {
        TXLog.i(logTag, "onTEBSetBackgroundImage:" + url);
    }

    @Override
    public void onTEBSnapshot(String path, int errCode, String errMsg) {
        Log.i(logTag, "白板截图" + path.toString() + "=============" + errCode + "===================" + errMsg);
        // Packs path, code and msg into a map and posts it as a SnapshotEvent on the default
        // EventBus, so subscribers never need a reference to this class.
        Map<String, Object> event = new HashMap<>();
        event.put("path", path);
        event.put("code", errCode);
        event.put("msg", errMsg);
        EventBus.getDefault().post(new SnapshotEvent(event));
    }

    @Override
    public void onTEBSwitchFile(String fileId) {
        Log.i(logTag, "onTEBSwitchFile" + fileId);
        updatePageInfo(false);
    }

    @Override
    public void onTEBSyncData(String data) {
        Log.e(logTag, "onTEBSyncData" + data);
    }

    @Override
    public void onTEBUndoStatusChanged(boolean b) {
        // Caps zoom whenever the undo state changes: any scale of 300 or more is set back to 300.
        if (boardController.getBoardScale() >= 300) {
            boardController.setBoardScale(300);
        }
    }

    @Override
    public void onTEBVideoStatusChanged(String videofileid, int status, float curtime, float totaltime) {

        if (status == 1) {
            boardController.refresh();// 视频播放时刷新白板
        }
    }

    @Override
    public void onTEBWarning(final int code, final String msg) {
        Log.e(logTag, "白板加载警告-------onTEBWarning:" + code + ",msg:" + msg);
        // Warnings 1 and 2 leave the room only when the message contains one of the two numeric
        // strings; any other text is just logged. Warning 9 refreshes the board to redraw lost
        // strokes.
        switch (code) {
            case 1:
            case 2:
                if (msg.contains("6014") || msg.contains("10007")) {
                    ErrorReporter.reportError(11, "白板加载警告" + code, msg, 15);
                    exitRoomDelayed();
                }
                break;
            case 9:
                Log.e(logTag, "graffiti lost 涂鸦丢失");
                boardController.refresh();
                break;
            default:
                break;
        }
    }
}
