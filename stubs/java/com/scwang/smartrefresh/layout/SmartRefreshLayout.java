package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the pull-to-refresh library's SmartRefreshLayout (its 1.x is not served, and the
 * served 2.x is built against the support library that came before AndroidX). It holds one
 * scrolling child: a downward drag that starts with the child at its top pulls the child down,
 * a release past 60dp calls the OnRefreshListener, and finishRefresh puts the child back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;
    private final int threshold;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * No success or failure state is shown: after the delay the child snaps straight back, where
     * the library animates its header closing.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            refreshing = false;
            content().setTranslationY(0);
        }, delayed);
        return this;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the child moves down, and no refresh header is drawn in the gap, unlike the
                // library, which shows one there.
                content().setTranslationY(Math.min(pulled, threshold * 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content().getTranslationY() >= threshold && refreshListener != null) {
                    refreshing = true;
                    content().setTranslationY(threshold);
                    refreshListener.onRefresh(this);
                } else {
                    content().setTranslationY(0);
                }
                break;
        }
        return true;
    }
}
