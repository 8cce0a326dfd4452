/*
 * Draws a single filled circle centred in the view, in the colour held in paintColor. Each setter
 * stores its value and calls invalidate so draw runs again, and draw builds a new Paint from the
 * current fields every time.
 */
package com.brasaro.zmclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotCicleView extends View {
    int radius;
    int strokeWidth = 10;
    int paintColor =  Color.RED ;
    Paint paint;

    public DotCicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint = new Paint();
        paint.setColor(paintColor );
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth( strokeWidth );

        // A radius of 0 means unset, so it becomes half the width (40 for an 80 px wide view), and
        // that value is kept for later draws.
        if (radius == 0){
            radius = getWidth()/2;
        }
        canvas.drawCircle( getWidth()/2,getHeight()/2,radius,paint );
    }

    public void setPainRadius(int radius){
        this.radius = radius;
        invalidate();
    }
    public void setPaintcolor( int paintColor ){
        this.paintColor = paintColor;
        invalidate();
    }
    public void setStrokeWidth( int strokeWidth ){
        this.strokeWidth = strokeWidth;
        invalidate();
    }
}
