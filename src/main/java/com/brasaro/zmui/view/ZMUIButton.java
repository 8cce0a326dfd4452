/*
 * Button whose background comes from the ZMView attributes: a fill color, an optional rounded
 * GradientDrawable and an optional border. The constructor reads the attributes in turn. Each step
 * that needs shape drawing goes through ensureGradientDrawable, so color, corner radius and stroke
 * land on one GradientDrawable that becomes the background.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brasaro.zmui.R;

public class ZMUIButton extends AppCompatButton {

	private int backgroundColor = 0;
	private ColorStateList textColor = null;
	private boolean fillet = false;
	float radius;
	GradientDrawable gradientDrawable = null;
	int borderWidth = 0;
	int borderColor = 0;

	public ZMUIButton(Context context) {
		super(context);
	}

	public ZMUIButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZMUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		radius = 0;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZMView, defStyleAttr, 0);
		if (a != null) {
			ColorStateList colors = a.getColorStateList(R.styleable.ZMView_zmui_backgroundColor);
			if (colors != null) {
				// The color list is resolved once against the current drawable state, so later
				// state changes leave the background as is; 0 counts as no color.
				backgroundColor = colors.getColorForState(getDrawableState(), 0);
				if (backgroundColor != 0) {
					setBackgroundColor(backgroundColor);
				}
			}
			textColor = a.getColorStateList(R.styleable.ZMView_zmui_textColor);
			if (textColor != null) {
				setTextColor(textColor);
			}
			fillet = a.getBoolean(R.styleable.ZMView_zmui_fillet, false);
			if (fillet) {
				ensureGradientDrawable();
				if (backgroundColor != 0) {
					gradientDrawable.setColor(backgroundColor);
					setBackgroundDrawable(gradientDrawable);
				}
			}
			// Radius is applied only when fillet is true, so a radius without fillet leaves square
			// corners.
			radius = a.getDimensionPixelSize(R.styleable.ZMView_zmui_radius, 0);
			if (fillet && radius != 0) {
				setRadius(radius);
			}
			borderWidth = a.getDimensionPixelSize(R.styleable.ZMView_zmui_borderWidth, 0);
			borderColor = a.getColor(R.styleable.ZMView_zmui_borderColor, 0);
			// The border does not depend on fillet; it installs the shared drawable, which has a
			// fill color only if the fillet step set one.
			if (borderWidth != 0) {
				applyBorder();
			}
		}
	}

	private void ensureGradientDrawable() {
		if (gradientDrawable == null) {
			gradientDrawable = new GradientDrawable();
		}
	}

	private void applyBorder() {
		ensureGradientDrawable();
		gradientDrawable.setStroke(borderWidth, borderColor);
		setBackground(gradientDrawable);
	}

	private void setRadius(float radius) {
		if (!fillet) {
			return;
		}
		ensureGradientDrawable();
		gradientDrawable.setCornerRadius(radius);
		setBackgroundDrawable(gradientDrawable);
	}

	/**
	 * 设置按钮背景色，fillet属性为true且圆角不为0时以圆角背景显示。
	 *
	 * @param color backgroundColor
	 */
	public void setZMUIBackgroundColor(int color) {
		// The plain color is set first; when rounding is active and the color is nonzero, the
		// shared rounded drawable filled with the same color replaces it.
		setBackgroundColor(color);
		if (fillet && radius != 0) {
			ensureGradientDrawable();
			if (color != 0) {
				gradientDrawable.setColor(color);
				setBackgroundDrawable(gradientDrawable);
			}
		}
	}
}
