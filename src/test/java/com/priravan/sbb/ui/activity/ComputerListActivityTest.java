/*
 * Drives ComputerListActivity against the ServerRule server, covering the category list, the sort
 * popup, paging on scroll and the row tap that opens ComputerDetailActivity. Each test builds the
 * activity with setup(), so it is fully resumed before any view is looked up. The lists fill only
 * after the server answers, so the tests then wait with TestUi.waitFor, TestMainApp.waitForCalls
 * or main-looper idling. The helpers text and loaded read row views, and they wait on both the
 * adapter count and the drawn children, so getChildAt is never read against an undrawn list.
 * Server rows are edited before the activity is built, so its first load already sees them.
 */
package com.priravan.sbb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.TestUi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComputerListActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Reads the text of view id inside the drawn child at row. Children are counted from the first
     * visible row, so row matches the adapter position only while the list sits at the top.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly rows items and at least one child is drawn. Checking
     * the count alone could pass before layout and leave getChildAt returning null.
     */
    private static void loaded(ListView list, int rows) {
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
    }

    @Test
    public void categoriesSortAndPagesThenRowOpensDetail() {
        ComputerListActivity a = Robolectric.buildActivity(ComputerListActivity.class).setup().get();
        ListView categories = a.findViewById(R.id.computer_list_category);
        ListView list = a.findViewById(R.id.computer_list_list);
        loaded(list, 10);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("按价格高", ((TextView) a.findViewById(R.id.computer_list_sort_text)).getText().toString());
        // Under the default high-price sort the top row shows ￥128.00 with two decimals, and its
        // original price carries the strike-through paint flag.
        assertEquals("￥128.00", text(list, 0, R.id.kuaida_list_item_cur_price));
        assertTrue((((TextView) list.getChildAt(0).findViewById(R.id.kuaida_list_item_ori_price)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Selecting the last of the 10 rows and then reporting an idle scroll state is what asks
        // for the next page. That page adds one row here, giving 11.
        list.setSelection(9);
        TestUi.waitFor(() -> list.getLastVisiblePosition() == 9);
        // The activity's own scroll listener is called directly with SCROLL_STATE_IDLE, the state
        // the paging check reacts to.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        loaded(list, 11);

        // The tap opens a PopupWindow and sets the arrow image's tag to fold. Picking an entry
        // puts the tag back to unfold.
        a.findViewById(R.id.computer_list_sort_text).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("fold", a.findViewById(R.id.computer_list_sort_image).getTag());
        ListView sorts = popup.getContentView().findViewById(R.id.dashi_list_sort_names);
        TestUi.waitFor(() -> sorts.getChildCount() == 4);
        // Row 3 of the four sort names is the low-price order. Choosing it reloads a first page of
        // 10 with ￥18.00 on top.
        sorts.performItemClick(sorts.getChildAt(3), 3, 3);
        // Runs pending main-thread work so the label and tag are updated before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("按价格低", ((TextView) a.findViewById(R.id.computer_list_sort_text)).getText().toString());
        assertEquals("unfold", a.findViewById(R.id.computer_list_sort_image).getTag());
        loaded(list, 10);
        TestUi.waitFor(() -> "￥18.00".equals(text(list, 0, R.id.kuaida_list_item_cur_price)));

        // Category 1 holds a single computer. Tapping it passes that computer's id, 12, as the int
        // extra id to ComputerDetailActivity.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        loaded(list, 1);
        assertEquals("一分钟快算", text(list, 0, R.id.kuaida_list_item_title));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ComputerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("id", 0));
    }

    @Test
    public void firstCategoryByTypeOnePagePerScrollNoStaleRowsAndScrolledCategories() throws Exception {
        // Copies the row at index 11 as id 13 with price 500 under the first category's tag. The
        // first page still starts at ￥128.00 afterwards, so a row priced 500 is not listed there
        // even though its tag matches.
        JSONObject quick = (JSONObject) server.rows("computers").getJSONObject(11).clone();
        quick.put("id", 13);
        quick.put("categoryTag", "xiangpi");   // a 快算 (type 2) reading filed under 详批
        quick.put("currentPrice", 500);
        server.rows("computers").add(quick);
        // Fifteen categories are added to the 3 seen in the first test, making 18. The later
        // selection of position 17 relies on that count.
        for (int i = 0; i < 15; i++) server.rows("computerCategories").add(JSON.parseObject("{\"key\":\"k" + i + "\",\"value\":\"类" + i + "\"}"));
        ComputerListActivity a = Robolectric.buildActivity(ComputerListActivity.class).setup().get();
        ListView categories = a.findViewById(R.id.computer_list_category);
        ListView list = a.findViewById(R.id.computer_list_list);
        loaded(list, 10);
        assertEquals("￥128.00", text(list, 0, R.id.kuaida_list_item_cur_price));

        // one gesture at the end of the list: several scroll states, one page
        TestUi.flingAtEnd(list);
        // Lets every outstanding server call finish and drains the main looper, so that any second
        // page requested by the fling would already show. The count must still be 11: one page per
        // gesture.
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getCount());

        // 快算 then at once 详批 again: the 快算 answer is not added to the 详批 rows
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);   // a row tapped before the new page arrives
        // The tap hits the rows still on screen from the first category's earlier load, whose top
        // row has id 7.
        assertEquals(7, TestUi.started(a, ComputerDetailActivity.class).getIntExtra("id", 0));
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the calls settle, only the first category's fresh page of 10 remains. Neither the
        // second category's answer nor the earlier 11 rows are mixed in.
        assertEquals(10, list.getAdapter().getCount());

        // a category picked at the end of the scrolled category list, then the first one again
        categories.setSelection(17);
        shadowOf(Looper.getMainLooper()).idle();
        // setSelection(17) scrolls to the last of the 18 categories, so the last drawn child is
        // position 17, which is passed explicitly.
        categories.performItemClick(categories.getChildAt(categories.getChildCount() - 1), 17, 17);
        categories.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // This is checked after scrolling back to the top, so reused row views must show the
        // current choice: primary color for the picked category, black for the others.
        assertEquals(a.getColor(R.color.primary), ((TextView) categories.getChildAt(0).findViewById(R.id.kuaida_list_category_item)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.black), ((TextView) categories.getChildAt(1).findViewById(R.id.kuaida_list_category_item)).getCurrentTextColor());
    }

    @Test
    public void sortPickedAfterTheCategoriesFailed() {
        // The category endpoint answers 500, so the categories never load, and the sort popup must
        // still work.
        server.get().route("GET", "/api/diannao/getcategorylist", q -> StandInServer.Reply.error(500, "出错"));
        ComputerListActivity a = Robolectric.buildActivity(ComputerListActivity.class).setup().get();
        // String.valueOf turns a missing toast into the text null, so startsWith can poll without
        // throwing.
        TestUi.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分类加载失败"));
        a.findViewById(R.id.computer_list_sort_text).performClick();
        ListView sorts = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dashi_list_sort_names);
        TestUi.waitFor(() -> sorts.getChildCount() == 4);
        // With no categories loaded, picking row 0 still sets the sort label to the first sort
        // name.
        sorts.performItemClick(sorts.getChildAt(0), 0, 0);
        assertEquals("按热度", TestUi.text(a, R.id.computer_list_sort_text));
    }
}
