package com.priravan.sbb.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;

/**
 * A tip in the middle of the screen: a spinner (loading), an icon (success, fail, info) or text only,
 * with the message under it. The constructor only builds it; show() shows it.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int type, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View progress = findViewById(R.id.progress_loading);
        ImageView icon = findViewById(R.id.loading);
        TextView text = findViewById(R.id.msg);
        progress.setVisibility(type == Constant.TIP_LOADING ? View.VISIBLE : View.GONE);
        icon.setVisibility(View.VISIBLE);
        if (type == Constant.TIP_SUCCESS) {
            icon.setImageResource(R.drawable.round_check);
        } else if (type == Constant.TIP_FAIL) {
            icon.setImageResource(R.drawable.fail);
        } else if (type == Constant.TIP_INFO) {
            icon.setImageResource(R.drawable.tip);
        } else {
            icon.setVisibility(View.GONE);
        }
        text.setText(msg);
    }

    /**
     * Shows a tip and closes it after millis.
     */
    public static void TipDialog(Context context, int type, String msg, int millis) {
        final TipDialog dialog = new TipDialog(context, type, msg);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, millis);
    }
}
