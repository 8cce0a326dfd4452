/*
 * A settings row that inflates view_item_setting into itself and fills a label, description text,
 * right-side image and optional left icon from SettingItemView XML attributes. After construction,
 * public methods change the description text, toggle the red text view, and load a circle-cropped
 * image from a URL into the right-side image.
 */
package com.brasaro.zmclass.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.common.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class SettingItemView extends RelativeLayout {

    ImageView descImage;
    TextView descView;
    TextView descTextView;
    TextView redText ;
    ImageView leftIcon;


    public SettingItemView(Context context) {
        // Both shorter constructors chain to the three-argument one, passing null attributes and
        // style 0, so inflation happens in one place.
        this(context,null);
    }


    /**
     * Must run after inflate because it looks up children of the inflated layout.
     */
    private void initViews(){
        leftIcon = findViewById(R.id.icon_left_item);
        descView = findViewById(R.id.desc_item);
        descTextView =  findViewById(R.id.desc_text_item);
        descImage = findViewById(R.id.desc_img_item);
        redText = findViewById( R.id.tv_redtext );
    }
    public void setRedTextVisible( boolean isVisible){
        // Hiding uses GONE, so the red text takes no space in the row.
        if (isVisible){
            redText.setVisibility( VISIBLE );
        }else {
            redText.setVisibility( GONE );
        }
    }
    public void loadDescImage( Activity context , String url){
        // Skips loading when AppUtils reports the activity destroyed; otherwise Glide loads the
        // URL with a circle crop into descImage.
        if (!AppUtils.isActivityDestroyed( context )){
            Glide.with( context ).load( url ).apply( RequestOptions.bitmapTransform(new CircleCrop()) )
                    .into(descImage);
        }
    }

     public void setDesc_text_item( String desc ){
        descTextView.setText( desc );
     }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views to this RelativeLayout before
        // initViews looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_item_setting,this );
        initViews();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        int indexCount = ta.getIndexCount();
        // Indices map into R.styleable.SettingItemView: 0 right image, 1 desc, 2 desc text, 3 left
        // icon. leftIcon is set GONE on every pass, and only case 3 makes it visible. With no
        // attributes, it keeps the layout default.
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            leftIcon.setVisibility( GONE);
            switch (attr){
                case 1:
                    descView.setText(ta.getString(attr) );
                    break;
                case 2:
                    descTextView.setText(ta.getString(attr));
                    break;
                case 0:
                    descImage.setImageResource(ta.getResourceId(attr, 0));
                    break;
                case 3:
                    leftIcon.setVisibility( VISIBLE );
                    leftIcon.setImageResource( ta.getResourceId( attr ,0));
                    break;

            }
        }
        // recycle hands the TypedArray back to the framework, and ta is not used after it.
        ta.recycle();



    }



}
