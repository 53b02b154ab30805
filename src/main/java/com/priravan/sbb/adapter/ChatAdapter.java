/*
 * Binds chat messages to list rows, choosing one of eight layouts from the message type and
 * whether the sender id matches the local sender in the ChatBaseInfoModel. Each message body is a
 * JSON string whose fields depend on the type: text, an image url, an audio url with its length,
 * or an end-order prompt. convert fills the content, registers clicks, registers long presses and
 * updates the send-status indicators, in that order. End-order yes and no buttons call the
 * clickEndOrder callback given to the constructor; other clicks are registered as child clicks
 * with the base adapter.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.priravan.sbb.R;
import com.priravan.sbb.models.ChatBaseInfoModel;
import com.priravan.sbb.models.ChatMessageModel;
import com.priravan.sbb.utils.DateUtil;
import com.priravan.sbb.utils.DisposeEmojiData;
import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.List;

public class ChatAdapter extends BaseQuickAdapter<ChatMessageModel, BaseViewHolder> {
    private Context context;
    private ChatBaseInfoModel chatBaseInfoModel = new ChatBaseInfoModel();
    private DisposeEmojiData disposeData;
    private float textSize;
    clickEndOrder clickEndOrder;
    int count = 0;

    /**
     * Item view types: odd values are rows sent by the local user and even values rows received,
     * one pair per supported message type.
     */
    private static final int TYPE_SEND_TEXT = 1;
    private static final int TYPE_RECEIVE_TEXT = 2;
    private static final int TYPE_SEND_IMAGE = 3;
    private static final int TYPE_RECEIVE_IMAGE = 4;
    private static final int TYPE_SEND_AUDIO = 5;
    private static final int TYPE_RECEIVE_AUDIO = 6;
    private static final int TYPE_SEND_ENDORDER = 7;
    private static final int TYPE_RECEIVE_ENDORDER = 8;

    private static final int SEND_TEXT = R.layout.chat_item_text_send;
    private static final int RECEIVE_TEXT = R.layout.chat_item_text_receive;
    private static final int SEND_IMAGE = R.layout.chat_item_image_send;
    private static final int RECEIVE_IMAGE = R.layout.chat_item_image_receive;
    private static final int SEND_AUDIO = R.layout.chat_item_audio_send;
    private static final int RECEIVE_AUDIO = R.layout.chat_item_audio_receive;
    private static final int SEND_ENDORDER = R.layout.chat_item_endorder_send;
    private static final int RECEIVE_ENDORDER = R.layout.chat_item_endorder_receive;

    public ChatAdapter(final Context context,
                       List<ChatMessageModel> messages,
                       final ChatBaseInfoModel chatBaseInfoModel,
                       clickEndOrder clickEndOrder) {
        super(messages);
        setMultiTypeDelegate(new MultiTypeDelegate<ChatMessageModel>() {
            @Override
            protected int getItemType(ChatMessageModel entity) {
                // Message types map as 1 text, 2 image, 3 audio and 5 end order; a message whose
                // senderId equals the local sender id gets the send layout, so type 2 from the
                // local user becomes TYPE_SEND_IMAGE.
                boolean isMeSend = entity.getSenderId() == chatBaseInfoModel.getSenderId();
                if (entity.getMessageType() == 1) {
                    return isMeSend ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                } else if (entity.getMessageType() == 2) {
                    return isMeSend ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                } else if (entity.getMessageType() == 3) {
                    return isMeSend ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
                } else if (entity.getMessageType() == 5) {
                    return isMeSend ? TYPE_SEND_ENDORDER : TYPE_RECEIVE_ENDORDER;
                }
                // Any other message type falls through to view type 0.
                return 0;
            }
        });
        // Pairs each of the eight view types with the layout the base adapter inflates for rows of
        // that type.
        getMultiTypeDelegate().registerItemType(TYPE_SEND_TEXT, R.layout.chat_item_text_send)
                .registerItemType(TYPE_RECEIVE_TEXT, R.layout.chat_item_text_receive)
                .registerItemType(TYPE_SEND_IMAGE, R.layout.chat_item_image_send)
                .registerItemType(TYPE_RECEIVE_IMAGE, R.layout.chat_item_image_receive)
                .registerItemType(TYPE_SEND_AUDIO, R.layout.chat_item_audio_send)
                .registerItemType(TYPE_RECEIVE_AUDIO, R.layout.chat_item_audio_receive)
                .registerItemType(TYPE_SEND_ENDORDER, R.layout.chat_item_endorder_send)
                .registerItemType(TYPE_RECEIVE_ENDORDER, R.layout.chat_item_endorder_receive);
        this.context = context;
        this.chatBaseInfoModel = chatBaseInfoModel;
        disposeData = new DisposeEmojiData(context);
        // The emoji text size is measured once from the content text view of the send-text layout
        // and reused for both sent and received text rows.
        textSize = disposeData.getTextSize(SEND_TEXT, R.id.chat_item_content_text);
        this.clickEndOrder = clickEndOrder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageModel item) {
        setContent(helper, item);
        setOnClick(helper, item);
        setOnLongClick(helper, item);
        setStatus(helper, item);
    }

    private void setContent(BaseViewHolder helper, ChatMessageModel item) {
        //设置时间
        if (item.getCreateTime().getTime() != 0) {
            // setGone(id, true) shows the view; a create time of 0 ms hides the time label, any
            // other time shows it formatted by DateUtil.
            helper.setGone(R.id.chat_item_time, true);
            helper.setText(R.id.chat_item_time, DateUtil.formatTime(item.getCreateTime(), ""));
        } else {
            helper.setGone(R.id.chat_item_time, false);
        }
        //judge判断结束
        if (item.getMessageType() == 5) {
            // For end-order messages the JSON field "for" picks the panel: 0 shows the yes/no
            // judge panel and hides the result, any other value shows the result instead.
            int is_judge = JSON.parseObject(item.getMessage()).getIntValue("for");
            String result = JSON.parseObject(item.getMessage()).getString("result");
            if (is_judge == 0) {
                helper.setGone(R.id.chat_end_order_result, false);
                helper.setGone(R.id.chat_end_order_judge, true);
            } else {
                helper.setGone(R.id.chat_end_order_judge, false);
                helper.setGone(R.id.chat_end_order_result, true);
                // Once resolved, the local user's own end-order row also hides its time and the
                // chat_end_order view, while the other party's row shows both.
                if (item.getSenderId() == chatBaseInfoModel.getSenderId()) {
                    helper.setGone(R.id.chat_item_time, false);
                    helper.setGone(R.id.chat_end_order, false);
                } else {
                    helper.setGone(R.id.chat_end_order, true);
                    helper.setGone(R.id.chat_item_time, true);
                }
            }
        } else {

            //设置头像
            if (item.getSenderId() == chatBaseInfoModel.getSenderId()) {
                // The avatar follows the sender: the local user's head image for sent rows, the
                // receiver's head image otherwise.
                GlideImagesUtil.with(mContext, chatBaseInfoModel.getSenderHeadImg(), (ImageView) helper.getView(R.id.chat_item_header),
                        20);
            } else {
                GlideImagesUtil.with(mContext, chatBaseInfoModel.getReceiverHeadImg(), (ImageView) helper.getView(R.id.chat_item_header),
                        20);
            }
            //设置内容
            if (item.getMessageType() == 1) {
                // Text rows read the "text" field and pass it through DisposeEmojiData with the
                // shared text size before display.
                String msg = JSON.parseObject(item.getMessage()).getString("text");
                helper.setText(R.id.chat_item_content_text, disposeData.disposeText(msg, textSize));
            } else if (item.getMessageType() == 2) {
                String img_path = JSON.parseObject(item.getMessage()).getString("url");
                GlideImagesUtil.with(mContext, img_path, (ImageView) helper.getView(R.id.bivPic));
            } else if (item.getMessageType() == 3) {
                String audio_path = JSON.parseObject(item.getMessage()).getString("url");
                // Audio rows show the "long" field followed by a double-quote mark, so a body with
                // "long":"12" displays 12".
                helper.setText(R.id.tvDuration, JSON.parseObject(item.getMessage()).getString("long") + "\"");
            }

        }
    }

    public void setOnClick(final BaseViewHolder helper, final ChatMessageModel item) {
        // Audio and image rows register their views as child clicks, so taps reach the item-child
        // click listener set on the base adapter.
        if (item.getMessageType() == 3) {
            helper.addOnClickListener(R.id.rlAudio);
        } else if (item.getMessageType() == 2) {
            helper.addOnClickListener(R.id.bivPic);
        } else if(item.getMessageType() == 5){
            int is_order = JSON.parseObject(item.getMessage()).getIntValue("for");
            // The yes/no buttons are wired only while the prompt is still a question ("for" is 0)
            // and the order status is 2; otherwise this branch attaches no listeners.
            if(is_order == 0&& chatBaseInfoModel.getOrderStatus() == 2){
                helper.addOnClickListener(R.id.chat_end_order_judge);
                // The judge panel view is captured here and passed as the first callback argument,
                // next to the tapped button.
                final LinearLayout judge = helper.getView(R.id.chat_end_order_judge);
                TextView yes = helper.getView(R.id.chat_endOrder_yes);
                TextView no = helper.getView(R.id.chat_endOrder_no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item.getId() goes into the callback parameter messageId. The
                        // adapter position is read at click time, not at bind time.
                        clickEndOrder.click_yes(judge, v, item.getId(), helper.getAdapterPosition());
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEndOrder.click_no(judge, v, item.getId(), helper.getAdapterPosition());
                    }
                });
            }

        }
    }

    public void setOnLongClick(final BaseViewHolder holder, final ChatMessageModel item) {
        // The long press is registered on the content container, so it is reported through the
        // base adapter's item-child long-click listener.
        if (item.getMessageType() == 1 || item.getMessageType() == 2){
            //给文字和图片消息设置长按事件
            holder.addOnLongClickListener(R.id.chat_item_layout_content);
        }
    }

    //设置消息状态
    public void setStatus(BaseViewHolder holder, ChatMessageModel item) {
        boolean isWait = item.isWait();
        boolean isError = item.isError();
        boolean isMeSend = item.getSenderId() == chatBaseInfoModel.getSenderId();

        if (item.getMessageType() == 2 || item.getMessageType() == 5) {
            //图片和结束订单消息不显示发送状态
        } else {
            //发送中：菊花转圈
            if (isMeSend) {
                // Only rows sent by the local user are updated; waiting wins over error, so a
                // message flagged both shows the spinner, and with neither flag both indicators
                // are hidden.
                if (isWait) {
                    holder.setVisible(R.id.chat_item_progress, true).setVisible(R.id.chat_item_fail, false);
                } else if (isError) {
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
                } else {
                    holder.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
                }
            }

        }

    }

    //外部实现回调
    public interface clickEndOrder {
        /**
         * view receives the judge panel and v the tapped button; click_no is called from the no
         * button and click_yes from the yes button.
         */
        void click_no(View view, View v, int messageId, int adapterPosition);

        void click_yes(View view, View v, int messageId, int adapterPosition);
    }

}
