/*
 * Draws a two-state switch: a pill-shaped track in the checked or unchecked colour, with a circle
 * at the right end when checked and at the left end otherwise. A click reaches performClick, which
 * flips the state through setChecked. setChecked ignores a repeat of the current state; otherwise
 * it redraws and notifies the listener. The initial sb_checked value is assigned directly in the
 * constructor, so the listener never hears of it.
 */
package com.priravan.sbb.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.priravan.sbb.R;

/**
 * An on/off switch: a rounded track with a round button, toggled by a click. Attributes read:
 * sb_checked, sb_checked_color, sb_uncheck_color, sb_button_color.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int checkedColor, uncheckColor, buttonColor;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        checked = a.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, ContextCompat.getColor(context, R.color.primary));
        uncheckColor = a.getColor(R.styleable.SwitchButton_sb_uncheck_color, ContextCompat.getColor(context, R.color.gray3));
        buttonColor = a.getColor(R.styleable.SwitchButton_sb_button_color, ContextCompat.getColor(context, R.color.white));
        a.recycle();
        // A plain View is not clickable by default; this makes taps reach performClick.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Returning early keeps the listener from firing when nothing changes.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        // The listener fires both for clicks and for calls from code.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before super.performClick, so an OnClickListener on this view
        // already sees the new value.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both track ends semicircles. Example: 100 by 50 gives
        // r 25 and a circle of radius 21.25 centred at x 75 when checked, or 25 when not.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? checkedColor : uncheckColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(buttonColor);
        canvas.drawCircle(checked ? w - r : r, r, r * 0.85f, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
