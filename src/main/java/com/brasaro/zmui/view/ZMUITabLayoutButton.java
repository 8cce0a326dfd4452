/*
 * Draws one tab of a tab strip: a label centered horizontally, colored and sized by whether the
 * tab is selected, and, only when selected, a rounded underline centered beneath it. The
 * constructor reads every look from XML attributes once, and onLayout caches the width that
 * drawing needs for centering. onDraw stores the canvas in a field and then calls drawLabel, which
 * calls drawUnderline, so both helpers work only during a draw pass.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmlive.utils.DensityUtil;
import com.brasaro.zmui.R;

public class ZMUITabLayoutButton extends View {

    private Context context;

    /**
     * Reused on every draw; drawLabel sets its color and size each time, so a change of the
     * selected state takes effect on the next draw.
     */
    public Paint textPaint = new Paint();
    public Paint linePaint = new Paint();
    /**
     * Set by onDraw before any helper runs and null until the first draw, so calling drawLabel or
     * drawUnderline outside a draw pass would throw a NullPointerException.
     */
    public Canvas canvas = null;

    /**
     * Cached view width in pixels from onLayout; both the label and the underline center on it.
     */
    private int width;

    // 1.自定义属性变量
    // 属性:未选中tab字体颜色
    private int unselectTextColor;
    // 属性:选中tab字体颜色
    private int selectTextColor;
    // 属性:tab字体内容
    private String content;
    // 属性:未选中tab字体大小
    private float unselectTextSize;
    // 属性:选中tab字体大小
    private float selectTextSize;
    // 属性:tab下划线的圆角
    private int lineRadius;
    // 属性:tab下划线的颜色值
    private int lineColor;
    // 属性:tab下划线的长度
    private float lineWidth;
    // 属性:tab下划线的高度
    private float lineHeight;
    // 属性:tab文字的高度
    private float tabTextHeight;


    // 2.定义状态变量
    // 状态变量:是否选中了tab，默认是false
    boolean selected;

    /**
     * 构造方法
     */
    public ZMUITabLayoutButton(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     */
    public ZMUITabLayoutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法-初始化属性
     */
    public ZMUITabLayoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.selected = false;

        // 初始化属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ZMUITabButton, defStyleAttr,0);
        // Attributes left unset fall back to 0, meaning a transparent color and a zero size. An
        // unset content string becomes empty.
        if(array != null){

            unselectTextColor = array.getColor(R.styleable.ZMUITabButton_zmui_tabTextUnselectColor, 0);
            selectTextColor = array.getColor(R.styleable.ZMUITabButton_zmui_tabTextSelectColor, 0);

            content = array.getString(R.styleable.ZMUITabButton_zmui_tabTextContent);
            if(content == null)
                content = "";

            unselectTextSize = array.getDimension(R.styleable.ZMUITabButton_zmui_tabTextUnSelectContentSize, 0.0F);
            selectTextSize = array.getDimension(R.styleable.ZMUITabButton_zmui_tabTextSelectContentSize, 0.0F);

            lineRadius = array.getDimensionPixelSize(R.styleable.ZMUITabButton_zmui_tabLineRadius, 0);
            lineColor = array.getColor(R.styleable.ZMUITabButton_zmui_tabTabLineColor, 0);

            lineWidth = array.getDimension(R.styleable.ZMUITabButton_zmui_tabTabLineWidth, 0.0F);
            lineHeight = array.getDimension(R.styleable.ZMUITabButton_zmui_tabTabLineHeight, 0.0F);
            tabTextHeight = array.getDimension(R.styleable.ZMUITabButton_zmui_tabTabTextHeight, 0.0F);
            array.recycle();
        }
    }

    /**
     * 绘制选中的tab下划线，需要考虑:文字的高度、字体大小、线的长度、线的颜色、线的宽度、线的位置
     */
    private void drawUnderline() {
        // 3.1.设置线的颜色，初始化画笔
        linePaint.setColor(lineColor);
        textPaint.setStrokeWidth(5);
        textPaint.setStyle(Paint.Style.FILL);

        // 3.2.确定线的位置
        float left = (width - lineWidth) / 2f;
        // The underline is centered: for a width of 200 px and a lineWidth of 40 px, left is 80
        // and right is 120.
        float right = (width - lineWidth) / 2f + lineWidth;
        // The vertical position is built from the selected text size, a 10 dp gap and
        // tabTextHeight, and bottom adds lineHeight, so a zero lineHeight gives an empty
        // rectangle.
        float top = selectTextSize + DensityUtil.dpToPx(context, 10) + tabTextHeight;
        float bottom = selectTextSize + DensityUtil.dpToPx(context, 10) + tabTextHeight + lineHeight;
        // 3.3.绘制线的位置
        RectF rect = new RectF(left,top,right,bottom);
        // lineRadius rounds the x and y corners equally; 0 gives square ends.
        canvas.drawRoundRect(rect, lineRadius, lineRadius, linePaint);
    }

    /**
     * 绘制tab的文字，需要考虑:字体颜色、字体的内容，字体大小、设置未选中的字体颜色变化
     */
    private void drawLabel() {

        // 4.1.初始化字体画笔
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);

        // 4.2.根据是否选中，设置字体颜色和大小
        if(selected) {
            // Color and size are set on textPaint before measureText below, because the measured
            // width depends on the current text size.
            textPaint.setColor(selectTextColor);
            textPaint.setTextSize(selectTextSize);
        }
        else {
            textPaint.setColor(unselectTextColor);
            textPaint.setTextSize(unselectTextSize);
        }
        // 4.3.确定字体的位置
        float left = (width - textPaint.measureText(content)) / 2f;
        // The baseline always comes from selectTextSize, not the current size, so it stays at the
        // same height when the tab toggles; left centers the measured text, e.g. width 200 and a
        // 60 px label give 70.
        float top = selectTextSize + DensityUtil.dpToPx(context, 5);
        // 4.4.绘制字体的位置
        canvas.drawText(content, left, top, textPaint);

        // 4.5.如果选中了才显示选项卡的下划线
        if(selected)
            drawUnderline();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must be stored before drawLabel, which reads this field instead of taking the canvas as
        // a parameter.
        this.canvas = canvas;
        drawLabel();
    }

    /**
     * Reads the width after layout so the centering math in onDraw uses the current size; it runs
     * again on every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 1.1.获取控件宽度,在绘制之前获取的宽度
        width = getWidth();
    }
}
