/*
 * Course evaluation screen. onCreate binds views, loads the background, registers with EventBus
 * and, when the intent carries a non-empty "hash_id", asks UserInfoApi for the evaluation. The
 * reply arrives as an InfoEvent on the main thread. onInfoEvent fills attendance, reward count,
 * star row, teacher comment, avatar, names and two minute labels, and stores the board, online and
 * course totals in fields. It then posts a task to rlWidth that sizes two line views and two
 * progress bars from those fields and rlWidth's width. Those four methods read and change the
 * shared fields, so their order matters.
 */
package com.brasaro.zmclass.activity.user.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.mine.InfoEvent;
import com.brasaro.zmclass.http.api.UserInfoApi;
import com.brasaro.zmclass.utils.BitmapUtils;
import com.brasaro.zmlive.utils.DensityUtil;
import com.brasaro.zmclass.view.TopBar;
import com.brasaro.zmui.view.ZMUIRelativeLayout;
import com.brasaro.zmui.view.ZMUIViewLines;
import com.brasaro.zmui.view.ZMUIViewProgress;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程评价页面
 */
public class AppriseActivty extends BaseActivity {
    @BindView(R.id.ic_headpic)
    ImageView icHeadpic;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_couseName)
    TextView tvCouseName;
    @BindView(R.id.ll_stars_container)
    LinearLayout llStarsContainer;
    @BindView(R.id.tv_speakTime)
    TextView tvSpeakTime;
    @BindView(R.id.zmuilines1)
    ZMUIViewLines zmuilines1;
    @BindView(R.id.tv_addperTime)
    TextView tvAddperTime;
    @BindView(R.id.zmuilines2)
    ZMUIViewLines zmuilines2;
    @BindView(R.id.rl_width)
    ZMUIRelativeLayout rlWidth;
    @BindView(R.id.iv_apprise_bottomleft_attendance)
    ImageView ivAppriseBottomleftAttendance;
    @BindView(R.id.tv_attendance)
    TextView tvAttendance;
    @BindView(R.id.iv_apprise_bottomright_reward)
    ImageView ivAppriseBottomrightReward;
    @BindView(R.id.tv_reward)
    TextView tvReward;
    @BindView(R.id.tv_teacher_prise)
    TextView tvTeacherPrise;
    @BindView(R.id.logo_image)
    ImageView logo_image;
    /**
     * Filled from the reply as whole numbers. The labels divide them by 60 to show minutes, so
     * they count seconds. Online and board are capped at courseTotal before use.
     */
    private double boardTotal;
    private double onlineTotal;
    private double courseTotal;
    @BindView(R.id.topBar)
    TopBar topBar;
    /**
     * 线上时长进度条
     */
    @BindView(R.id.zm_progresscontainer1)
    ZMUIViewProgress zmProgresscontainer1;
    /**
     * 黑板时长进度条
     */
    @BindView(R.id.zm_progresscontainer2)
    ZMUIViewProgress zmProgresscontainer2;
    @BindView(R.id.iv_pageback)
    ImageView ivPageback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprise_activty);
        ButterKnife.bind(this);
        loadBackground();
        // Registered before the request is sent so the InfoEvent from the response can reach
        // onInfoEvent.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String courseHashId = intent.getStringExtra("hash_id");
        // Without a non-empty hash_id no request is sent, so onInfoEvent never runs and the page
        // keeps its layout defaults.
        if (courseHashId != null && !TextUtils.isEmpty(courseHashId)) {
            UserInfoApi appriseApi = new UserInfoApi();
            appriseApi.loadAppriseMsg(courseHashId);

        }
    }
    /**
     * Appends one 25 by 25 dp star with a 10 dp right gap. DensityUtil.dpToPx scales these sizes
     * with screen density. i == 1 picks the lit image and any other value picks the unlit one.
     */
    private void addStarView(LinearLayout layout,int i){
        ImageView imageView = new ImageView(this);
        if (i == 1) {
            imageView.setImageResource(R.drawable.apprise_top_brightstar);
        } else {
            imageView.setImageResource(R.drawable.apprise_top_unbrightstart);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 25),DensityUtil.dpToPx(this, 25));
        layoutParams.rightMargin = DensityUtil.dpToPx(this, 10);
        imageView.setLayoutParams(layoutParams);
        layout.addView(imageView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoEvent(InfoEvent event) {
        Map data = ObjectUtils.toMap(event.json.get("data"));
        boardTotal = ObjectUtils.toInt(data.get("board_total"));
        onlineTotal = ObjectUtils.toInt(data.get("online_total"));
        courseTotal = ObjectUtils.toInt(data.get("course_total"));
        // A status outside 0, 1 and 2 matches no case, so the attendance image and text keep what
        // the layout defines.
        switch (ObjectUtils.toInt(data.get("status"))) {
            case 2://迟到早退
                ivAppriseBottomleftAttendance.setImageResource(R.drawable.apprise_bottom_leftlate_pic);
                tvAttendance.setText("迟到早退");
                break;
            case 0://缺勤
                ivAppriseBottomleftAttendance.setImageResource(R.drawable.apprise_bottomleft_nocome_pic);
                tvAttendance.setText("缺勤");
                break;
            case 1://正常出勤
                ivAppriseBottomleftAttendance.setImageResource(R.drawable.apprise_bottomleft_normal);
                tvAttendance.setText("正常出勤");
                break;
        }
        tvReward.setText("x " + ObjectUtils.toInt(data.get("zan")));
        int stars = ObjectUtils.toInt(data.get("stars"));
        // Example: stars = 3 adds three lit stars, then 5 - 3 = 2 unlit ones. With stars above 5
        // the second loop does not run, so every star is lit and there are more than five.
        for (int i = 0; i < stars; i++) {
            addStarView(llStarsContainer,1);
        }
        for (int i = 0; i < 5 - stars; i++) {
            addStarView(llStarsContainer,2);
        }

        if (TextUtils.isEmpty(ObjectUtils.toText(data.get("content")))) {
            tvTeacherPrise.setText("暂无评价");
        } else {
            tvTeacherPrise.setText(ObjectUtils.toText(data.get("content")));
        }
        tvNickname.setText("" + ObjectUtils.toText(data.get("nickname")));
        Glide.with(this).load(ObjectUtils.toText(data.get("imgurl"))).apply(new RequestOptions().placeholder(R.drawable.user))
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(icHeadpic);
        tvCouseName.setText("" + ObjectUtils.toText(data.get("course_title")));
        if(!TextUtils.isEmpty(ObjectUtils.toText(data.get("logo_url")))){
            Glide.with(this).load(ObjectUtils.toText(data.get("logo_url"))).into(logo_image);
        }

        // The caps keep each ratio to courseTotal at or below 1, so no bar is wider than its
        // track. For example, online 4000 with course 3600 is treated as 3600.
        if (onlineTotal > courseTotal) {
            onlineTotal = courseTotal;
        }
        if (boardTotal > courseTotal) {
            boardTotal = courseTotal;
        }
        // 上报不足一分钟的数据  按一分钟统计
        if (onlineTotal == 0) {
            tvSpeakTime.setText("0分钟");
        } else {
            if (onlineTotal % 60 == 0) {
                tvSpeakTime.setText(((int) (onlineTotal / 60)) + "分钟");
            } else {
                tvSpeakTime.setText(((int) (onlineTotal / 60) + 1) + "分钟");
            }
        }
        if (boardTotal == 0) {
            tvAddperTime.setText("0分钟");
        } else {
            if (boardTotal % 60 == 0) {
                tvAddperTime.setText(((int) (boardTotal / 60)) + "分钟");
            } else {
                tvAddperTime.setText(((int) (boardTotal / 60) + 1) + "分钟");
            }
        }
        // The bars are sized from rlWidth's width, so they are set once it is laid out.
        rlWidth.post(new Runnable() {
            // The order inside run is required. The two line updates raise nonzero totals under 60
            // to 60 before the progress methods read them, and the board progress update goes last
            // because it can rewrite courseTotal.
            @Override
            public void run() {
                // 在线时长进度
                updateOnlineLine();
                // 板书时长进度
                updateBoardLine();
                // 在线时长统计
                updateOnlineProgress();
                // 板书时长统计
                updateBoardProgress();
            }
        });
    }

    /**
     * Runs last in the task that onInfoEvent posts to rlWidth and sets courseTotal to -1 when it
     * is 0. Any step moved after this would see -1 instead of 0.
     */
    private void updateBoardProgress() {
        if (courseTotal == 0) {
            courseTotal =  -1;
            zmProgresscontainer2.setProgressText(0, "0%",2);
        } else {
            // The ratio is formatted to three decimals with US symbols so the decimal separator is
            // always '.' and Double.valueOf can parse it. It is then rounded up to a whole
            // percent. Example: board 1000, course 3600 gives 0.278, then ceil(27.8)/100 = 0.28,
            // shown as "28%" with width 0.28 × (rlWidth width − 14 dp).
            double tmpBoard = Double.valueOf(new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US)).format(boardTotal / (courseTotal)));
            double f = Math.ceil(tmpBoard * 100) / 100;
            double width = f * (rlWidth.getWidth() - DensityUtil.dpToPx(this, 14));
            String progressText = (int) (f * 100) + "%";
            zmProgresscontainer2.setProgressText((int) width, progressText,2);
        }
    }

    /**
     * Same computation as the board version, for onlineTotal and bar type 1. With courseTotal 0 it
     * shows "0%" at zero width, and onlineTotal has not been floored, because the line update
     * returned early.
     */
    private void updateOnlineProgress() {
        if (courseTotal == 0) {
            zmProgresscontainer1.setProgressText(0, "0%",1);
        } else {
            double tmpOnline = Double.valueOf(new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US)).format(onlineTotal / (courseTotal)));
            double f = Math.ceil(tmpOnline * 100) / 100;
            double width = f * (rlWidth.getWidth() - DensityUtil.dpToPx(this, 14));
            String progressText = (int) (f * 100) + "%";
            zmProgresscontainer1.setProgressText((int) width, progressText,1);
        }
    }

    /**
     * Changes onlineTotal: a nonzero value under 60 becomes 60. onInfoEvent's posted task calls
     * this before updateOnlineProgress, so the percentage also uses that one-minute floor.
     */
    private void updateOnlineLine() {
        // A zero course total gives the line a width of -1 and leaves onlineTotal unchanged.
        if (courseTotal == 0) {
            zmuilines1.setSpeakTopLineWidth(-1);
        } else {
            if (onlineTotal < 60 && onlineTotal != 0) {
                onlineTotal = 60;
            }
            // Example: online 30 s with course 3600 s is floored to 60. 60/3600 formats to 0.017,
            // and ceil(1.7)/100 = 0.02, so the line spans 2% of the track.
            double tmpOnline = Double.valueOf(new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US)).format(onlineTotal / (courseTotal)));
            double f = Math.ceil(tmpOnline * 100) / 100;
            double width = f * (rlWidth.getWidth() - DensityUtil.dpToPx(this, 14));
            zmuilines1.setSpeakTopLineWidth((int) width);
        }
    }

    /**
     * Same as updateOnlineLine for boardTotal and zmuilines2. It runs before updateBoardProgress,
     * so the board percentage also uses the 60 s floor.
     */
    private void updateBoardLine() {
        if (courseTotal == 0) {
            zmuilines2.setSpeakTopLineWidth(-1);
        } else {
            if (boardTotal < 60 && boardTotal != 0) {
                // 上报不足一分钟的数据  按一分钟统计
                boardTotal = 60;
            }
            double tmpBoard = Double.valueOf(new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US)).format(boardTotal / (courseTotal)));
            double f = Math.ceil(tmpBoard * 100) / 100;
            double width = f * (rlWidth.getWidth() - DensityUtil.dpToPx(this, 14));
            zmuilines2.setSpeakTopLineWidth((int) width);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate. Without it, EventBus would keep a reference to the
        // destroyed activity and could still deliver InfoEvents to it.
        EventBus.getDefault().unregister(this);
    }
    private void loadBackground() {
        // Only on API levels above N (24) is the background bitmap loaded through BitmapUtils. On
        // N and below, ivPageback keeps what the layout gives it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Bitmap bitmap = BitmapUtils.loadBitmap(this, R.drawable.apprise_top_backpic);
            ivPageback.setImageBitmap(bitmap);
        }
    }
}
