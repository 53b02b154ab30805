/*
 * Renders each map in the list as a teacher row with an avatar, name, year, price, description and
 * a round check mark. Each row reads the keys head, name, year, price, des and checked, and calls
 * toString on their values, so all of them must be present and non-null. Unlike the other list
 * adapters, getView ignores convertView and inflates a fresh row on every call, so nothing carries
 * over between rows.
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
import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.List;
import java.util.Map;

/**
 * 展示商品的老师
 */
public class SelectTeacherAdapter extends BaseAdapter {
    //    视图加载器
    private LayoutInflater mInflater;
    //    全部数组
    private List<Map<String, Object>> list;

    /**
     * 初始化
     * @param context 上下文
     * @param list    list数组
     */
    public SelectTeacherAdapter(Context context, List<Map<String, Object>> list) {
        // Kept by reference; the check mark follows each map's checked value, so selection is
        // changed in the maps themselves.
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is not stable across list changes.
        return position;
    }

    /**
     * 生成视图
     * @param position    位置
     * @param convertView 滚动是否基于历史试图
     * @param parent      父视图
     * @return 视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
//            从布局创建视图
        View mView = mInflater.inflate(R.layout.activity_select_teacher_item, null);
//        绑定控件
        ImageView select_teacher_head = mView.findViewById(R.id.select_teacher_item_head);
        TextView select_teacher_name = mView.findViewById(R.id.select_teacher_item_name);
        TextView select_teacher_year = mView.findViewById(R.id.select_teacher_item_year);
        TextView select_teacher_price = mView.findViewById(R.id.select_teacher_item_price);
        TextView select_teacher_des = mView.findViewById(R.id.select_teacher_item_des);
        ImageView select_teacher_checked = mView.findViewById(R.id.select_teacher_item_checked);
//        设置样式
         if (!list.get(position).get("head").equals("")) {
//             加载头像
             GlideImagesUtil.with(mView.getContext(), list.get(position).get("head").toString(), select_teacher_head, 20);
         }
         // The values are shown through toString, so an Integer year of 5 displays as "5".
         select_teacher_name.setText(list.get(position).get("name").toString());
         select_teacher_year.setText(list.get(position).get("year").toString());
         select_teacher_price.setText(list.get(position).get("price").toString());
         select_teacher_des.setText(list.get(position).get("des").toString());
         // Only the text "true" shows the checked icon. A Boolean true also prints as "true",
         // while "TRUE" or any other value shows unchecked.
         if (list.get(position).get("checked").toString().equals("true")) {
//             选中样式
             select_teacher_checked.setImageDrawable(mView.getResources().getDrawable(R.drawable.round_check));
         } else {
//             未选中样式
             select_teacher_checked.setImageDrawable(mView.getResources().getDrawable(R.drawable.round));
         }
        // Returns the fresh row. When head was empty, Glide was skipped above and the layout's own
        // avatar image remains.
        return mView;
    }
}
