/*
 * SimpleAdapter that, acting as a ViewBinder, loads values containing "http" into ImageViews with
 * Glide and leaves every other binding to SimpleAdapter.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends SimpleAdapter implements SimpleAdapter.ViewBinder {

    public ListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                           String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Any value whose text contains "http" anywhere counts as a url; returning true tells
        // SimpleAdapter the view is bound, false lets it apply its default binding.
        if ((view instanceof ImageView) && ((data.toString()).indexOf("http") > -1)) {
            ImageView iv = (ImageView) view;

            GlideImagesUtil.with(view.getContext(), data.toString(), iv);

            return true;
        } else {
            return false;
        }
    }
}
