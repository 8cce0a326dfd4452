/*
 * Relative layout whose background is a fill color, optional uniform or per-corner rounding and an
 * optional border, all read from the ZMView attributes at construction. Every shaped step reuses
 * the one GradientDrawable from ensureGradientDrawable, so color, radii and stroke accumulate on
 * it. changeColor later refills that same drawable, which is how ZMSwitch recolors its track
 * container; the stroke set at construction stays on it.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.brasaro.zmui.R;

/**
 * 继承RelativeLayout类，可以实现圆角和描边的功能。
 * 属性
 * zmui_fillet 设置为true时，圆角生效
 * zmui_radius 设置圆角大小，默认无
 * zmui_borderWidth 设置描边大小，默认无
 * zmui_borderColor 设置描边颜色，默认无
 * @see ZMUIButton
 * @see ZMUILinearLayout
 */
public class ZMUIRelativeLayout extends RelativeLayout {
    private String tag = "ZMLinearLayoutView liveapp";
    private int backgroundColor = 0;
    private boolean fillet = false;
    float radius;
    GradientDrawable gradientDrawable = null;
    int borderWidth = 0, borderColor = 0;
    float radiusTopLeft = 0, radiusTopRight = 0, radiusBottomLeft = 0, radiusBottomRight = 0;

    public ZMUIRelativeLayout(Context context) {
        super(context);
    }

    public ZMUIRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZMUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ZMView, defStyleAttr, 0);
        if (a != null) {
            ColorStateList colors = a.getColorStateList(R.styleable.ZMView_zmui_backgroundColor);
            if (colors != null) {
                // Resolved once against the current drawable state; a result of 0 is treated as no
                // color.
                this.backgroundColor = colors.getColorForState(getDrawableState(), 0);
                if (this.backgroundColor != 0) {
                    setBackgroundColor(this.backgroundColor);
                }
            }
            this.fillet = a.getBoolean(R.styleable.ZMView_zmui_fillet, false);
            if (this.fillet) {
                ensureGradientDrawable();
                if (this.backgroundColor != 0) {
                    this.gradientDrawable.setColor(this.backgroundColor);
                    setBackground(this.gradientDrawable);
                }
            }
            radius = a.getDimensionPixelSize(R.styleable.ZMView_zmui_radius, 0);
            // The uniform radius comes before the per-corner radii, so when both are given the
            // per-corner values are set last.
            if (fillet && radius != 0) {
                setRadius(radius);
            }
            borderWidth = a.getDimensionPixelSize(R.styleable.ZMView_zmui_borderWidth, 0);
            borderColor = a.getColor(R.styleable.ZMView_zmui_borderColor, 0);
            if (borderWidth != 0) {
                applyBorder();
            }
            radiusTopLeft = a.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusTopLeft, 0);
            radiusTopRight = a.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusTopRight, 0);
            radiusBottomLeft = a.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusBottomLeft, 0);
            radiusBottomRight = a.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusBottomRight, 0);
            if (fillet && (radiusTopLeft != 0 || radiusTopRight != 0 || radiusBottomLeft != 0 || radiusBottomRight != 0)) {
                applyCornerRadii();
            }
        }
    }

    private void ensureGradientDrawable() {
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
        }
    }

    private void applyCornerRadii() {
        ensureGradientDrawable();
        float[] radii = new float[8];
        // GradientDrawable takes x and y radius pairs ordered top-left, top-right, bottom-right,
        // bottom-left; bottomRight 12 alone gives [0,0,0,0,12,12,0,0].
        radii[0] = radii[1] = radiusTopLeft;
        radii[2] = radii[3] = radiusTopRight;
        radii[4] = radii[5] = radiusBottomRight;
        radii[6] = radii[7] = radiusBottomLeft;
        this.gradientDrawable.setCornerRadii(radii);
        setBackground(this.gradientDrawable);
    }

    private void applyBorder() {
        ensureGradientDrawable();
        this.gradientDrawable.setStroke(borderWidth, borderColor);
        setBackground(this.gradientDrawable);
    }

    private void setRadius(float radius) {
        if (!fillet) {
            return;
        }
        ensureGradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        setBackground(gradientDrawable);
    }

    /**
     * Unlike setRadius, this does not check fillet, so the drawable becomes the background even
     * when rounding was not enabled in XML.
     */
    private void applyRadiusAndColor(float radius, int color) {
        ensureGradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        setBackground(gradientDrawable);
    }

    /**
     * type is only logged. Each call sets the shared drawable's fill to color and a uniform corner
     * radius of 51 pixels, regardless of zmui_radius; ZMSwitch passes its on or off color here
     * from onDraw and setToggleState.
     */
    public void changeColor(int color, int type){
        Log.e(tag, "颜色变化 " + type);
        applyRadiusAndColor(51, color);
    }

}
