/*
 * Binds a list of MessageSessionModel sessions to list rows. The adapter keeps the caller's list
 * by reference, so getCount and getItem always reflect its current contents. getView fills a
 * reused or newly inflated row with the sender's avatar, the order name, the sender name, the last
 * message and a formatted time. It shows a red dot only for sessions with unread messages from
 * someone other than the member.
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
import com.priravan.sbb.models.MessageSessionModel;
import com.priravan.sbb.utils.DateUtil;
import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.List;

/**
 * 我的-消息-list视图
 */
public class MessageAdapter extends BaseAdapter {
//    视图加载器
    private LayoutInflater mInflater;
//    list数组
    private List<MessageSessionModel> list;
    /**
     * Used by GlideImagesUtil to load avatars. Kept separate from the inflater.
     */
    private Context context;
    private static final String TAG = "MessageAdapter";

    /**
     * 初始化
     * @param context 上下文
     * @param list list数组，类型MessageSessionModel
     */
    public MessageAdapter(Context context,List<MessageSessionModel> list){
        this.context = context;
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
        // The id is just the position, so it changes whenever the list is reordered.
        return position;
    }

    /**
     * 生成视图
     * @param position 位置
     * @param convertView 滚动是否基于历史试图
     * @param parent 父视图
     * @return 视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full below. Every field is set on each call so no value
        // from a previous session remains.
        if(convertView == null){
//            从布局创建视图
            convertView = mInflater.inflate(R.layout.activity_message_item,null);
        }
//        绑定控件
        ImageView viewImg = convertView.findViewById(R.id.message_img);
//        加载头像
        GlideImagesUtil.with(context,list.get(position).getDaShiHeadImageUrl(),viewImg,20);
        TextView viewProduct = convertView.findViewById(R.id.message_product);
//        设置订单名称
        viewProduct.setText(list.get(position).getOrderName());
        TextView viewName = convertView.findViewById(R.id.message_name);
//        设置发件人
        viewName.setText("-" + list.get(position).getDaShiName());
        TextView viewContent = convertView.findViewById(R.id.message_content);
//        设置内容
        viewContent.setText(list.get(position).getLastMessage());
        TextView viewTime = convertView.findViewById(R.id.message_time);
//        设置时间
        viewTime.setText(DateUtil.getTimeRange(list.get(position).getLastTime()));
        ImageView viewDot = convertView.findViewById(R.id.message_dot);
//        设置显示小红点
        if(list.get(position).getMessageCount() > 0 && list.get(position).getLastSenderMemberId() != list.get(position).getMemberId()){
            viewDot.setVisibility(View.VISIBLE);
        }else{
            viewDot.setVisibility(View.GONE);
        }
        return convertView;
    }
}
