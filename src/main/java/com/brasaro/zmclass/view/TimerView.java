/*
 * A minutes:seconds countdown display that inflates view_timer into itself and takes its starting
 * texts from TimerView attributes (index 0 minutes, 1 seconds). The Handler built in the
 * constructor counts minutes and seconds down by one second on each message whose what is 1, and
 * it writes them to the two text views.
 */
package com.brasaro.zmclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmclass.R;

public class TimerView extends RelativeLayout {

    TextView secondText;
    TextView minutesText;

     TextView tipText ;

    /**
     * Countdown state that the handler reads and decrements; both start at 0.
     */
    private long minutes ;
    private long seconds ;

    /**
     * Cleared when the countdown reaches 0:00.
     */
    boolean running ;



    public TimerView(Context context) {
        this(context,null);
    }


    /**
     * Must run after inflate because it looks up children of the inflated layout.
     */
    private void initViews(){

        secondText = findViewById(R.id.second_text);
        minutesText =  findViewById(R.id.minutes_text);

    }

    public void setMinutesText( String minutes){
        minutesText.setText( minutes );
    }

    public void setSecondText( String second){
        secondText.setText( second );
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 counts as a tick; other messages go straight to the base handler.
                if (msg.what == 1){

                    if (minutes == 0){
                        // At 0 minutes and 0 or fewer seconds, both fields show 00 and running
                        // becomes false; this tick leaves minutes and seconds unchanged.
                        if (seconds <= 0){
                            setMinutesText("00");
                            setSecondText("00");
                            tipText.setText("请等待老师开课!");
                            running = false;
                        }else {
                            seconds --;
                            setMinutesText(""+minutes);
                            // Seconds below 10 get a leading zero, so 5 becomes 05, while minutes
                            // are written without padding.
                            if (seconds>=10){
                                setSecondText(""+seconds );
                            }else {
                                setSecondText("0"+seconds  );
                            }
                        }
                    }else {
                        // Seconds wrap from 0 to 59 while minutes drop by one, so 2:00 shows as 1
                        // and 59.
                        if (seconds == 0){
                            seconds = 59;
                            minutes --;
                            setMinutesText(""+minutes);
                            setSecondText(""+seconds);
                        }else {
                            seconds --;
                            setMinutesText(""+minutes);
                            if (seconds>=10){
                                setSecondText(""+seconds );
                            }else {
                                setSecondText("0"+seconds  );
                            }
                        }
                    }

                }
                super.handleMessage(msg);
            }
        };

        LayoutInflater.from(context).inflate(R.layout.view_timer,this );
        initViews();


        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerView);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            switch (attr){
                case 0:
                    minutesText.setText(ta.getString(attr) );
                    break;
                case 1:
                    secondText.setText(ta.getString(attr));
                    break;

            }
        }
        ta.recycle();
    }






}
