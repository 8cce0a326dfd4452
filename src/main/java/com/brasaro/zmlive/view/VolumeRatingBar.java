/*
 * Draws a vertical level meter as stacked bars that grow from the bottom of the view. onMeasure
 * records the bottom row. setProgress stores the bar count and calls postInvalidate, so it can be
 * called off the UI thread. onDraw paints one full-width rectangle for each level.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmlive.R;

public class VolumeRatingBar extends View {
    private Paint paint = new Paint();
    private int bottomY;
    private int padding = 3;
    private int barHeight = 8;
    private int level = 0;

    public VolumeRatingBar(Context context) {
        super(context);
        init();
    }

    public VolumeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is read from resources on every draw.
        paint.setColor(getResources().getColor(R.color.volume));
        for (int i = 0; i < level; i++) {
            // Example with bottomY 99: bar 0 spans y 88 to 93 and bar 1 spans y 80 to 85. Each bar
            // is 5 px tall with a 3 px gap.
            float top = bottomY - (i * barHeight + padding * 2);
            float bottom = bottomY - (i * barHeight + padding + barHeight);

            canvas.drawRect(0, top, getMeasuredWidth(), bottom, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // bottomY is the last pixel row, so bars are placed upward from the bottom edge.
        bottomY = getMeasuredHeight() - 1;
    }

    public void setProgress(int level) {
        this.level = level;
        postInvalidate();
    }
}
