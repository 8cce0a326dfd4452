/*
 * Draws a filled circle centered in the view. Color, radius and stroke width can be set, and each
 * setter stores its value and then invalidates to trigger a redraw.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotCicleView extends View {

    int strokeWidth = 10;
    int color = Color.RED;
    Paint paint;
    int radius;
    public DotCicleView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Because the style is FILL, strokeWidth does not change the drawn circle.
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // A radius of 0 becomes half the width, for example 40 px wide gives 20. That value is
        // stored, so later width changes keep it until setPainRadius(0) is called.
        if (radius == 0){
            radius = getWidth() /2;
        }
        canvas.drawCircle(getWidth() /2, getHeight()/2,radius,paint);
    }

    public void setPainRadius(int radius){
        this.radius = radius ;
        invalidate();
    }
    public void setPaintcolor(int color){
        this.color = color;
        invalidate();
    }
    public void setStrokeWidth(int width){
        this.strokeWidth = width;
        invalidate();
    }
}
