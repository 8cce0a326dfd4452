/*
 * Shows a minutes:seconds countdown inflated from R.layout.view_timer, with a tip line under it.
 * All three constructors chain to the three-argument one, which inflates the layout, binds the
 * text views and then applies any minutesText or secondText attributes. Each handler message with
 * what 1 moves the countdown back one second and rewrites the texts. When no time remains, it
 * shows 00:00, sets the waiting tip and clears running. Whoever sends the messages sets the pace.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaro.zmlive.R;

public class TimerView extends RelativeLayout{

    TextView minutesTextView;
    TextView secondTextView;
    TextView tipTextView;
    /**
     * Minutes and seconds are stored apart; seconds stay between 0 and 59 while minutes are above
     * zero.
     */
    private long remainingSeconds;
    private long remainingMinutes;
    boolean running;
    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This must run after inflation, or every lookup returns null and later setText calls throw.
     */
    private  void bindViews(){
        minutesTextView = findViewById(R.id.minutes_text);
        secondTextView = findViewById(R.id.second_text);
        tipTextView = findViewById(R.id.tip_text);
    }

    public void setMinutesText(String text){
        minutesTextView.setText(text);
    }

    public void setSecondText(String text){
        secondTextView.setText(text);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){

                // In the last minute only seconds count down. Once they reach 0, further ticks
                // just show 00:00 again.
                if (remainingMinutes == 0){
                    if (remainingSeconds <= 0){
                        setMinutesText("00");
                        setSecondText("00");
                        tipTextView.setText("请等待老师开课!");
                        running = false;
                    }else {
                        remainingSeconds--;
                        setMinutesText(remainingMinutes + "");
                        if (remainingSeconds >= 10){
                            setSecondText(remainingSeconds + "");
                        }else {
                            // Seconds under 10 get a leading zero, for example 5 shows as "05".
                            setSecondText("0" + remainingSeconds);
                        }
                    }
                }else {
                    // Example: 3:00 becomes 2:59. Minutes are never zero-padded, so "2" is shown.
                    if (remainingSeconds == 0){
                        remainingSeconds = 59;
                        remainingMinutes--;
                        setMinutesText(remainingMinutes + "");
                        setSecondText(remainingSeconds + "");
                    }else {
                        remainingSeconds--;
                        setMinutesText(remainingMinutes + "");
                        if (remainingSeconds >= 10){
                            setSecondText(remainingSeconds + "");
                        }else {
                            setSecondText("0" + remainingSeconds);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as the root attaches the children first, so bindViews can find them.
        LayoutInflater.from(context).inflate(R.layout.view_timer,this);
        bindViews();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerView);
        int N = a.getIndexCount();
        // getIndex visits only attributes actually set in XML, so unset texts keep their layout
        // values.
        for (int i = 0;i< N;++i){
            int attr=a.getIndex(i);
            if (attr == R.styleable.TimerView_secondText){
               secondTextView.setText(a.getString(attr));
            }else if (attr == R.styleable.TimerView_minutesText){
                minutesTextView.setText(a.getString(attr));
            }
        }
        a.recycle();


    }
}
