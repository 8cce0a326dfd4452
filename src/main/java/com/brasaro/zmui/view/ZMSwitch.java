/*
 * Draws an on/off switch from an inflated layout: a colored track container and a thumb image that
 * follows the finger. onTouch and setToggleState write the shared fields (checked, lastState,
 * currentX) and call invalidate. onDraw then turns those fields into a track color and a clamped
 * thumb offset. The listener hears only drags that end in a changed state.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmui.R;

public class ZMSwitch extends RelativeLayout implements View.OnTouchListener {
	private boolean hasListener;// 是否已经设置过监听器
	private boolean touching;// 用户是否触摸开关中
	private int onColor;// 开背景
	private int offColor;// 关背景
	private boolean checked;// 开关状态
	/**
	 * Last finger x in this view's coordinates; onDraw also picks the track color from it, so
	 * setToggleState stores 0 or a large value to match the state.
	 */
	private float currentX;
	private ZMUIRelativeLayout container;
	private TextView onLabel;
	private TextView offLabel;
	private ImageView thumb;
	private View contentView;
	private String tag = "liveapp ZMSwitch";
	private OnSwitchStateListener switchListener;
	private float downX;
	private boolean lastState = true;
	int thumbOffset = 0;

	public ZMSwitch(Context context) {
		this(context, null);
	}

	public ZMSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZMSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// ViewGroups skip onDraw by default; without this the thumb position and track color would
		// never be applied.
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZMUISwitch, defStyleAttr, 0);
		offColor = a.getColor(R.styleable.ZMUISwitch_swc_off, Color.RED);
		onColor = a.getColor(R.styleable.ZMUISwitch_swc_on, Color.GREEN);
		checked = a.getBoolean(R.styleable.ZMUISwitch_swc_status,true);
		a.recycle();
		// Inflates into this view itself, so the lookups below search its new children;
		// setToggleState must run after them because it uses container.
		contentView = LayoutInflater.from(context).inflate(R.layout.zmui_view_switch, this);
		container = contentView.findViewById(R.id.rl_container);
		onLabel = contentView.findViewById(R.id.tv_on);
		offLabel = contentView.findViewById(R.id.tv_off);
		thumb = contentView.findViewById(R.id.iv_btn);
		setToggleState(checked);
		setOnTouchListener(this);
	}

	private void setBitmapLayout(int thumbOffset) {
		thumb.layout(thumbOffset, 0, thumbOffset + thumb.getWidth(), thumb.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.e(tag, "onDraw方法被触发执行 ----------");
		Log.e(tag, "currentx现在的值 " + currentX);
		// The integer half width splits the track: with width 200, currentX 99 gives the off color
		// and 100 the on color.
		if(currentX < container.getWidth() / 2){
			container.changeColor(offColor, 1);
		}else{
			container.changeColor(onColor, 2);
		}
		// While touching, the thumb centers on the finger: currentX 120 with a 60-wide thumb gives
		// offset 90; otherwise checked picks an end.
		if (touching == true) {
			if (currentX > container.getWidth()) {
				thumbOffset = container.getWidth() - thumb.getWidth();
			}else {
				thumbOffset = (int) (currentX - thumb.getWidth() / 2);
			}
		}else {
			if (checked) {
				thumbOffset = container.getWidth() - thumb.getWidth();
			}else{
				thumbOffset = 0;
			}
		}
		// Keeps the thumb inside the track: with width 200 and thumb 60 the range is 0..140, so
		// the 1000 from setToggleState becomes 140.
		if(thumbOffset < 0){
			thumbOffset = 0;
		}else if(thumbOffset > container.getWidth() - thumb.getWidth()){
			thumbOffset = container.getWidth() - thumb.getWidth();
		}
		setBitmapLayout(thumbOffset);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = currentX = motionEvent.getX();
				touching = true;
				break;
			case MotionEvent.ACTION_MOVE:
				currentX = motionEvent.getX();
				break;
			case MotionEvent.ACTION_UP:
				Log.e(tag, "手指离开获取宽度 " + container.getWidth());
				touching = false;
				// Uses the same half-width test as onDraw, so the final color and checked state
				// agree; the thumb snaps to the matching end at once.
				if (currentX < container.getWidth() / 2){
					checked = false;
					setBitmapLayout(0);
				}else{
					checked = true;
					setBitmapLayout(container.getWidth() - thumb.getWidth());
				}
				// The listener fires only when the state differs from the last state it reported.
				// setToggleState also sets lastState.
				if (hasListener && checked != lastState) {
					lastState = checked;
					switchListener.onStateChanged(checked);
				}
				break;
		}
		invalidate();
		// Consuming the down event is what makes the later move and up events arrive here.
		return true;
	}

	public void setOnSwitchStateListener(OnSwitchStateListener listener) {
		hasListener = true;
		switchListener = listener;
	}

	/**
	 * Changes the state without calling the listener.
	 */
	public void setToggleState(boolean state) {
		// When called from the constructor the container has not been laid out, so its size is 0
		// and placement is left to onDraw.
		Log.e(tag, "开关状态改变 " + container.getWidth() + " =--- " + container.getHeight());
		checked = state;
		// Syncing lastState means a later drag that ends in this same state does not fire the
		// listener.
		lastState = state;
		if (state) {
			container.changeColor(onColor, 3);
			// 取一个足够大的值，onDraw中会限制到最右侧
			currentX = 1000;
			thumbOffset = 1000;
		}else{
			container.changeColor(offColor, 4);
			currentX = 0;
			thumbOffset = 0;
		}
		invalidate();
	}
	
	public interface OnSwitchStateListener {
		void onStateChanged(boolean state);
	}
}
