/*
 * Exercises the service picker, which opens with a master id and a planTime schedule string, lists
 * services in a grid, and on submit shows a tip, sends to login, or creates an order and starts
 * the confirm screen. The helpers open the screen and wait for its grid, tap a cell and drain the
 * looper, and wait for the next started intent, because loading and order creation finish
 * asynchronously. The tests cover an instant order, a pick kept across grid scrolling with a
 * second submit after a refused order, and a planned order that needs both a day and an hour.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.tipText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SelectServiceActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds the screen for master id 1 and waits until the grid has more than one child, so
     * callers can index cells at once; with an empty planTime the schedule panel stays hidden, as
     * the first test checks.
     */
    private static SelectServiceActivity open(String planTime) {
        SelectServiceActivity a = Robolectric.buildActivity(SelectServiceActivity.class,
                new Intent().putExtra("id", 1).putExtra("planTime", planTime)).setup().get();
        GridView services = a.findViewById(R.id.select_service_list);
        TestUi.waitFor(() -> services.getChildCount() > 1);
        return a;
    }

    private static void tap(GridView grid, int position) {
        // Passes the position as both position and id, then idles the looper so the adapter's
        // redraw of the selected state is applied before any assert reads it.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent confirmIntent(SelectServiceActivity a) {
        // Polls rather than reading at once because the order is created off the main thread;
        // getNextStartedActivity then consumes that intent.
        TestUi.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void masterServiceIsOrdered() {
        SelectServiceActivity a = open("");
        GridView services = a.findViewById(R.id.select_service_list);
        // Adapter count rather than child count, since the grid need not lay out every item.
        assertEquals(5, services.getAdapter().getCount());
        assertEquals("事业财运", ((TextView) services.getChildAt(1).findViewById(R.id.select_service_name)).getText().toString());
        assertEquals("￥68", ((TextView) services.getChildAt(1).findViewById(R.id.select_service_price)).getText().toString());
        // An empty planTime leaves the schedule hidden, and the confirm screen later shows this
        // order as an instant consultation without a remark.
        assertEquals(View.GONE, a.findViewById(R.id.select_service_plantime).getVisibility());
        a.findViewById(R.id.select_service_submit).performClick();
        assertEquals("请选择服务", tipText());

        tap(services, 1);
        a.findViewById(R.id.select_service_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Constant.TOKEN = "token-client-1";
        a.findViewById(R.id.select_service_submit).performClick();
        Intent confirm = confirmIntent(a);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen is built from the very intent the picker started, so its fields show
        // what the picker sent; cell 1 must map to product 5 in the stored order.
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
        assertEquals("即时咨询", ((TextView) c.findViewById(R.id.confirm_order_type)).getText().toString());
        assertEquals("事业财运", ((TextView) c.findViewById(R.id.confirm_order_name)).getText().toString());
        assertEquals("咨询师：玄真子", ((TextView) c.findViewById(R.id.confirm_order_teacher)).getText().toString());
        assertEquals(View.GONE, c.findViewById(R.id.confirm_order_remark).getVisibility());
        assertEquals(5, server.rows("orders").getJSONObject(0).getIntValue("productId"));
    }

    @Test
    public void aPickAfterTheGridScrolledAndARetryAfterARefusal() {
        // The first master's productIds list is doubled in place three times before the screen
        // loads, turning 5 ids into 40, so the grid must scroll and recycle its cells.
        JSONArray ids = server.rows("masters").getJSONObject(0).getJSONArray("productIds");
        for (int i = 0; i < 3; i++) ids.addAll(new ArrayList<>(ids));   // 40 cells: the grid scrolls
        SelectServiceActivity a = open("");
        GridView services = a.findViewById(R.id.select_service_list);
        // Jumps to the last cell and lets layout run; getChildAt counts only on-screen views, so
        // the child index is the position minus the first visible one, e.g. with 32 first visible,
        // position 39 is child 7.
        services.setSelection(39);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int first = services.getFirstVisiblePosition();
        services.performItemClick(services.getChildAt(39 - first), 39, 39);
        services.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        tap(services, 1);   // the cell picked before is off screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // After picking 1, only that cell may show the border background and cells 0 and 2 the
        // plain one, so views recycled from the earlier pick at 39 must not keep its selected
        // look.
        for (int i = 0; i < 3; i++) {
            View cell = services.getChildAt(i).findViewById(R.id.select_service_item);
            assertEquals(i == 1 ? R.drawable.shape_border_15_solid_white : R.drawable.shape_corners_15_solid_white, shadowOf(cell.getBackground()).getCreatedFromResId());
        }

        // The server refuses this token, so each submit shows the waiting tip and then a failure
        // tip; the second round checks a submit after a refusal shows the waiting tip again
        // instead of being ignored.
        Constant.TOKEN = "token-expired";
        for (int i = 0; i < 2; i++) {   // the waiting text again after a refused order
            a.findViewById(R.id.select_service_submit).performClick();
            assertEquals("正在创建订单", TestUi.tip());
            TestUi.waitFor(() -> String.valueOf(TestUi.tip()).startsWith("创建订单失败："));
        }
    }

    @Test
    public void plannedServiceNeedsDayAndHour() {
        // Builds seven days, dated 0 to 6, each listing 09:00 and 10:00 with status 1.
        StringBuilder days = new StringBuilder("[");
        for (int i = 0; i < 7; i++) {
            days.append(i == 0 ? "" : ",").append("{\"date\":").append(i)
                    .append(",\"times\":[{\"time\":\"09:00\",\"status\":1},{\"time\":\"10:00\",\"status\":1}]}");
        }
        SelectServiceActivity a = open(days.append("]").toString());
        Constant.TOKEN = "token-client-1";
        GridView week = a.findViewById(R.id.select_service_week);
        // the hour grid has the id its cells' text has too, so it is reached through its parent
        GridView hours = (GridView) ((ViewGroup) a.findViewById(R.id.select_service_plantime)).getChildAt(2);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one gives a 0-based index; the week grid
        // must place today's cell, labelled as today, at that index.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals("今日", ((TextView) week.getChildAt(today).findViewById(R.id.select_service_time)).getText().toString());
        // Fifteen hour cells are expected whatever times the schedule lists; times the schedule
        // lacks, such as 08:00 in cell 0, show as full.
        assertEquals(15, hours.getAdapter().getCount());

        tap(a.findViewById(R.id.select_service_list), 0);
        a.findViewById(R.id.select_service_submit).performClick();
        assertEquals("请选择预约时间", tipText());

        // (today + 1) % 7 is tomorrow's cell, wrapping Saturday at 6 round to Sunday at 0.
        tap(week, (today + 1) % 7);
        TextView ten = hours.getChildAt(2).findViewById(R.id.select_service_time);
        assertEquals("10:00\n可预约", ten.getText().toString());
        assertEquals("08:00\n已满", ((TextView) hours.getChildAt(0).findViewById(R.id.select_service_time)).getText().toString());
        // Tapping the full 08:00 cell and then 10:00 means the submitted time must come out as
        // 10:00.
        tap(hours, 0);
        tap(hours, 2);
        a.findViewById(R.id.select_service_submit).performClick();
        Intent confirm = confirmIntent(a);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected planTime is tomorrow in yyyy/MM/dd plus the hour, which must appear both in
        // the order's itemOrder and in the confirm screen's remark.
        String planned = new SimpleDateFormat("yyyy/MM/dd").format(tomorrow.getTime()) + " 10:00";
        JSONObject itemOrder = JSON.parseObject(confirm.getStringExtra("order")).getJSONObject("itemOrder");
        assertEquals(planned, itemOrder.getString("planTime"));
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
        assertEquals("预约时间：" + planned, ((TextView) c.findViewById(R.id.confirm_order_remark)).getText().toString());
    }
}
