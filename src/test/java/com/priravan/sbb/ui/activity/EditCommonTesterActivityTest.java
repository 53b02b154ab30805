/*
 * Fills and submits EditCommonTesterActivity in add and update modes, using the server's testers
 * rows as the record of what was saved. Submit checks the fields in a fixed order and toasts one
 * message per missing field, so the add test fills them one at a time and checks each next
 * message. Date, time and address are chosen in dialogs of NumberPicker wheels. pick finds the
 * visible wheels in layout order, sets them, fires their change listeners and presses the positive
 * button. A successful save toasts, finishes the activity and returns the saved tester in the
 * result intent.
 */
package com.priravan.sbb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditCommonTesterActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void up() {
        // The token is static and shared by every screen, so it is reset before each test. The
        // update test blanks it to force a failure.
        Constant.TOKEN = "token-client-1";
    }

    /**
     * Collects visible NumberPickers depth first, so the list follows the view tree and index i in
     * pick is the i-th wheel. Hidden wheels are skipped so they do not shift the indexes.
     */
    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Turns the open picker's wheels to the values, as a user would, and confirms. */
    private static void pick(int... values) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            // NumberPicker.setValue does not notify the listener, so the change is passed to it by
            // hand with the old and new values, as a user's turn would.
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        // Confirming writes the choice to the screen. The dialog must be closed before the next
        // pick reads the latest dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUi.waitFor(() -> !dialog.isShowing());
    }

    private static void submitShows(Activity activity, String toast) {
        activity.findViewById(R.id.edit_tester_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsTesterThroughNamesPickersAndSwitch() {
        // type add with id 0 opens an empty form for a new tester.
        EditCommonTesterActivity activity = Robolectric.buildActivity(EditCommonTesterActivity.class,
                new Intent().putExtra("type", "add").putExtra("id", 0)).setup().get();
        submitShows(activity, "姓氏不能为空");
        ((EditText) activity.findViewById(R.id.edit_tester_xing_text)).setText("林");
        submitShows(activity, "名字不能为空");
        ((EditText) activity.findViewById(R.id.edit_tester_ming_text)).setText("一");
        submitShows(activity, "请选择出生日期");
        activity.findViewById(R.id.edit_tester_birth1).performClick();
        // Wheels are year, month and day. The screen pads month and day to two digits:
        // 1990年05月03日.
        pick(1990, 5, 3);
        assertEquals("1990年05月03日", ((TextView) activity.findViewById(R.id.edit_tester_birth1_text)).getText().toString());
        submitShows(activity, "请选择出生时间");
        activity.findViewById(R.id.edit_tester_birth2).performClick();
        // Hour 8 and minute 5 show as 08时05分 and are saved as hour 8 and minute 5.
        pick(8, 5);
        assertEquals("08时05分", ((TextView) activity.findViewById(R.id.edit_tester_birth2_text)).getText().toString());
        submitShows(activity, "请选择出生地");
        activity.findViewById(R.id.edit_tester_address).performClick();
        // Wheel values 1, 1 and 0 are positions in the province, city and district lists, giving
        // the text below.
        pick(1, 1, 0);
        assertEquals("广东省 深圳市 南山区", ((TextView) activity.findViewById(R.id.edit_tester_address_text)).getText().toString());
        // Woman saves sex 2, solar no saves isSolar false, and the switch turns isDefault on.
        activity.findViewById(R.id.edit_tester_sex_woman).performClick();
        activity.findViewById(R.id.edit_tester_solar_no).performClick();
        activity.findViewById(R.id.edit_tester_default_switch).performClick();

        activity.findViewById(R.id.edit_tester_submit).performClick();
        TestUi.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject t = server.rows("testers").getJSONObject(server.rows("testers").size() - 1);
        // The new tester gets id 12, and the same id comes back in the result.
        assertEquals(12, t.getIntValue("id"));
        assertEquals("林", t.getString("xing"));
        assertEquals(2, t.getIntValue("sex"));
        assertEquals(1990, t.getIntValue("year"));
        assertEquals(5, t.getIntValue("minute"));
        assertEquals(false, t.getBooleanValue("isSolar"));
        assertTrue(t.getBooleanValue("isDefault"));
        // The result intent carries the saved fields as extras for the screen that opened this
        // one.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(12, result.getIntExtra("id", 0));
        assertEquals(8, result.getIntExtra("hour", 0));
        assertTrue(result.getBooleanExtra("isDefault", false));
    }

    @Test
    public void updatesTesterOrTellsTheFailure() {
        // Update mode fills the form from these extras. The time text given here is saved as hour
        // -1.
        Intent update = new Intent().putExtra("type", "update").putExtra("id", 2).putExtra("xing", "李").putExtra("ming", "四")
                .putExtra("sex", 2).putExtra("isSolar", false).putExtra("date", "1982年2月3日").putExtra("time", "未知时未知分")
                .putExtra("address", "北京市 北京市 东城区").putExtra("isDefault", false);
        ActivityController<EditCommonTesterActivity> screen = Robolectric.buildActivity(EditCommonTesterActivity.class, update).setup();
        EditCommonTesterActivity activity = screen.get();
        EditText ming = activity.findViewById(R.id.edit_tester_ming_text);
        assertEquals("四", ming.getText().toString());
        ming.setText("四海");
        screen.pause().stop().restart().start().resume();   // the user leaves the app briefly: the edit stays
        assertEquals("四海", ming.getText().toString());

        // An empty token makes the save fail. The toast starts with the failure prefix and the
        // screen stays open, so the same form can be sent again.
        Constant.TOKEN = "";
        activity.findViewById(R.id.edit_tester_submit).performClick();
        TestUi.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("修改失败："));

        // With the token back, the second submit saves the edited name to row index 1, the tester
        // with id 2.
        Constant.TOKEN = "token-client-1";
        activity.findViewById(R.id.edit_tester_submit).performClick();
        TestUi.waitFor(activity::isFinishing);
        JSONObject t = server.rows("testers").getJSONObject(1);
        assertEquals("四海", t.getString("ming"));
        assertEquals(-1, t.getIntValue("hour"));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("id", 0));
    }
}
