/*
 * LinearLayout that builds its background from the ZMView attributes: fill color, uniform or
 * per-corner rounding, and a border. The constructor reads the attributes in a fixed order. Each
 * step that needs shape drawing reuses the single GradientDrawable from ensureGradientDrawable, so
 * color, stroke and radii accumulate on one object that becomes the background. Rounding takes
 * effect only when zmui_fillet is true.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brasaro.zmui.R;

public class ZMUILinearLayout extends LinearLayout {
	private int backgroundColor = 0;
	private boolean fillet = false;
	float radius;
	GradientDrawable gradientDrawable = null;
	int borderWidth = 0, borderColor = 0;
	float radiusTopLeft = 0, radiusTopRight = 0, radiusBottomLeft = 0, radiusBottomRight = 0;

	public ZMUILinearLayout(Context context) {
		super(context);
	}

	public ZMUILinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZMUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZMView, defStyleAttr, 0);
		if (a != null) {
			ColorStateList colors = a.getColorStateList(R.styleable.ZMView_zmui_backgroundColor);
			if (colors != null) {
				// Resolved once against the current drawable state; 0 is treated as unset, so no
				// background color is applied.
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
			// Per-corner radii are read and applied after the uniform radius, so they are the last
			// radii set on the drawable; any one nonzero corner is enough.
			if (fillet && (radiusTopLeft != 0 || radiusTopRight != 0 || radiusBottomLeft != 0 || radiusBottomRight != 0)) {
				applyCornerRadii();
			}
			a.recycle();
		}
	}

	/**
	 * Creates the drawable on first use and reuses it afterwards, so every attribute step edits
	 * the same object.
	 */
	private void ensureGradientDrawable() {
		if (gradientDrawable == null) {
			gradientDrawable = new GradientDrawable();
		}
	}

	private void applyCornerRadii() {
		ensureGradientDrawable();
		float[] radii = new float[8];
		// GradientDrawable takes x and y radius pairs ordered top-left, top-right, bottom-right,
		// bottom-left; topLeft 8 alone gives [8,8,0,0,0,0,0,0].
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
}
