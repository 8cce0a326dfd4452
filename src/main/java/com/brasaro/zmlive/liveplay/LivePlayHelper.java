/*
 * Routes touches on the live-play screen, shows the time left before class and runs the exit
 * paths. handleTouch reads the static LivePlayActivity.onStageHashIds, userList and selfHashId to
 * see whether this user holds board rights. Users with board rights get pinch zoom, and the final
 * scale is clamped, rounded and sent through LivePlayActivity.socketClient. Other users toggle the
 * button bar and chat list with a tap. Each exit path writes LivePlayActivity.exitType and
 * exitReason before calling finish(). The methods that touch views directly must run on the UI
 * thread.
 */
package com.brasaro.zmlive.liveplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.utils.DensityUtil;
import com.brasaro.zmlive.utils.DialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Touch routing, countdown display and exit flows for the live-play screen. Shared state comes
 * from LivePlayActivity statics, and the board is driven through boardHelper.boardController.
 */
public class LivePlayHelper {
    /**
     * Zoom status icon, decoded once by getBoardBitmap and then kept for the helper's lifetime.
     */
    private Bitmap boardBitmap = null;
    /**
     * handleTouch reads and sets the tool type and scale through this controller.
     */
    private LiveBoardController boardHelper;
    private LivePlayActivity activity;

    public LivePlayHelper(LivePlayActivity activity, LiveBoardController boardHelper) {
        this.activity = activity;
        this.boardHelper = boardHelper;
    }

