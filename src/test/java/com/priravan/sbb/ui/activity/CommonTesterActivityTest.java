/*
 * Robolectric tests drive CommonTesterActivity against the fake backend in ServerRule, whose
 * "testers" rows the tests read and change. Each screen is opened through open, which blocks until
 * the asynchronous load has ended in either a list or the empty tip. The returnClass and
 * selectType extras choose what a tap on a row does: hand the tester's fields back to the caller,
 * set a default on the server, or echo an index. Constant.TOKEN is static shared state: up sets it
 * before every test, and some tests blank it to reach the login redirect or the load failure.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.tipText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonTesterActivityTest {
    /**
     * Backing data for the screen; tests read and edit it through rows and check its changes after
     * server calls.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void up() {
        // The token is static and outlives a test, so it is restored here; tests that blank it
        // depend on this for the next test.
        Constant.TOKEN = "token-client-1";
    }

    private CommonTesterActivity open(Intent intent) {
        // setup runs the activity to resumed, but the tester list arrives later, hence the wait
        // below.
        CommonTesterActivity activity = Robolectric.buildActivity(CommonTesterActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.common_tester_list);
        // Either condition ends the wait, so callers check which one held: an empty server shows
        // the tip and may never set an adapter.
        TestUi.waitFor(() -> list.getAdapter() != null || activity.findViewById(R.id.common_tester_null_tip).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void pagedListPicksTesterForOrder() throws Exception {
        CommonTesterActivity activity = open(new Intent().putExtra("returnClass", "ConfirmOrderActivity?2"));
        ListView list = activity.findViewById(R.id.common_tester_list);
        // The first page holds ten rows of the fake data.
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tester_name)).getText().toString());
        // Only the first row carries the default badge; the second has it hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tester_default).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tester_default).getVisibility());

        // one gesture at the end of the list: several scroll states, one page
        TestUi.flingAtEnd(list);
        // One fling yields several scroll callbacks; waiting for exactly one extra row checks that
        // they load just one more page.
        TestUi.waitFor(() -> list.getAdapter().getCount() == 11);
        // Pending calls are flushed and the main looper drained so a duplicate page request would
        // show up as a count above 11.
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getCount());

        // Position 1 is the second tester, whose id is 2 in the asserts below.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The returnClass value "ConfirmOrderActivity?2" comes back as an extra keyed by the part
        // before "?" holding the part after it.
        assertEquals("2", result.getStringExtra("ConfirmOrderActivity"));
        assertEquals(2, result.getIntExtra("testerId", 0));
        assertEquals("李", result.getStringExtra("xing"));
        assertEquals(2, result.getIntExtra("sex", 0));
        assertFalse(result.getBooleanExtra("isSolar", true));
        assertEquals("1982年2月3日", result.getStringExtra("date"));
        // A tester with no known hour and minute yields this placeholder time text instead of
        // digits.
        assertEquals("未知时未知分", result.getStringExtra("time"));
    }

    @Test
    public void selectTypesSetDefaultOrReturnToThePage() {
        // selectType 2 makes a tap mark the tester as default on the server and finish with
        // RESULT_OK.
        CommonTesterActivity activity = open(new Intent().putExtra("selectType", "2").putExtra("returnClass", "WebViewActivity"));
        ((ListView) activity.findViewById(R.id.common_tester_list)).performItemClick(null, 2, 2);
        TestUi.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Row 2 gains the flag and row 0, the former default, loses it.
        assertTrue(server.rows("testers").getJSONObject(2).getBooleanValue("isDefault"));
        assertFalse(server.rows("testers").getJSONObject(0).getBooleanValue("isDefault"));

        // the default can't be set (the tester went away meanwhile): the tip shows and the screen stays
        CommonTesterActivity failing = open(new Intent().putExtra("selectType", "2").putExtra("returnClass", "WebViewActivity"));
        // The row is deleted after the list loaded but before the tap, so the screen still offers
        // it while the server rejects it.
        server.rows("testers").getJSONObject(3).put("isDelete", true);
        ((ListView) failing.findViewById(R.id.common_tester_list)).performItemClick(null, 3, 3);
        TestUi.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(tipText().contains("测算人不存在"));
        assertFalse(failing.isFinishing());

        // selectType 3 returns the selectTag value as "index" together with the tapped tester's
        // id, here 1 for row 0.
        CommonTesterActivity web = open(new Intent().putExtra("selectType", "3").putExtra("selectTag", "5"));
        ((ListView) web.findViewById(R.id.common_tester_list)).performItemClick(null, 0, 0);
        Intent result = shadowOf(web).getResultIntent();
        assertEquals("5", result.getStringExtra("index"));
        assertEquals(1, result.getIntExtra("testerId", 0));
    }

    @Test
    public void emptyListTipThenAddAndEdit() {
        // Clearing before the screen opens makes the first load come back empty.
        server.rows("testers").clear();
        CommonTesterActivity activity = open(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_tester_null_tip).getVisibility());

        activity.findViewById(R.id.common_tester_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditCommonTesterActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("type"));
        // The editor's result extras are fed back; the list then shows one row built from them and
        // the empty tip hides.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("id", 12).putExtra("xing", "林")
                .putExtra("ming", "一").putExtra("sex", 2).putExtra("isSolar", true).putExtra("year", 1990)
                .putExtra("month", 5).putExtra("day", 3).putExtra("hour", 8).putExtra("minute", 5).putExtra("address", "北京市"));
        ListView list = activity.findViewById(R.id.common_tester_list);
        TestUi.waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.common_tester_null_tip).getVisibility());
        // The date line joins the calendar label, date, hour and minute without zero padding, so
        // 8:05 reads as 8 and 5.
        assertEquals("阳（公）历1990年5月3日 8时5分", ((TextView) list.getChildAt(0).findViewById(R.id.tester_date)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tester_update).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("update", edit.getStringExtra("type"));
        assertEquals(12, edit.getIntExtra("id", 0));
        // The update intent carries the date and the time as separate strings.
        assertEquals("1990年5月3日", edit.getStringExtra("date"));
        assertEquals("8时5分", edit.getStringExtra("time"));

        // With a blank token the update button opens login instead of the editor.
        Constant.TOKEN = "";
        list.getChildAt(0).findViewById(R.id.tester_update).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listFailureShowsTip() {
        // A blank token before the first load makes the list request fail, and the tip shows the
        // failure prefix.
        Constant.TOKEN = "";
        Robolectric.buildActivity(CommonTesterActivity.class, new Intent()).setup();
        TestUi.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(tipText().startsWith("列表获取失败："));
    }
}
