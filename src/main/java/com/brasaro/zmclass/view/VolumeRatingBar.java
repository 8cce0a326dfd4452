/*
 * Draws progress horizontal bars stacked upward from the bottom of the view, each spanning the
 * full measured width in the volume colour. setProgress sets the bar count and posts a redraw, and
 * onMeasure records the bottom edge that onDraw counts from.
 */
package com.brasaro.zmclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmclass.R;

public class VolumeRatingBar extends View {

    private Paint paint = new Paint();
    private int padding = 3;
    private int barHeight = 8;
    private int progress = 0;
    private int bottom ;
    public VolumeRatingBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {

    }

    public VolumeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VolumeRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.volume));

        for (int i = 0; i < progress; i++) {
            // With a height of 100 (bottom 99), bar 0 spans y 88 to 93 and bar 1 spans y 80 to 85,
            // so each bar is 5 px tall and they repeat every 8 px upward.
            int top = bottom - (barHeight * i + 2 * padding);
            int right = getMeasuredWidth();
            int bottom = this.bottom  - (i * barHeight + padding) - barHeight;
            canvas.drawRect(0.0F, top, right, bottom, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        bottom = h - 1;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called off the UI thread, and a progress of 0 or less draws
        // nothing.
        postInvalidate();
    }
}
