package com.priravan.sbb.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A TextView with a bar under its text in the colour given to setParam.
 */
public class UnderlineTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0);
    }

    /**
     * @param colorResId colour resource of the underline
     */
    public void setParam(int colorResId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the bar covers the lower part of the text line, drawn behind the text
        float bottom = getHeight() - getPaddingBottom();
        float height = getTextSize() / 3;
        canvas.drawRect(getPaddingLeft(), bottom - height, getWidth() - getPaddingRight(), bottom, paint);
        super.onDraw(canvas);
    }
}
