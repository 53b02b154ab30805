/*
 * Shows each ToolsGroupModel as one card built from its first three tools. The first tool is the
 * main one, with an image, name, description and a use button; the second and third become small
 * tiles. The use button reports the main tool's id to the UniClickListener. Each tile instead
 * parses its tool's url into an activity intent and starts it directly. A loading dialog is
 * created once per adapter and dismissed through an SDK close callback registered in the
 * constructor.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.models.ToolsGroupModel;
import com.priravan.sbb.models.UniToolModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.TipDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;

import java.util.List;

/**
 * 通用工具包组的显示
 */
public class ToolGroupAdapter extends BaseAdapter {
    private List<ToolsGroupModel> list;
    private LayoutInflater inflater;
    private Context context;
    private UniClickListener uniClickListener;
    /**
     * This class only dismisses the dialog; it never shows it.
     */
    private TipDialog loading;
    private static final String TAG = "ToolGroupAdapter";

    /**
     * 初始化
     * @param context         上下文
     * @param list            通用工具包组list数组
     * @param uniClickListener 监听点击通用工具包中的某一个工具
     */
    public ToolGroupAdapter(Context context, List<ToolsGroupModel> list, UniClickListener uniClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.uniClickListener = uniClickListener;
        loading = new TipDialog(context, Constant.TIP_LOADING, "正在加载");
        // Registered on the shared DCUniMPSDK instance each time an adapter is constructed.
        watchUniClose();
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
     * 生成、复用视图
     * @param position    位置
     * @param convertView 滚动是否基于历史试图
     * @param parent      父视图
     * @return 视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row gets every image, text, overlay and listener reset below, so no value from
        // another group remains.
        View view;
        if (null == convertView) {
//            从布局引入是视图
            view = inflater.inflate(R.layout.fragment_computer_recommend_item, null);
        } else {
            view = convertView;
        }
//        加载控件
        ImageView img = view.findViewById(R.id.computer_recommend_img);
        ImageView img2_img = view.findViewById(R.id.computer_recommend_img2_img);
        ImageView img3_img = view.findViewById(R.id.computer_recommend_img3_img);
        TextView name = view.findViewById(R.id.computer_recommend_name);
        TextView img2_text = view.findViewById(R.id.computer_recommend_img2_text);
        TextView img3_text = view.findViewById(R.id.computer_recommend_img3_text);
        TextView des = view.findViewById(R.id.computer_recommend_des);
        // The group must hold at least three tools, or get(1) and get(2) throw; any tools after
        // the third are ignored. The list is final so the click listeners can read it.
        final List<UniToolModel> tools = list.get(position).getValue();
//        加载图片
        GlideImagesUtil.with(context, tools.get(0).getSmImageUrl(), img, true);
        // A url containing "Teacher" anywhere drops the foreground overlay on that tile; any other
        // url gets the layout's overlay back, since a recycled row may have lost it.
        if (tools.get(1).getUrl().indexOf("Teacher") > -1) {
//            老师类工具去掉前景遮罩
            img2_img.setForeground(null);
        } else {
            // A translucent black ARGB overlay. It is set again here because a recycled tile may
            // have had it cleared.
            img2_img.setForeground(new ColorDrawable(0x33000000));
        }
        GlideImagesUtil.with(context, tools.get(1).getSmImageUrl(), img2_img, 20);
        // Same overlay rule as the second tile, applied to the third tool's url.
        if (tools.get(2).getUrl().indexOf("Teacher") > -1) {
//            老师类工具去掉前景遮罩
            img3_img.setForeground(null);
        } else {
            img3_img.setForeground(new ColorDrawable(0x33000000));
        }
        GlideImagesUtil.with(context, tools.get(2).getSmImageUrl(), img3_img, 20);
//        设置文字
        name.setText(tools.get(0).getName());
        img2_text.setText(tools.get(1).getName());
        img3_text.setText(tools.get(2).getName());
        des.setText(tools.get(0).getDes());
//        绑定点击事件
        TextView use = view.findViewById(R.id.computer_recommend_use);
        // Replaced on each call, so a recycled card reports the main tool of its current group.
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                点击回调父组件
                uniClickListener.uniClick(v, tools.get(0).getId());
            }
        });
        LinearLayout img2 = view.findViewById(R.id.computer_recommend_img2);
        LinearLayout img3 = view.findViewById(R.id.computer_recommend_img3);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(tools.get(1).getUrl());

                    String aname = uri.getHost();
                    Intent intent = new Intent();
                    intent.setAction(aname + "Activity");
                    for (String key : uri.getQueryParameterNames()) {
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                    // If no activity matches the action, startActivity throws. The catch below
                    // shows the error message in a toast instead of crashing.
                    context.startActivity(intent);
                } catch (Exception e) {
                    ShowToastDialog.showShortToast(context, "打开页面失败：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Same url-to-intent launch as the second tile, but for the third tool.
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(tools.get(2).getUrl());

                    String aname = uri.getHost();
                    Intent intent = new Intent();
                    intent.setAction(aname + "Activity");
                    for (String key : uri.getQueryParameterNames()) {
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    ShowToastDialog.showShortToast(context, "打开页面失败：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        return view;

    }

    /**
     * 监听uni原生应用是否关闭
     */
    private void watchUniClose() {
        // The appId is ignored, so the close of any mini-program dismisses this adapter's dialog.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String appId) {
//                关闭加载框
                loading.dismiss();
            }
        });
    }

    /**
     * Implemented by the caller and given to the constructor; it receives the use button and the
     * main tool's id.
     */
    public interface UniClickListener {
        void uniClick(View v, int id);
    }
}
