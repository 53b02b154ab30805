package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.sbb.R;

import java.util.List;
import java.util.Map;

/**
 * 支付方式
 */
public class PayOrderAdapter extends BaseAdapter {
    //    视图加载器
    private LayoutInflater mInflater;
    //    全部数组
    private List<Map<String, Object>> list;
    private static final String TAG = "PayOrderAdapter";


    /**
     * 初始化
     * @param context 上下文
     * @param list    支付方式list数组
     */
    public PayOrderAdapter(Context context, List<Map<String, Object>> list) {
        // Each map must carry "icon", "type", "remark", "checked" and "isChecked". Every value is
        // read through toString().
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
        if (null == convertView) {
//            从布局创建视图
            convertView = mInflater.inflate(R.layout.activity_pay_order_item, null);
        }
//        绑定控件
        ImageView icon = convertView.findViewById(R.id.pay_order_item_icon);
        TextView type = convertView.findViewById(R.id.pay_order_item_type);
        TextView remark = convertView.findViewById(R.id.pay_order_item_remark);
        ImageView check =  convertView.findViewById(R.id.pay_order_item_check);
//        设置样式
        icon.setImageDrawable(convertView.getResources().getDrawable(Integer.parseInt(list.get(position).get("icon").toString())));
        type.setText(list.get(position).get("type").toString());
        // An empty "remark" hides the remark line; any other value is shown.
        if (list.get(position).get("remark").toString().equals("")) {
//            没有备注隐藏
            remark.setVisibility(View.GONE);
        } else {
            remark.setVisibility(View.VISIBLE);
            remark.setText(list.get(position).get("remark").toString());
        }
        check.setImageDrawable(convertView.getResources().getDrawable(Integer.parseInt(list.get(position).get("checked").toString())));
        // Only the exact string "false" marks a method unavailable. Here its text and background
        // turn grey, and isEnabled blocks clicks on the same row. Other rows get the layout's
        // colours back, since a recycled row may have been grey.
        if (list.get(position).get("isChecked").toString().equals("false")) {
//            标示不可用样式
            type.setTextColor(convertView.getResources().getColor(R.color.gray_999));
            remark.setTextColor(convertView.getResources().getColor(R.color.gray_999));
            convertView.setBackground(convertView.getResources().getDrawable(R.color.gray2));
        } else {
            type.setTextColor(convertView.getResources().getColor(R.color.black));
            remark.setTextColor(convertView.getResources().getColor(R.color.gray4));
            convertView.setBackground(null);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Matches the grey styling in getView, so a row that looks unavailable also cannot be
        // clicked.
        if (list.get(position).get("isChecked").toString().equals("false")) {
            return false;
        }
        return true;
    }


}
