/*
 * A title bar inflated from view_topbar, with a left image, a title, and a right image and text.
 * The constructor applies TopBarView XML attributes, then wires the clicks: the left area finishes
 * the hosting Activity, and the right area forwards to an OnViewClickListener registered through
 * setOnViewClick. Setters change the title, right text, images and text sizes after construction.
 */
package com.brasaro.zmclass.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmclass.R;

/**
 * 自定义topBar
 */
public class TopBar extends RelativeLayout {
    /** 图片视图 + 标题 + 右侧文字*/
    private TextView titleView, rightTextView;
    private ImageView leftImage,rightImage;

    /** 左侧按钮的布局和右侧按钮的布局 */
    private LinearLayout leftLayout, rightLayout;

    /**
     * Null until setOnViewClick is called; right-area clicks are ignored while it is null.
     */
    private OnViewClickListener clickListener;


    public TopBar(Context context) {
        // Chains to the two-argument constructor with null attributes, which chains again with
        // style 0.
        this(context, null);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        rightTextView = findViewById(R.id.tv_right);

        leftImage = findViewById(R.id.iv_left);
        rightImage = findViewById(R.id.iv_right);

        leftLayout = findViewById(R.id.layout_left);
        rightLayout = findViewById(R.id.layout_right);
    }

    /**
     * 左侧图片
     *
     * @param left
     */
    public void setLeftDrawable(int left) {
        // The null check guards against the image view not being found in the inflated layout.
        if (leftImage != null) {
            leftImage.setImageResource(left);
        }
    }

    /**
     * 设置点击监听接口
     * @param listener
     */
    public void setOnViewClick(OnViewClickListener listener){
        // Replaces any earlier listener, and passing null stops right-area callbacks.
        this.clickListener = listener;
    }


    /**
     * 右侧图片
     *
     * @param right
     */
    public void setRightDrawable(int right) {
        if (rightImage != null) {
            rightImage.setImageResource(right);
        }
    }

    /**
     * 右侧文字
     *
     * @param rightText
     */
    public void setRightText(String rightText) {
        // Null or empty text is ignored, so this cannot clear the right text.
        if (!TextUtils.isEmpty(rightText))
            rightTextView.setText(rightText);
    }

    /**
     * 右侧文字大小
     *
     * @param rightTextSize
     */
    public void setRightTextSize(int rightTextSize) {
        if (rightTextView != null) {
            // The size is taken in scaled pixels, so 14 means 14sp.
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
        }
    }

    /**
     * 设置topbar标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // As with setRightText, a null or empty title leaves the current one unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 设置topbar标题大小
     *
     * @param titleSize
     */
    public void setTitleSize(int titleSize) {
        // The title size is also taken in scaled pixels.
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
    }



    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and initViews come before attribute handling because every attribute case
        // writes into an inflated child view.
        LayoutInflater.from(context).inflate(R.layout.view_topbar,this );
        initViews();
        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBarView,
                defStyleAttr, 0);
        // defStyleAttr is passed through so a theme style can supply defaults, and getIndexCount
        // covers only the attributes that have values.
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            // Indices into R.styleable.TopBarView: 0 title colour, 1 title, 2 hide left image, 3
            // left image, 5 right image, 6 right text, 7 right text colour. Index 4 and any others
            // are ignored.
            switch (attr){
                case 1:
                    titleView.setText(ta.getString(attr)  );
                    break;
                case 0:
                    titleView.setTextColor(ta.getColor(attr, Color.BLACK));
                    break;
                case 3:
                    leftImage.setImageResource(ta.getResourceId(attr, 0));
                    break;
                case 2:
                    // Only a true value hides the left image; false leaves it as laid out.
                    if (ta.getBoolean(attr, false)) {
                        leftImage.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    rightImage.setImageResource(ta.getResourceId(attr, 0));
                    break;
                case 6:
                    rightTextView.setText(ta.getString(attr));
                    break;
                case 7:
                    rightTextView.setTextColor(ta.getColor(attr, Color.BLACK));
                    break;
            }
        }

        ta.recycle();
        // The left area finishes the hosting screen only when the context is an Activity;
        // otherwise the click does nothing.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity)
                    ((Activity) context).finish();
            }
        });

        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onRightClick();
                }
            }
        });


    }

    /**
     * The callback for taps on the right area, registered with setOnViewClick; the left area has
     * no callback.
     */
    public interface OnViewClickListener {

        public void onRightClick();
    }

}
