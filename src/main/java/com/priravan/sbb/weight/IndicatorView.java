/*
 * Draws a filled bar, as tall as this view, under the selected tab of a TabLayout.
 * setupWithTabLayout keeps the TabLayout and adds a tab-selection listener and a layout-change
 * listener, both of which only call invalidate. onDraw therefore works out the bar's position each
 * time from the tab's current bounds and the TabLayout's scroll offset. Until setupWithTabLayout
 * runs, or while no tab is selected, nothing is drawn.
 */
package com.priravan.sbb.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.priravan.sbb.R;

/**
 * A bar under the selected tab of a TabLayout placed right above this view. Attributes: indicatorWidth,
 * indicatorColor, and IndicatorGravity (left, center, right) of the bar within the tab.
 */
public class IndicatorView extends View {
    /**
     * Values of the IndicatorGravity attribute; any value other than LEFT or RIGHT takes the
     * centred branch in onDraw.
     */
    private static final int LEFT = 0, CENTER = 1, RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorWidth;
    private int gravity;
    private TabLayout tabLayout;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        paint.setColor(a.getColor(R.styleable.IndicatorView_indicatorColor, 0));
        // The default of 0 makes onDraw use the whole tab width.
        indicatorWidth = a.getDimensionPixelSize(R.styleable.IndicatorView_indicatorWidth, 0);
        gravity = a.getInt(R.styleable.IndicatorView_IndicatorGravity, CENTER);
        a.recycle();
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                invalidate();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tab bounds read in onDraw are only current after layout, so the bar is redrawn whenever
        // the TabLayout is laid out again.
        tabLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                invalidate();
            }
        });
        // Draws now so the bar appears under the tab that is already selected.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabLayout == null) return;
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab == null) return;
        // Moves the tab's left edge into this view's coordinates by subtracting the TabLayout's
        // scroll and adding the offset between the TabLayout and this view. Example: tab left 200,
        // scrollX 50, both views at left 0 gives 150.
        int tabLeft = tab.view.getLeft() - tabLayout.getScrollX() + tabLayout.getLeft() - getLeft();
        int tabWidth = tab.view.getWidth();
        // Example: a 120 px tab with indicatorWidth 40 gives 40, with 200 it is clamped to 120,
        // and with 0 it is 120.
        int width = indicatorWidth > 0 ? Math.min(indicatorWidth, tabWidth) : tabWidth;
        // Example: tabLeft 150, tabWidth 120, width 40 puts the bar at 150 for LEFT, 230 for RIGHT
        // and 190 otherwise.
        int left = tabLeft + (gravity == LEFT ? 0 : gravity == RIGHT ? tabWidth - width : (tabWidth - width) / 2);
        canvas.drawRect(left, 0, left + width, getHeight(), paint);
    }
}
