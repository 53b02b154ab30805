/*
 * Shows a short toast whose view is the dialog_toast layout with msg written into its text view.
 * setView replaces the view that makeText built, so msg reaches the screen through the inflated
 * layout.
 */
package com.priravan.sbb.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.sbb.R;

public class ShowToastDialog {

    /**
     * A short toast showing msg in the dialog_toast layout.
     */
    public static void showShortToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        ((TextView) view.findViewById(R.id.tv_toast_clear)).setText(msg);
        toast.setView(view);
        toast.show();
    }
}