    /**
     * Only the first call decodes the resource; later pinches reuse the cached bitmap instead of
     * decoding it again.
     */
    private Bitmap getBoardBitmap() {
        if (boardBitmap == null)
            boardBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.board_scale);
        return boardBitmap;
    }

    /**
     * The decision rests on btn_layout alone, and the chat list is shown or hidden to match it
     * whatever state the list was in before.
     */
    private void toggleControlPanel(ChatPanel chatPanel) {
        if (activity.findViewById(R.id.btn_layout).getVisibility() == View.GONE) {
            chatPanel.showMessageList();
            activity.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
        } else {
            chatPanel.hideMessageList();
            activity.findViewById(R.id.btn_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the scale was clamped above 300 or when an exception was caught and
     * logged, and true otherwise. If any of the three static lists is null, nothing happens and
     * true is returned.
     */
    public boolean handleTouch(MotionEvent ev, ChatPanel chatPanel) {
        try {
            int pointerCount = ev.getPointerCount();
            if (LivePlayActivity.onStageHashIds != null && LivePlayActivity.userList != null && LivePlayActivity.selfHashId != null) {
                // With one finger, board users get the bar shown on press, and all other users
                // toggle the bar and chat list on release.
                if (pointerCount == 1) {
                    // userList is read at the index selfHashId has in onStageHashIds, so the two
                    // lists must stay index-aligned. A board value of 1 means this user may draw.
                    if (LivePlayActivity.onStageHashIds.contains(LivePlayActivity.selfHashId) && JsonUtils.toInt(JsonUtils.toMap(LivePlayActivity.userList.get(LivePlayActivity.onStageHashIds.indexOf(LivePlayActivity.selfHashId))).get("board")) == 1) {
                        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            if (activity.findViewById(R.id.btn_layout).getVisibility() == View.GONE) {
                                activity.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
                            }
                            // The chat list is hidden only for a press inside the middle band,
                            // from 210 dp off the left edge to 60 dp short of the right edge. For
                            // example, on a 1080 px screen at density 3, that band is x between
                            // 630 and 900.
                            if (activity.findViewById(R.id.im_recyclerview).getVisibility() == View.VISIBLE && ev.getX() > DensityUtil.dpToPx(activity, 210) && ev.getX() < ScreenUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60)) {
                                chatPanel.hideMessageList();
                            }
                        }
                    } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // With the chat list hidden, any release left of the right 60 dp strip
                        // toggles. With the list shown, the release must also lie right of 210 dp,
                        // so taps on the list itself do not toggle.
                        if (activity.findViewById(R.id.im_recyclerview).getVisibility() == View.GONE) {
                            if (ev.getX() < ScreenUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60)) {
                                toggleControlPanel(chatPanel);
                            }
                        } else {
                            if (ev.getX() > DensityUtil.dpToPx(activity, 210) && ev.getX() < ScreenUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 60)) {
                                toggleControlPanel(chatPanel);
                            }
                        }
                    }
                } else if (pointerCount >= 2) {
                    if (LivePlayActivity.onStageHashIds.contains(LivePlayActivity.selfHashId) && JsonUtils.toInt(JsonUtils.toMap(LivePlayActivity.userList.get(LivePlayActivity.onStageHashIds.indexOf(LivePlayActivity.selfHashId))).get("board")) == 1) {
                        if (activity.findViewById(R.id.btn_layout).getVisibility() == View.GONE) {
                            activity.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
                        }
                        if (activity.findViewById(R.id.im_recyclerview).getVisibility() == View.VISIBLE) {
                            chatPanel.hideMessageList();
                        }
                        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // A second finger switches the board to tool type 12 once, shows
                                // the zoom icon and hides the three tool description views. If the
                                // type is already 12, nothing changes.
                                if (boardHelper.boardController.getToolType() != 12) {
                                    boardHelper.boardController.setToolType(12);
                                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageBitmap(getBoardBitmap());
                                    activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
                                    activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
                                    activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                // Lifting a finger syncs the final scale to the room with an
                                // "onoff" message. A scale above 300 is clamped to 300, sent, and
                                // ends the method early with false.
                                if (boardHelper.boardController != null && boardHelper.boardController.getToolType() == 12) {
                                    int scale = boardHelper.boardController.getBoardScale();
                                    if (scale > 300) {
                                        LivePlayActivity.socketClient.emit("onoff", new MessageJsonFactory().createBoardScaleMessage(300));
                                        boardHelper.boardController.setBoardScale(300);
                                        return false;
                                    }
                                    //四舍五入取10的倍数
                                    int d = Math.round(scale / 10f);
                                    d = d * 10;
                                    boardHelper.boardController.setBoardScale(d);
                                    LivePlayActivity.socketClient.emit("onoff", new MessageJsonFactory().createBoardScaleMessage(d));
                                }
                                break;
                        }
                        //缩放过程中限制最大比例为300
                        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                            if (boardHelper.boardController != null && boardHelper.boardController.getToolType() == 12) {
                                int scale = boardHelper.boardController.getBoardScale();
                                if (scale > 300) {
                                    boardHelper.boardController.setBoardScale(300);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.i("liveapp", "dispatchTouchEvent Exception" + e.getMessage());
            return false;
        }
    }

    /**
     * Posting through the recycler view runs enterRoom(1) later from that view's UI-thread queue,
     * not inside the caller.
     */
    public void postEnterRoom(TrtcRoomPresenter presenter) {
        activity.findViewById(R.id.trtc_recyclerview).post(new Runnable() {
            @Override
            public void run() {
                presenter.enterRoom(1);
            }
        });
    }

    /**
     * Can be called from any thread: runOnUiThread gives the new Handler the main looper. The
     * activity finishes 1 s later, with exitType 4 and its reason set just before.
     */
    public void kickedOut() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayActivity.exitType = 4;
                        LivePlayActivity.exitReason = "被讲师踢出直播间";
                        activity.finish();
                    }
                }, 1000);
            }
        });
    }

    /**
     * The first and last characters of time are dropped before parsing, such as the quotes around
     * a JSON string, so it needs at least two characters. A date that does not parse shows a
     * generic waiting message instead of a countdown.
     */
    public void updateCountdown(String time) {
        LinearLayout yugao_time = activity.findViewById(R.id.yugao_time);
        TextView yugao_miao = activity.findViewById(R.id.yugao_miao);
        TextView yugao_min = activity.findViewById(R.id.yugao_min);
        TextView yugao_desc = activity.findViewById(R.id.yugao_desc);
        SimpleDateFormat df;
        Date start = null;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            start = df.parse(time.substring(1, time.length() - 1));
        } catch (ParseException e) {
            yugao_time.setVisibility(View.GONE);
            yugao_desc.setText("距直播开始还有一段时间哦~");
            yugao_desc.setVisibility(View.VISIBLE);
            return;
        }
        // diff is the start time minus now in ms, split into whole days, hours and minutes of the
        // remainder, plus the seconds within the current minute.
        Date end = new Date();
        long diff = start.getTime() - end.getTime();//计算时间差
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                / (1000 * 60);
        long second = diff % 60000 / 1000;
        long uphour = days * 24L + hours;
        long upminute = uphour * 60L + minute;
        // Part of a minute counts as a whole one. For example, diff 1,799,000 ms gives minute 29,
        // second 59 and upminute 30, so the start-date text is shown. diff 90,500 ms gives minute
        // 1, second 30 and upminute 2, so a countdown from 1:30 runs.
        if (second > 0) {
            upminute += 1;
        }
        if (upminute >= 30) {
            yugao_time.setVisibility(View.GONE);
            SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
            SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");
            yugao_desc.setText(Html.fromHtml("直播将于 <font color=\"#00B1F7\">" + day.format(start) + " " + hour.format(start) + "</font> 开始，敬请期待~"));
            yugao_desc.setVisibility(View.VISIBLE);
        } else if (diff >= 0) {
            yugao_desc.setVisibility(View.GONE);
            yugao_time.setVisibility(View.VISIBLE);
            Countdown countdown = new Countdown();
            countdown.start(minute, second, yugao_min, yugao_miao);
        } else {
            yugao_time.setVisibility(View.GONE);
            yugao_desc.setText("请等待老师开课~");
            yugao_desc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only confirm acts: it sets userExited, exitType 0 and the mid-class reason, then finishes.
     * Cancel leaves everything as it was.
     */
    public void confirmExit() {
        DialogUtil.createConfirmDialog(activity, "", "是否确认退出直播间", "确定", "取消", new DialogUtil.DialogCallback() {
            @Override
            public void onConfirm(Bundle bundle) {
                LivePlayActivity.userExited = true;
                LivePlayActivity.exitType = 0;
                LivePlayActivity.exitReason = "中途退出";
                activity.finish();
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    /**
     * visible is unboxed, so passing null throws a NullPointerException.
     */
    public void setLoadingVisible(Boolean visible) {
        if (visible) {
            activity.findViewById(R.id.play_loading_layout).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.play_loading_layout).setVisibility(View.GONE);
        }
    }
}
