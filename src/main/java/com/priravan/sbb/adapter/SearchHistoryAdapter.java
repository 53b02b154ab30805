/*
 * Shows each string of a fixed array as a search-history row with a remove icon. Tapping the icon
 * hands the icon view and the row's position to the RemoveClick callback passed at construction.
 * The adapter never changes the array itself.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.sbb.R;

/**
 * 搜索历史列表
 */
public class SearchHistoryAdapter extends BaseAdapter {
    //    视图加载器
    private LayoutInflater mInflater;
    //    全部数组
    private String[] array;
    //移除事件方法
    private RemoveClick removeClick;

    /**
     * 初始化
     *
     * @param context     上下文
     * @param array       搜索历史
     * @param removeClick 移除方法
     */
    public SearchHistoryAdapter(Context context, String[] array, RemoveClick removeClick) {
        this.array = array;
        this.mInflater = LayoutInflater.from(context);
        this.removeClick = removeClick;
    }


    @Override
    public int getCount() {
        // The array has no setter, so a different set of rows needs new array contents or a new
        // adapter.
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 生成视图
     *
     * @param position    位置
     * @param convertView 滚动是否基于历史试图
     * @param parent      父视图
     * @return 视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the text and the listener change per row, so a recycled row is reused as it is.
        if (null == convertView) {
//            从布局创建视图
            convertView = mInflater.inflate(R.layout.activity_search_history_item, null);
        }
//        绑定控件
        TextView content = convertView.findViewById(R.id.search_history_item_content);
        content.setText(array[position]);
        final ImageView remove = convertView.findViewById(R.id.search_history_item_remove);
        // The listener is replaced on every call, so a recycled icon reports its current position
        // rather than the one it was first built for.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the constructor must receive a non-null
                // RemoveClick.
                removeClick.removeClick(remove, position);
            }
        });
        return convertView;
    }

    /**
     * Receives the tapped remove icon and the index into the array.
     */
    public interface RemoveClick {
        void removeClick(View view, int position);
    }

}
