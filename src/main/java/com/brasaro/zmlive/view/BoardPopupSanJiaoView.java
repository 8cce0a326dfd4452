/*
 * Draws a filled triangle arrow for a popup, pointing up, down, right or left. The constructor
 * reads color, size and direction from styled attributes. onDraw builds a three-point path for the
 * chosen direction. onMeasure forces the view to exactly that size, whatever the layout asks for.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmlive.R;

public class BoardPopupSanJiaoView extends View {
    private Paint paint = new Paint();
    private int color = 0xff24272a;
    /**
     * These are pixel defaults used when the attributes are absent or the one-argument constructor
     * is used.
     */
    private int resolutionWidth = 50;
    private int resolutionHeight = 50;
    //direction = 0朝上 1：朝下 2：朝右 3：朝左
    private int direction = 2;

    public BoardPopupSanJiaoView(Context context) {
        super(context);
    }

    public BoardPopupSanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BoardPopupSanJiaoView,
                0, 0);
        color = a.getColor(R.styleable.BoardPopupSanJiaoView_sjv_color, color);
        // getDimension returns pixels as a float, and the cast truncates it.
        resolutionWidth = (int) a.getDimension(R.styleable.BoardPopupSanJiaoView_sjv_resolutionWidth, resolutionWidth);
        resolutionHeight = (int) a.getDimension(R.styleable.BoardPopupSanJiaoView_sjv_resolutionHeight, resolutionHeight);
        // A value outside 0 to 3 matches no case, so the path stays empty and nothing is drawn.
        direction = a.getInt(R.styleable.BoardPopupSanJiaoView_sjv_direction, direction);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        switch (direction) {
            case 0://朝上
                path.moveTo(0, resolutionHeight);
                path.lineTo(resolutionWidth, resolutionHeight);
                // With 50x50 the base runs along the bottom from (0,50) to (50,50) with the apex
                // at (25,0); integer division rounds odd widths down.
                path.lineTo(resolutionWidth / 2, 0);
                break;
            case 1://朝下
                path.moveTo(0, 0);
                path.lineTo(resolutionWidth/2, resolutionHeight);
                path.lineTo(resolutionWidth, 0);
                break;
            case 2://朝右
                path.moveTo(0, 0);
                path.lineTo(0, resolutionHeight);
                path.lineTo(resolutionWidth, resolutionHeight / 2);
                break;
            case 3://朝左
                path.moveTo(0, resolutionHeight / 2);
                path.lineTo(resolutionWidth, resolutionHeight);
                path.lineTo(resolutionWidth, 0);
                break;
        }
        // Closing joins the last point to the first, which completes the third side.
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden, so layout_width and layout_height never change the
        // arrow's size.
        setMeasuredDimension(resolutionWidth, resolutionHeight);
    }
}
