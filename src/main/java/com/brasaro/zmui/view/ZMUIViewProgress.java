/*
 * Draws a progress readout whose horizontal position follows progress, a pixel offset rather than
 * a percentage: a text label plus an icon bitmap placed relative to that offset. The constructor
 * reads text color, size and icon from XML, and setProgressText stores new values and invalidates.
 * onDraw saves the canvas in a field, then drawProgressText draws the label and calls drawIcon, so
 * the icon is painted after, and over, the text. Once progress reaches a 55 dp threshold the label
 * moves from the right of the offset to end just past it.
 */
package com.brasaro.zmui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmlive.utils.DensityUtil;
import com.brasaro.zmui.R;

public class ZMUIViewProgress extends View {

    private Context context;

    public Paint textPaint = new Paint();
    /**
     * Valid only during onDraw; it is null before the first draw pass, and both drawing helpers
     * read it.
     */
    public Canvas canvas = null;

    // 1.自定义属性
    // 属性:进度条显示字体颜色
    private int textColor;
    // 属性:进度条字体大小
    private float textSize;
    // 属性:进度条比例icon图标
    private int iconResId;

    // 2.定义状态变量
    // 状态变量:进度条显示的内容
    private String text = "0%";
    // 状态变量:进度条显示进度
    private int progress;

    /**
     * 构造方法
     */
    public ZMUIViewProgress(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     */
    public ZMUIViewProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法-初始化属性
     */
    public ZMUIViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ZMUIViewProgress, defStyleAttr,0);
        if(array != null) {

            textColor = array.getColor(R.styleable.ZMUIViewProgress_zmui_textcolor, Color.BLACK);
            // getDimension returns pixels, so the fallback of 14 means 14 px, not 14 sp.
            textSize = array.getDimension(R.styleable.ZMUIViewProgress_zmui_textsize, 14);
            // Without an icon attribute the view falls back to a bundled drawable.
            iconResId = array.getResourceId(R.styleable.ZMUIViewProgress_zmui_src, R.drawable.apprise_talktime_pic);
            array.recycle();
        }
    }

    /**
     * 绘制图标，需要考虑:进度、图片id、画布
     */
    private void drawIcon() {

        // 3.1.计算用于比较进度的宽度
        int conWidth = DensityUtil.dpToPx(context, 55);
        // 3.2.使用Bitmap获取图片资源
        Bitmap bitmap = null;
        // Both branches decode the icon and draw it at the same spot, progress + 6 dp from the
        // left and flush with the top, so the threshold does not move the icon.
        if(progress < conWidth) {
            bitmap = BitmapFactory.decodeResource(getResources(), iconResId, null);
            canvas.drawBitmap(bitmap, progress + DensityUtil.dpToPx(context, 6), 0, textPaint);
        }
        else {
            bitmap = BitmapFactory.decodeResource(getResources(), iconResId, null);
            canvas.drawBitmap(bitmap, progress+DensityUtil.dpToPx(context, 6), 0, textPaint);
        }

    }

    /**
     * 绘制进度条显示内容，需要考虑:进度、字体颜色、字体大小、文本内容、画布
     */
    private void drawProgressText() {

        // 4.1.计算用于比较进度的宽度
        int conWidth = DensityUtil.dpToPx(context, 55);
        // 4.2.判断文本显示位置，跟横向滑动进度进行比较
        if(progress < conWidth) {
            // Below the threshold the text starts 33 dp right of the offset; if dpToPx gives 2 px
            // per dp, conWidth is 110 and a progress of 50 puts the text at x = 116.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(5);
            // 确定文本的绘制位置
            int left = progress + DensityUtil.dpToPx(context, 33);
            // The baseline is fixed 15 dp from the top in both branches; only x depends on
            // progress.
            int top = DensityUtil.dpToPx(context, 15);
            // 在画布上面绘制文本
            canvas.drawText(text, left, top, textPaint);
        }
        else {
            // At or past the threshold the text ends 4 dp past progress; the paint is set up first
            // so measureText uses the current size, and with 2 px per dp, progress 200 and a 40 px
            // label give left = 168.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(5);
            // 确定文本的绘制位置
            float left = progress - textPaint.measureText(text) + DensityUtil.dpToPx(context, 4);
            int top = DensityUtil.dpToPx(context, 15);
            // 在画布上面绘制文本
            canvas.drawText(text, left, top, textPaint);
        }

        // Called last so the icon draws over any overlapping text.
        this.drawIcon();
    }

    /**
     * 更新进度和显示的文本并重绘进度条
     */
    public void setProgressText(int progress, String text, int color ) {

        // Setting the fields alone does not repaint; invalidate schedules onDraw, which reads both
        // values.
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stored before drawProgressText because the helpers read the canvas field instead of a
        // parameter.
        this.canvas = canvas;
        this.drawProgressText();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
