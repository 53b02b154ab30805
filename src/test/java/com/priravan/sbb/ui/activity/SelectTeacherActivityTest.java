/*
 * Tests the consultant picker, which loads category chips and a consultant list whose row 0 is the
 * system-match choice, filters rows by chip, marks a picked row, and on submit starts the confirm
 * screen with an itemOrder in the intent. A token is set before each test; helpers read a row's
 * text, tap a chip and wait for its row count, and submit then parse the order. The tests check
 * quick-answer and written-reading orders, the login redirect, and that a further page of the list
 * is asked for once while a request is pending.
 */
package com.priravan.sbb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectTeacherActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void up() {
        // Each test starts logged in; the written-reading test clears the token itself to reach
        // the login path.
        Constant.TOKEN = "token-client-1";
    }

    private static String row(ListView list, int position, int id) {
        // position is a child index, so it matches the adapter position only while the list is
        // scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Taps the category chip and waits for its consultants (the system-match row first). */
    private static void chip(SelectTeacherActivity a, int index, int rows) {
        LinearLayout chips = a.findViewById(R.id.select_teacher_shushu);
        chips.getChildAt(index).performClick();
        ListView list = a.findViewById(R.id.select_teacher_list);
        // Waiting for at least three children as well as the count makes sure rows 0 to 2 are laid
        // out before callers read them.
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() >= 3);
    }

    private static JSONObject submitted(SelectTeacherActivity a) {
        a.findViewById(R.id.select_teacher_submit).performClick();
        TestUi.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The order travels as a JSON string extra, and only its itemOrder object is returned for
        // the asserts.
        return JSON.parseObject(confirm.getStringExtra("order")).getJSONObject("itemOrder");
    }

    @Test
    public void quickAnswerWithChosenCategoryAndMaster() {
        SelectTeacherActivity a = Robolectric.buildActivity(SelectTeacherActivity.class, new Intent().putExtra("productId", 1)
                .putExtra("price", 29).putExtra("orderType", "kuaiDa").putExtra("question", "他还爱我吗？")).setup().get();
        ListView list = a.findViewById(R.id.select_teacher_list);
        // Eleven rows before any chip is tapped: the system-match row and ten consultants.
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11 && list.getChildCount() >= 3);
        LinearLayout chips = a.findViewById(R.id.select_teacher_shushu);
        assertEquals(4, chips.getChildCount());
        assertEquals("紫微斗数", ((TextView) chips.getChildAt(2).findViewById(R.id.select_teacher_shushu_text)).getText().toString());
        assertEquals("系统匹配咨询师", row(list, 0, R.id.select_teacher_item_name));
        // The system-match row shows the price passed in the intent, 29 here.
        assertEquals("￥29", row(list, 0, R.id.select_teacher_item_price));

        chip(a, 2, 3);
        assertEquals("玄真子", row(list, 1, R.id.select_teacher_item_name));
        assertEquals("从业15年", row(list, 1, R.id.select_teacher_item_year));
        // A chosen consultant carries an own price, 55 here, and that price rather than the
        // intent's 29 must reach currentPrice.
        assertEquals("￥55", row(list, 1, R.id.select_teacher_item_price));
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView checked = list.getChildAt(1).findViewById(R.id.select_teacher_item_checked);
        // The check mark is identified by the resource its bitmap was created from.
        assertEquals(R.drawable.round_check, shadowOf(((BitmapDrawable) checked.getDrawable()).getBitmap()).getCreatedFromResId());

        JSONObject order = submitted(a);
        assertEquals("快问快答", order.getString("productTypeName"));
        assertEquals("玄真子", order.getString("daShiName"));
        assertEquals(55, order.getIntValue("currentPrice"));
        // shuShuId 2 follows from the chip at index 2; the kuaiDa type and the question reach the
        // order as productTypeName and tipRemark.
        assertEquals(2, order.getIntValue("shuShuId"));
        assertEquals("他还爱我吗？", order.getString("tipRemark"));
    }

    @Test
    public void writtenReadingCountsTheMasterTwiceAndNeedsLogin() {
        SelectTeacherActivity a = Robolectric.buildActivity(SelectTeacherActivity.class, new Intent().putExtra("productId", 1)
                .putExtra("price", 99).putExtra("orderType", "mingGao").putExtra("selectSpec", "")).setup().get();
        ListView list = a.findViewById(R.id.select_teacher_list);
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11 && list.getChildCount() >= 3);
        chip(a, 3, 3);
        assertEquals("归元", row(list, 2, R.id.select_teacher_item_name));
        // In the mingGao type this consultant is listed at 129, and the order's currentPrice must
        // keep that figure.
        assertEquals("￥129", row(list, 2, R.id.select_teacher_item_price));
        list.performItemClick(list.getChildAt(2), 2, 2);

        // An empty token sends submit to login; setting it again lets the same screen complete the
        // order with the earlier pick intact.
        Constant.TOKEN = "";
        a.findViewById(R.id.select_teacher_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Constant.TOKEN = "token-client-1";
        JSONObject order = submitted(a);
        assertEquals("千字命稿", order.getString("productTypeName"));
        assertEquals(129, order.getIntValue("currentPrice"));
        assertEquals(3, order.getIntValue("shuShuId"));
    }

    @Test
    public void aPageIsAskedOnceWhileItIsOnItsWay() throws Exception {
        SelectTeacherActivity a = Robolectric.buildActivity(SelectTeacherActivity.class, new Intent().putExtra("orderType", "kuaiDa")).setup().get();
        ListView list = a.findViewById(R.id.select_teacher_list);
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11 && list.getChildCount() >= 3);
        // Scrolls to the last row, then sends three idle scroll-state events as one gesture would;
        // after pending calls finish, 12 rows rather than more shows the page was asked for once.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < 3; i++) {   // touch, fling, rest at the end
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
    }
}
