/*
 * Binds emoji entries to grid cells: the entry named "delete" shows a delete icon as background,
 * any other shows its name rendered through DisposeEmojiData.
 */
package com.priravan.sbb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.priravan.sbb.R;
import com.priravan.sbb.bean.EmojiBean;
import com.priravan.sbb.utils.DisposeEmojiData;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public EmojiAdapter(List<EmojiBean> data,int start,int end) {
        super(R.layout.chat_emoji_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {
        if("delete".equals(item.getName())){
            helper.setBackgroundRes(R.id.chat_single_emoji,R.mipmap.chat_emoji_delete);
        } else {
            // A new DisposeEmojiData is created and the text size measured on every bind of an
            // emoji cell.
            DisposeEmojiData disposeEmojiData = new DisposeEmojiData(mContext);
            float textSize = disposeEmojiData.getTextSize(
                    R.layout.chat_emoji_item, R.id.chat_single_emoji);
            helper.setText(R.id.chat_single_emoji,disposeEmojiData.disposeText(item.getName(),textSize));
        }

    }
}
