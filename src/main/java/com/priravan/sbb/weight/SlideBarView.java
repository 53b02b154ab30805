/*
 * A vertical index bar that splits its height into equal rows, one per entry of LETTERS, and draws
 * each label centred in its row. A touch maps the finger's y position to a row. choose remembers
 * the last reported row, so the listener and the preview TextView are only told when the row
 * changes. Lifting or cancelling resets choose and hides the TextView.
 */
package com.priravan.sbb.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priravan.sbb.R;

/**
 * The index bar beside the country list: 热门 and A to Z from top to bottom. Touching a letter reports
 * it to the listener and shows it in the TextView given to setTextView until the finger lifts.
 */
public class SlideBarView extends View {
    /**
     * There are 27 entries, and their order is both the top-to-bottom drawing order and the index
     * space used by onTouchEvent.
     */
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 matches no row, so the first touch of each gesture always reports.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ContextCompat.getColor(context, R.color.gray4));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        // The text takes the smaller of 70% of a row and the width divided by 2.2. Example: height
        // 540 and width 44 give rows of 20 and a size of min(14, 20) = 14.
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() / 2.2f));
        for (int i = 0; i < LETTERS.length; i++) {
            // Places each baseline three quarters of the way down its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 65 give 65 / 540 * 27 = 3.25, so index 3, which is "C". A y
        // past the bottom gives 27 or more.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) textView.setVisibility(INVISIBLE);
            return true;
        }
        // The range check drops positions dragged above or below the bar; the cast truncates
        // toward zero, so only y values more than one row above the top reach -1.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
