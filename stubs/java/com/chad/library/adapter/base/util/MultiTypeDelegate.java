// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiTypeDelegate (not served by Maven Central):
// maps each item to a view type and each view type to the layout BaseQuickAdapter inflates for it.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T item);

    public MultiTypeDelegate registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** The view type of an item, as the adapter asks for it. */
    public final int getItemViewType(T item) {
        return getItemType(item);
    }

    /** The layout registered for a view type; an unregistered type is an error. */
    public final int getLayoutId(int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            throw new IllegalStateException("no layout registered for view type " + viewType);
        }
        return layout;
    }
}
