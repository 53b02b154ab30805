/*
 * Counts down on a TextView for a resend action. Each tick makes the view unclickable and shows
 * the whole seconds left before a resend hint. When the timer finishes, the given text comes back
 * and the view is clickable again. Example: with 59,500 ms left, the view shows 59.
 */
package com.priravan.sbb.utils;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

public class CountDownTimerUtil extends CountDownTimer {
    private TextView mTextView;
    private String text;

    public CountDownTimerUtil(TextView mTextView, long millisInFuture, long countDownInterval, String text) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText(text);
        mTextView.setClickable(true);
    }
}
