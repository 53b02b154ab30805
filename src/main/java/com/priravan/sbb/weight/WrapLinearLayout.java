/*
 * Flow layout. onMeasure and onLayout each walk the visible children in index order with the same
 * rule: a child starts a new line when adding horizontalSpace and its width would pass the width
 * inside the padding. The first child of a line is placed even when it is wider. onMeasure adds up
 * line heights and verticalSpace to size the layout. onLayout regroups the children into lines
 * using their measured widths, then shifts each line by gravity or, with isFull, widens every
 * child by an equal share of the spare width and remeasures it.
 */
package com.priravan.sbb.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.sbb.R;

/**
 * Lays its children out in add order from left to right, starting a new line when the width runs out.
 * Attributes: horizontal_Space / vertical_Space between children and lines, gravity of each line
 * (left, right, center), and isFull, which spreads a line's spare width over its children. Defaults: the
 * style WarpLinearLayoutDefault.
 */
public class WrapLinearLayout extends ViewGroup {
    /**
     * Values of the gravity attribute; any other value leaves lines at the left.
     */
    private static final int LEFT = 0, RIGHT = 1, CENTER = 2;

    private int gravity;
    private int horizontalSpace;
    private int verticalSpace;
    private boolean isFull;

    public WrapLinearLayout(Context context) {
        this(context, null);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WrapLinearLayout, 0, R.style.WarpLinearLayoutDefault);
        gravity = a.getInt(R.styleable.WrapLinearLayout_gravity, LEFT);
        horizontalSpace = a.getDimensionPixelSize(R.styleable.WrapLinearLayout_horizontal_Space, 0);
        verticalSpace = a.getDimensionPixelSize(R.styleable.WrapLinearLayout_vertical_Space, 0);
        isFull = a.getBoolean(R.styleable.WrapLinearLayout_isFull, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width no line ever breaks, so all children are measured as one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxLine = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the whole available width, not against what is left
            // on the current line.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Example: maxLine 300, space 10 and widths of 100: the second child brings the line
            // to 210, and the third would make 320, so it starts a new line at 100.
            if (!first && !unbounded && lineWidth + horizontalSpace + w > maxLine) {
                width = Math.max(width, lineWidth);
                // The finished line's height and the gap below it are added only when another line
                // starts, so the last line gets no trailing verticalSpace.
                height += lineHeight + verticalSpace;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += first ? w : horizontalSpace + w;
                lineHeight = Math.max(lineHeight, h);
            }
            first = false;
        }
        // The width is the widest line plus padding; resolveSize then fits both sizes to the
        // parent's specs.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Line breaks here come from the width actually given in layout, using the same test as
        // onMeasure.
        int maxLine = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // collect one line: children [start, end)
            int end = start, lineWidth = 0, lineHeight = 0, count = 0;
            for (; end < getChildCount(); end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) continue;
                int w = child.getMeasuredWidth();
                // Breaking leaves end on the child that did not fit, so that child opens the next
                // line.
                if (count > 0 && lineWidth + horizontalSpace + w > maxLine) break;
                lineWidth += count > 0 ? horizontalSpace + w : w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                count++;
            }
            // Clamped to 0 when a single child is wider than the line.
            int spare = Math.max(0, maxLine - lineWidth);
            // Example: maxLine 300 and a line of 100 + 10 + 100 leave a spare of 90, so each of
            // the two children grows by 45; any remainder of the division stays blank at the
            // right.
            int extra = isFull && count > 0 ? spare / count : 0;
            int left = getPaddingLeft();
            // Gravity only applies without isFull, because isFull already uses up the spare width.
            if (!isFull && gravity == RIGHT) left += spare;
            if (!isFull && gravity == CENTER) left += spare / 2;
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                int w = child.getMeasuredWidth() + extra;
                if (extra > 0) {
                    // Remeasures with EXACTLY specs so the widened child's content fills its new
                    // width while its height stays the same.
                    child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                child.layout(left, top, left + w, top + child.getMeasuredHeight());
                left += w + horizontalSpace;
            }
            // Each line is as tall as its tallest child, and every child is placed at the line's
            // top.
            top += lineHeight + verticalSpace;
            start = end;
        }
    }
}
