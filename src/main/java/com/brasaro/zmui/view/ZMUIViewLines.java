/*
 * Draws a horizontal bar of height colorHeight in three passes: a solid normalColor fill across
 * the full width, then, unless single-color mode is on, a left-anchored linear gradient
 * changeColorWidth pixels wide, then white vertical dividers spaced every itemColorWidth +
 * itemLinesWidth pixels on top. onLayout caches the width that the solid bar and the dividers
 * depend on. setSpeakTopLineWidth is the runtime input: it sets the gradient width or switches to
 * single color, then invalidates to redraw. The solid and divider passes share one Paint, and each
 * sets its own color and style first so the previous pass's settings do not carry over.
 */
package com.brasaro.zmui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmui.R;

public class ZMUIViewLines extends View {

    /**
     * Shared by drawSolidBar and drawDividers; drawGradientBar builds its own Paint so its shader
     * never lands on this one.
     */
    public Paint paint = new Paint();

    private int width;

    // 1.自定义属性变量
    // 属性:顶部渐变色条正常颜色值(从左往右的颜色值)
    private int normalColor;
    // 属性:顶部渐变色条变化颜色值起始值(从左往右的颜色值)
    private int changeColorStart;
    // 属性:顶部渐变色条变化颜色值结束值(从左往右的颜色值)
    private int changeColorEnd;
    // 属性:顶部渐变条高度
    private int colorHeight;
    // 属性:条与条分割线之间拉开的分割距离
    private int itemLinesWidth;
    // 属性:条为局部变化色的宽度
    private int itemColorWidth;

    // 2.定义状态变量
    // 状态变量:顶部渐变色条的边框的宽度
    private int strokeWidth;

    // 状态变量:顶部渐变色条变化色的宽度
    private int changeColorWidth = 0;
    // 状态变量:判断是单色条还是渐变色条
    private boolean singleColor = false;

    /**
     * 构造方法
     */
    public ZMUIViewLines(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     */
    public ZMUIViewLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法-初始化属性
     */
    public ZMUIViewLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ZMUIViewLines, defStyleAttr,0);
        if(array != null) {

            normalColor = array.getColor(R.styleable.ZMUIViewLines_zmui_normalcolor, Color.WHITE);
            changeColorStart = array.getColor(R.styleable.ZMUIViewLines_zmui_changecolorstart, Color.WHITE);
            changeColorEnd = array.getColor(R.styleable.ZMUIViewLines_zmui_changecolorend, Color.WHITE);
            // Dimensions are truncated to whole pixels and unset ones are 0: a zero colorHeight
            // leaves the bar with no height, and if both spacing dimensions are unset drawDividers
            // returns early.
            colorHeight = (int) array.getDimension(R.styleable.ZMUIViewLines_zmui_colorheight, 0);
            itemLinesWidth = (int) array.getDimension(R.styleable.ZMUIViewLines_zmui_itemlineswidth, 0);
            itemColorWidth = (int) array.getDimension(R.styleable.ZMUIViewLines_zmui_itemcolorwidth, 0);
            // Gives the gradient an initial width from XML, before any call to
            // setSpeakTopLineWidth.
            changeColorWidth = (int) array.getDimension(R.styleable.ZMUIViewLines_zmui_changecolorwidth, 0);
            array.recycle();
        }
    }

    /**
     * 绘制固定背景色，需要考虑:线的宽度、线的颜色
     */
    private void drawSolidBar(Paint paint, Canvas canvas)
    {
        // 3.1.初始化画笔
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(normalColor);
        // 3.2.确定线的位置
        int left = 0;
        // Spans the full cached width from the top edge down to colorHeight; radius 0 makes
        // drawRoundRect a plain rectangle.
        int right = width;
        int top = 0;
        int bottom = colorHeight;
        // 3.3.绘制背景条
        RectF rect = new RectF(left,top,right,bottom);
        canvas.drawRoundRect(rect, 0, 0, paint);
    }

    /**
     * 绘制顶部渐变背景色，需要考虑:线的宽度、线的颜色、渐变色颜色值、渐变色的变化宽度
     */
    private void drawGradientBar(Paint paint, Canvas canvas) {
        // 3.1.创建线的画笔，设置画笔填充，渐变颜色值
        Paint gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeWidth(strokeWidth);
        // The gradient axis runs from the top-left corner to the bottom-right corner of the drawn
        // rectangle, so changeColorStart shows at the top-left and changeColorEnd at the
        // bottom-right.
        gradientPaint.setShader(new LinearGradient(0f, 0f, changeColorWidth, colorHeight, changeColorStart, changeColorEnd, Shader.TileMode.MIRROR));
        // 3.3.绘制靠左变化渐变色条
        canvas.drawRoundRect(new RectF(0, 0, changeColorWidth, colorHeight), 0, 0, gradientPaint);
    }

    /**
     * 绘制渐变条分割线，需要考虑分割线的颜色值、分割线的宽度、分割线的位置
     */
    private void drawDividers(Paint paint, Canvas canvas) {
        // 3.1.设置画笔的颜色和线的宽度
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(itemLinesWidth);
        paint.setStyle(Paint.Style.FILL);

        // Returning when the period is zero keeps the modulo and division below from throwing an
        // ArithmeticException.
        if(itemLinesWidth+itemColorWidth == 0)
            return;
        // 3.2.绘制分割线，判断总线宽度，是否能被(条为局部色的宽度+分割条线的宽度)整除
        int leftWidth = width % (itemLinesWidth+itemColorWidth);
        // With itemColorWidth 8 and itemLinesWidth 2 the period is 10; for width 95, leftWidth is
        // 5 and num starts at 9, then drops to 8 because the width does not divide evenly, while
        // width 100 keeps num at 10.
        int num = width / (itemLinesWidth+itemColorWidth);
        if(leftWidth != 0) {
            num -= 1;
        }
        // 3.2.绘制分割线的位置
        int top = 0;
        int bottom = colorHeight;
        // Runs num + 1 times, one line after each colored segment: in the 95 px case x is 8, 18,
        // ..., 88, each line itemLinesWidth thick and centered on x.
        for(int i = 1; i<=num+1; i++) {
            int x = i*itemColorWidth+(i-1)*itemLinesWidth;
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    /**
     * The passes run in this order so the gradient covers the left part of the solid bar and the
     * dividers sit on top of both.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 3.渲染绘制界面
        // 3.1.绘制固定背景色
        drawSolidBar(paint, canvas);

        // 3.2.绘制渐变背景色的变化色
        if(!singleColor)
            drawGradientBar(paint, canvas);

        // 3.3.绘制分割线
        drawDividers(paint, canvas);
    }

    /**
     * Caches the laid-out width used by drawSolidBar and drawDividers; it updates on every layout
     * pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 1.1.获取控件宽度,在绘制之前获取的宽度
        width = getWidth();
    }

    /**
     * 设置变化条的宽度
     */
    public void setSpeakTopLineWidth(int width) {

        // 1.宽度为-1时只绘制单色条
        if(width == -1)
            singleColor = true;
        else
            singleColor = false;
        // 2.更新变化条宽度并重绘
        changeColorWidth = width;
        // A width of -1 turns the gradient pass off while the solid bar and dividers still draw;
        // any other value, including 0, keeps it on. invalidate schedules onDraw instead of
        // drawing now.
        invalidate();
    }
}
