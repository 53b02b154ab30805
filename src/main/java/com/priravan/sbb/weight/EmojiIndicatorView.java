/*
 * Draws a row of count dots, centred horizontally and vertically, with the dot at index current in
 * the primary colour and the rest in gray. Each setter stores its value and calls invalidate, so
 * onDraw repaints from the new count and current.
 */
package com.priravan.sbb.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.priravan.sbb.R;

/**
 * One dot a page of the emoji pager, centred in a row; the current page's dot is marked.
 */
public class EmojiIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentIndicator(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 4dp, limited to half the view height so each dot fits vertically.
        float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float step = radius * 4;
        // Dot centres are 4 radii apart. For example, with count 3 and radius 8px the centres span
        // 64px, x starts at (width - 64) / 2, and the middle dot sits at the centre. With count 0
        // nothing is drawn.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.primary : R.color.gray3));
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
