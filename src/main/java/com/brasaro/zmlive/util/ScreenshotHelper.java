/*
 * Saves screenshots of the activity window to the album in two ways. captureScreen draws the
 * window at once. captureBoard first snapshots each on-stage user's video through TRTC, one after
 * another, appending the frames into a strip in boardBitmap and laying that strip over a window
 * capture. It then either overlays the frame of the user matching roomStatus "max" or asks the
 * whiteboard for a snapshot file, which SnapshotEventBus draws in. canCapture blocks a second
 * capture until resetState runs, and release must be called to unregister from EventBus.
 */
package com.brasaro.zmlive.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.SnapshotEvent;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.utils.DensityUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class ScreenshotHelper implements TRTCCloudListener.TRTCSnapshotListener {

    private MediaPlayer mediaPlayer;
    String logTag = "DCaptureViewHelper liveapp";
    /**
     * False while a capture is running; resetState sets it back, and the board timeout checks it
     * to tell whether a result has already come in.
     */
    boolean canCapture = true;
    Activity activity;
    /**
     * The image being built: the tile strip during video snapshots, then the full-screen composite
     * that gets saved.
     */
    Bitmap boardBitmap;
    /**
     * Number of on-stage users to snapshot; snapshotIndex is the one whose video is currently
     * being requested.
     */
    private int snapshotTotal = 0;
    /**
     * Left edge of trtc_recyclerview, used as the x offset where the tile strip is drawn over the
     * window capture.
     */
    private int boardLeft = 0;
    /**
     * True only while handling the tile of the user matching roomStatus "max".
     */
    private boolean useMaxSnapshot = false;
    private int snapshotIndex = 0;
    /**
     * That user's real video frame, drawn over the composite at the end by mergeWithBoard.
     */
    private Bitmap deviceBitmap = null;

    /**
     * Once any on-stage user matches "max", this stays true for the rest of the capture and the
     * whiteboard snapshot is skipped.
     */
    private boolean needBoard = false;
    Handler handler;
    private Runnable timeoutRunnable = null;
    private LiveBoardController boardHelper;

    public ScreenshotHelper(Activity act, LiveBoardController boardHelper) {
        activity = act;
        EventBus.getDefault().register(this);

        handler = new Handler();
        this.boardHelper = boardHelper;
    }

    /**
     * Each call widens the strip by dpToPx(80) plus dpToPx(8) and draws the new tile at the old
     * width plus dpToPx(8), leaving a gap. With no strip yet, the first tile sits at dpToPx(8).
     * The tile keeps its own size.
     */
    private Bitmap appendBitmapHorizontal(Bitmap bitmap1, Bitmap bitmap2) {
        int width;
        int height;
        if (bitmap1 == null) {
            width = DensityUtil.dpToPx(activity, 80.0F) + DensityUtil.dpToPx(activity, 8.0F);
            height = bitmap2.getHeight();
        } else {
            width = bitmap1.getWidth() + DensityUtil.dpToPx(activity, 80.0F) + DensityUtil.dpToPx(activity, 8.0F);
            height = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
        }
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        if (bitmap1 != null) {
            canvas.drawBitmap(bitmap1, 0, 0, null);
        }
        if (bitmap1 == null) {
            canvas.drawBitmap(bitmap2, DensityUtil.dpToPx(activity, 8.0F), 0, null);
        } else {
            canvas.drawBitmap(bitmap2, bitmap1.getWidth() + DensityUtil.dpToPx(activity, 8.0F), 0, null);
        }
        boardBitmap = combinedBitmap;
        return combinedBitmap;
    }

    /**
     * Draws the composite at screen size, then the device frame 60dp from the top, centred on a
     * 4:3 width of the remaining height. Example: a 2000x1000 screen with 60dp as 120px gives a
     * height of 880, a width of 1173 and x = (2000 - 1173) / 2 = 413.
     */
    private Bitmap mergeWithBoard(Bitmap bitmap2,Bitmap bitmap1) {
        Log.e(logTag,"addMaxBitmap");
        int width = ScreenUtil.getScreenWidth(activity);
        int height = ScreenUtil.getScreenHeight(activity);
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(bitmap2, 0, 0, null);
        canvas.drawBitmap(bitmap1, (width - (height - DensityUtil.dpToPx(activity, 60.0F)) * 320 / 240) / 2, DensityUtil.dpToPx(activity, 60.0F), null);
        boardBitmap = combinedBitmap;
        return combinedBitmap;
    }

    private void requestBoardSnapshot() {
        // A timestamped file name in the app's external pictures directory; SnapshotEventBus
        // expects the result as a SnapshotEvent whose "path" points to such a file.
        String path = "/" + System.currentTimeMillis() + "_board_image.png";
        File files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fullPath = files.getAbsolutePath();
        TEduBoardController.TEduBoardSnapshotInfo info = new TEduBoardController.TEduBoardSnapshotInfo();
        info.path = fullPath + path;
        boardHelper.boardController.snapshot(info);
        Log.i(logTag, "白板截图开始");
        // If the timeout fires after a result has already reset the state, canCapture is true and
        // it does nothing. After 5000 ms with no result, it reports failure and resets.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!canCapture) {
                            ToastUtil.showToast("截图失败！");
                            resetState();
                        }
                    }
                };
                handler.postDelayed(timeoutRunnable, 5000);
            }
        });
    }

    private void requestVideoSnapshot() {
        if (LivePlayActivity.trtcCloud != null) {
            // A user matching roomStatus "max" gets a placeholder tile and turns on needBoard.
            if (JsonUtils.toStr(LivePlayActivity.roomStatus.get("max")).equals(LivePlayActivity.onStageHashIds.get(snapshotIndex))) {
                useMaxSnapshot = true;
                needBoard = true;
            }
            // The user's own stream is requested with a null user id and others by hash id; both
            // report back to onSnapshotComplete.
            if (LivePlayActivity.onStageHashIds.get(snapshotIndex).equals(LivePlayActivity.selfHashId)) {

                LivePlayActivity.trtcCloud.snapshotVideo(null, TRTCCloudDef.TRTCVideoStreamTypeBig, this);
            } else {

                LivePlayActivity.trtcCloud.snapshotVideo(LivePlayActivity.onStageHashIds.get(snapshotIndex), TRTCCloudDef.TRTCVideoStreamTypeBig, this);
            }
        } else {
            ToastUtil.showCenteredToast("截图失败");
        }
    }

    /**
     * Returns to idle so that a new capture can start; boardLeft and the media player are left as
     * they are.
     */
    private void resetState() {
        canCapture = true;
        useMaxSnapshot = false;
        boardBitmap = null;
        snapshotTotal = 0;
        snapshotIndex = 0;
        deviceBitmap = null;
        needBoard = false;
    }
    /**
     * snapshotSource 1 draws the window capture (bitmap2) and lays the strip (bitmap1) at
     * boardLeft. Source 2 draws the composite (bitmap1) and places the whiteboard image (bitmap2)
     * 60dp down, centred by the board_view_container width. Any other value leaves the size at
     * 0x0, which Bitmap.createBitmap rejects.
     */
    private void composeBitmaps(Bitmap bitmap1, Bitmap bitmap2, int snapshotSource) {
        int width = 0;
        int height = 0;
        if (snapshotSource == 1) {
            width = bitmap2.getWidth();
            height = bitmap2.getHeight();
        } else if (snapshotSource == 2) {
            width = bitmap1.getWidth();
            height = bitmap1.getHeight();
        }
        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        if (snapshotSource == 1) {
            canvas.drawBitmap(bitmap2, 0, 0, null);
            canvas.drawBitmap(bitmap1, boardLeft, 0, null);
        } else if (snapshotSource == 2) {
            int left = (ScreenUtil.getScreenWidth(activity) - activity.findViewById(R.id.board_view_container).getWidth()) / 2;
            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, left, DensityUtil.dpToPx(activity, 60.0F), null);
            Log.i(logTag, "board_view_container left" + activity.findViewById(R.id.board_view_container).getLeft() + "----------" + activity.findViewById(R.id.board_view_container).getWidth() + "------" + ScreenUtil.getScreenWidth(activity));
        }
        boardBitmap = combinedBitmap;
    }

    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Drawn onto a white fill, so transparent parts of the view come out white in the saved
        // image.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Delivered on the main thread. Code 0 with a decodable file finishes the capture, anything
     * else shows failure, and the state is reset either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SnapshotEventBus(SnapshotEvent event) {
        Log.i(logTag, "接受到了" + event.values.toString());
        handler.removeCallbacks(timeoutRunnable);
        if (JsonUtils.toInt(event.values.get("code")) == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(JsonUtils.toStr(event.values.get("path")), options);
            Log.i("liveapp", "bitmap_borad");
            if(bmp != null){
                composeBitmaps(boardBitmap, bmp, 2);
                AlbumUtils.saveToAlbum(activity, boardBitmap);
                mediaPlayer = MediaPlayer.create(activity, R.raw.capture_audio);
                mediaPlayer.start();
                ToastUtil.showToastOnUiThread(activity, "截图成功,已保存到相册！");
            }else {
                ToastUtil.showToast("截图失败！");
            }

        } else {
            ToastUtil.showToast("截图失败！");
        }
        resetState();
    }

    /**
     * Synchronous: the window is captured, saved and the state reset in one call, so canCapture is
     * false only inside this method.
     */
    public void captureScreen() {
        if (!canCapture) {
            ToastUtil.showCenteredToast("不可频繁点击截图，请稍后再试！");
            return;
        }
        canCapture = false;
        Bitmap bitmap = captureView(activity.getWindow().getDecorView());
        AlbumUtils.saveToAlbum(activity, bitmap);
        mediaPlayer = MediaPlayer.create(activity, R.raw.capture_audio);
        mediaPlayer.start();
        ToastUtil.showToastOnUiThread(activity, "截图成功,已保存到相册！");
        resetState();
    }

    public void captureBoard() {
        if (!canCapture) {
            ToastUtil.showCenteredToast("不可频繁点击截图，请稍后再试！");
            return;
        }
        canCapture = false;
        // Video tiles come first; the board snapshot or the final merge happens after the last
        // tile, in onSnapshotComplete.
        snapshotTotal = LivePlayActivity.onStageHashIds.size();
        boardLeft = activity.findViewById(R.id.trtc_recyclerview).getLeft();
        if (snapshotTotal > 0) {
            requestVideoSnapshot();
            return;
        }
        // Nobody on stage: no tiles, the board goes straight onto the screen capture.
        boardBitmap = captureView(activity.getWindow().getDecorView());
        requestBoardSnapshot();
    }

    /**
     * Must pair with the constructor's EventBus registration, or this object keeps receiving
     * SnapshotEvents.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        EventBus.getDefault().unregister(this);

    }


    /**
     * Runs once per requested tile. A null frame or the "max" user's frame puts the nodevice_small
     * placeholder in the strip; the real frame of the "max" user is kept in deviceBitmap.
     */
    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
        if (bitmap != null) {
            if (useMaxSnapshot) {
                deviceBitmap = bitmap;
                Resources resources = activity.getResources();
                appendBitmapHorizontal(boardBitmap, BitmapFactory.decodeResource(resources, R.drawable.nodevice_small));
            } else {
                appendBitmapHorizontal(boardBitmap, bitmap);
            }
        } else {
            Resources resources = activity.getResources();
            appendBitmapHorizontal(boardBitmap, BitmapFactory.decodeResource(resources, R.drawable.nodevice_small));
            Log.i(logTag, "截图返回null");
        }
        // After the last tile, with needBoard set, the composite is finished and saved here;
        // otherwise the window composite waits for the whiteboard snapshot. Example: with three
        // users on stage, this branch runs when snapshotIndex is 2.
        if (snapshotIndex + 1 == snapshotTotal && boardBitmap != null) {
            if (needBoard) {
                Log.i(logTag, "不用截白板了");
                Bitmap appactivityBitmap = captureView(activity.getWindow().getDecorView());
                composeBitmaps(boardBitmap, appactivityBitmap, 1);
                if (deviceBitmap != null) {
                    mergeWithBoard(boardBitmap,deviceBitmap);
                }
                AlbumUtils.saveToAlbum(activity, boardBitmap);
                mediaPlayer = MediaPlayer.create(activity, R.raw.capture_audio);
                mediaPlayer.start();
                ToastUtil.showToastOnUiThread(activity, "截图成功,已保存到相册！");
                resetState();
            } else {
                Bitmap appactivityBitmap = captureView(activity.getWindow().getDecorView());
                composeBitmaps(boardBitmap, appactivityBitmap, 1);
                requestBoardSnapshot();
            }
        } else {
            if (boardBitmap == null) {
                ToastUtil.showToast("截图失败！");
                resetState();
                return;
            }
            // useMaxSnapshot applies to one tile only, so it is cleared before the next user is
            // checked; needBoard is kept.
            snapshotIndex++;
            useMaxSnapshot = false;
            requestVideoSnapshot();
        }
    }
}
