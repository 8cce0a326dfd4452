/*
 * Counts down on a TextView used as a resend button. Each tick disables clicks and shows the
 * remaining whole seconds; onFinish restores the resend text and enables the view again.
 */
package com.brasaro.zmclass.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer{

    private TextView textView;
    public SmsCodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText("重发验证码");
        textView.setClickable(true);
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(millisUntilFinished/1000 + "秒后重发");
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colors the first two characters red, so "59秒后重发" highlights "59"; under ten seconds the
        // span covers the digit and 秒.
        spannableString.setSpan(span, 0, 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

}
