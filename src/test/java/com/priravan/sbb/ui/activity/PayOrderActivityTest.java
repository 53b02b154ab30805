/*
 * Opens PayOrderActivity by its action string and checks the pay method list: four rows, disabled
 * rows greyed out, and a check icon that moves to the clicked row. icon reads which drawable
 * resource the check image was decoded from, and that is how checked and unchecked rows are told
 * apart. Tapping the pay text then shows a popup.
 */
package com.priravan.sbb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priravan.sbb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    /**
     * Under Robolectric the bitmap records the resource it was created from, so a row's state is
     * compared by drawable id.
     */
    private static int icon(ListView list, int row) {
        ImageView check = list.getChildAt(row).findViewById(R.id.pay_order_item_check);
        return shadowOf(((BitmapDrawable) check.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void payMethodsWithUnavailableGreyedChoiceAndCoinPopup() {
        Intent intent = new Intent("PayOrderActivity");
        PayOrderActivity activity = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        // The manifest must resolve the action PayOrderActivity to this class, since callers can
        // open it by that action alone.
        assertEquals(PayOrderActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Runs pending main-thread work so the list rows are drawn before the child count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.pay_order_type);
        assertEquals(4, list.getChildCount());
        assertEquals("神币", ((TextView) list.getChildAt(0).findViewById(R.id.pay_order_item_type)).getText().toString());
        // Rows 0 and 3 are disabled, with row 3 drawn in gray_999. Row 1 starts checked.
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(3));
        assertTrue(list.getAdapter().isEnabled(2));
        assertEquals(activity.getColor(R.color.gray_999),
                ((TextView) list.getChildAt(3).findViewById(R.id.pay_order_item_type)).getCurrentTextColor());
        assertEquals(R.drawable.icon_button_checked, icon(list, 1));

        // Clicking enabled row 2 moves the check there and clears row 1.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(R.drawable.icon_button_checked, icon(list, 2));
        assertEquals(R.drawable.icon_button_unchecked, icon(list, 1));

        // The popup is found as the application's latest PopupWindow once the main looper has run.
        activity.findViewById(R.id.pay_order_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
    }
}
