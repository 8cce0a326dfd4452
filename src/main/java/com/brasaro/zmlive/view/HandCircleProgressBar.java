/*
 * Draws a stroked arc whose sweep follows progress. Each setter stores its value and calls
 * invalidate so that onDraw repaints with it.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring drawn clockwise from the top, progress 0 to 100, around the raise-hand button.
 */
public class HandCircleProgressBar extends View {

    /**
     * Stroke width, in pixels.
     */
    int circleWidth = 4;
    int progress = 0;
    int color = Color.parseColor("#00B1F7");
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF oval = new RectF();

    public HandCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        // The oval is inset by half the stroke so the stroke stays inside the view: a 100 px view
        // with width 4 gives an oval from 2 to 98.
        oval.set(circleWidth / 2f, circleWidth / 2f, getWidth() - circleWidth / 2f, getHeight() - circleWidth / 2f);
        // A start angle of -90 is the top. The sweep is 360 × progress / 100 in float, so 25 gives
        // 90 degrees. Values outside 0..100 are not clamped.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }

    public void setCircleWidth(int width) {
        this.circleWidth = width;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
