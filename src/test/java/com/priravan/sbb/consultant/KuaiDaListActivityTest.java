/*
 * Exercises the quick-answer list screen: its category column, paged rows, sort popup and the
 * server rows that some tests edit. Each test calls open, then waitForRows, which runs the looper
 * until the adapter holds the expected count and first title, because every load returns later.
 * Where no rows are expected there is nothing to wait for. In that case the test calls
 * TestMainApp.waitForCalls, idles the main looper and then checks that the adapter is null.
 */
package com.priravan.sbb.consultant;

import static com.priravan.sbb.TestUi.started;
import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.consultant.Ui.popup;
import static com.priravan.sbb.consultant.Ui.row;
import static com.priravan.sbb.consultant.Ui.tapRow;
import static com.priravan.sbb.consultant.Ui.texts;
import static com.priravan.sbb.consultant.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.ui.activity.CustomAskActivity;
import com.priravan.sbb.ui.activity.KuaiDaDetailActivity;
import com.priravan.sbb.ui.activity.KuaiDaListActivity;
import com.priravan.sbb.ui.activity.MingGaoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KuaiDaListActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private KuaiDaListActivity activity;
    private ListView list;

    /**
     * Replaces both fields, so a second open in the same test reads the new activity's list from
     * then on.
     */
    private void open(String type) {
        activity = Robolectric.buildActivity(KuaiDaListActivity.class, new Intent().putExtra("type", type)).setup().get();
        list = activity.findViewById(R.id.kuaida_list_list);
    }

    /** Waits for count rows whose first title is first. */
    private void waitForRows(int count, String first) {
        // A count alone can match a stale page: after tapping 恋爱, waiting for 3 rows with first
        // title 他还爱我吗 cannot be met by the earlier 10 rows of 全部. The title is what tells the
        // sorts apart, since each sort returns 10 rows. The null check covers the time before the
        // first page arrives, and any empty result.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && first.equals(texts(list, R.id.kuaida_list_item_title).split("\\|")[0]));
    }

    private String firstTitles(int n) {
        // Arrays.copyOf pads with null when fewer than n titles exist, which String.join writes as
        // "null"; with n = 2 on a 10-row page it yields just the first two titles.
        return String.join("|", Arrays.copyOf(texts(list, R.id.kuaida_list_item_title).split("\\|"), n));
    }

    @Test
    public void pagesAllQuickAnswersAndOpensOne() {
        open("全部");
        ListView categories = activity.findViewById(R.id.kuaida_list_category);
        // Twelve categories; the tests tap them by position: 1 is 命稿, 2 is 恋爱, 5 is 事业 and 11 is
        // 相术.
        assertEquals("全部|命稿|恋爱|婚姻|合盘|事业|财运|健康|孕育|运势|升学|相术", texts(categories, R.id.kuaida_list_category_item));
        waitForRows(10, "他还爱我吗");
        // List prices keep two decimals ("￥29.00"), while the detail screen shows "￥29".
        assertEquals("￥29.00", text(row(list, 0), R.id.kuaida_list_item_cur_price));
        assertEquals("￥59.00", text(row(list, 0), R.id.kuaida_list_item_ori_price));
        // Ui.scrollToEnd selects the last row, then reports the scroll as idle, which asks for
        // page 2; 10 + 2 rows gives the 12 awaited next.
        Ui.scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 12);
        tapRow(list, 11);
        // Row position 11, the last row of page 2, opens the detail for id 12.
        assertEquals(12, started(activity, KuaiDaDetailActivity.class).getIntExtra("id", 0));

        activity.findViewById(R.id.kuaida_list_custom_ask).performClick();
        // The list's own custom question passes daShiId -1, meaning no master; the ask tests show
        // that -1 sends the user to pick a teacher.
        assertEquals(-1, started(activity, CustomAskActivity.class).getIntExtra("daShiId", 0));
    }

    @Test
    public void categoriesFilterAndWrittenReadingsListThemselves() throws Exception {
        open("全部");
        waitForRows(10, "他还爱我吗");
        ListView categories = activity.findViewById(R.id.kuaida_list_category);
        tapRow(categories, 2);
        waitForRows(3, "他还爱我吗");
        assertEquals("他还爱我吗|我们合不合|复合的机会大吗", texts(list, R.id.kuaida_list_item_title));

        // Removes every quick answer tagged 事业 from this test's rows, so the next tap on 事业 gets
        // an empty answer.
        server.rows("kuaiDas").removeIf(o -> ((JSONObject) o).getString("tags").contains("事业"));
        tapRow(categories, 5);   // 事业 now comes back empty: no rows are left on the list
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty answer leaves the list with no adapter at all rather than an empty one.
        assertNull(list.getAdapter());

        tapRow(categories, 1);
        // 命稿 lists written readings; their rows open MingGaoDetailActivity, so row 1 leads to
        // reading id 2 and not to a quick-answer detail.
        waitForRows(10, "婚恋感情详批");
        tapRow(list, 1);
        assertEquals(2, started(activity, MingGaoDetailActivity.class).getIntExtra("id", 0));

        // Opening with type 命稿 starts on that category directly, with the same first page as
        // tapping it.
        open("命稿");
        waitForRows(10, "婚恋感情详批");
    }

    @Test
    public void aPageIsAskedOnceAndASwitchShowsOnlyItsOwnRows() throws Exception {
        open("全部");
        waitForRows(10, "他还爱我吗");
        // scrollToEnd already reported one idle state; the second report below comes while page 2
        // is still on its way.
        Ui.scrollToEnd(list);   // touch, fling and rest at the end before page 2 comes back
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        // 12 and not 14 shows that two idle reports before the answer ask for page 2 only once.
        assertEquals(12, list.getAdapter().getCount());

        ListView categories = activity.findViewById(R.id.kuaida_list_category);
        // performItemClick skips tapRow's looper runs, so 恋爱's request is still out when 事业 is
        // picked; the list must end with 事业's single row only.
        categories.performItemClick(null, 2, 2);   // 恋爱, left before its rows come back
        categories.performItemClick(null, 5, 5);   // 事业
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今年适合换工作吗", texts(list, R.id.kuaida_list_item_title));

        server.rows("kuaiDas").clear();
        activity.findViewById(R.id.kuaida_list_sort_text).performClick();
        // The sort popup's list reuses the id dashi_list_sort_names. Clearing every row makes page
        // 1 of the new sort empty, which again leaves no adapter.
        tapRow(popup().findViewById(R.id.dashi_list_sort_names), 1);   // an empty first page leaves no rows
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getAdapter());
    }

    /** The category rows on screen drawn as picked (grey background or primary text), joined by "|". */
    private String pickedOnScreen(ListView categories) {
        StringBuilder b = new StringBuilder();
        // Only rows on screen are children, so a picked row that has scrolled away is not counted.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            TextView name = row.findViewById(R.id.kuaida_list_category_item);
            // The cast needs each visible row's background to be a ColorDrawable. A row counts as
            // picked if either the grey background or the primary text colour is set.
            if (((ColorDrawable) row.getBackground()).getColor() == activity.getColor(R.color.gray4)
                    || name.getCurrentTextColor() == activity.getColor(R.color.primary)) {
                b.append(b.length() > 0 ? "|" : "").append(name.getText());
            }
        }
        return b.toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pickedCategoryStaysOnItsRowWhenTheCategoryListScrolls() {
        open("全部");
        waitForRows(10, "他还爱我吗");
        ListView categories = activity.findViewById(R.id.kuaida_list_category);
        assertEquals("全部", pickedOnScreen(categories));
        // tapRow scrolls to 相术 first because it sits off screen; that category has 1 row.
        tapRow(categories, 11);
        waitForRows(1, "面相看性格");
        // Scrolls back so that 全部 is a visible child when tapRow looks it up.
        categories.setSelection(0);
        tapRow(categories, 0);
        waitForRows(10, "他还爱我吗");
        tapRow(categories, 2);
        waitForRows(3, "他还爱我吗");
        assertEquals("恋爱", pickedOnScreen(categories));
        // Scrolling to the end reuses row views for other positions. The pick must follow the 恋爱
        // position, so 相术 coming into view must not be drawn as picked.
        categories.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, categories.getLastVisiblePosition());
        assertEquals("恋爱", pickedOnScreen(categories));   // its row is still partly on screen, 相术 is too
    }

    @Test
    public void sortPopupSendsTheCodesOwnSortNumbers() {
        open("全部");
        waitForRows(10, "他还爱我吗");
        // For sort positions 1 to 3: the label the sort button should show, then the first two
        // titles in that order.
        String[][] expected = {{"按时间", "婚后财运如何|复合的机会大吗"}, {"按价格高", "复合的机会大吗|我们合不合"}, {"按价格低", "本月运势如何|身体需注意什么"}};
        for (int i = 1; i <= 3; i++) {
            activity.findViewById(R.id.kuaida_list_sort_text).performClick();
            ListView sorts = popup().findViewById(R.id.dashi_list_sort_names);
            assertEquals("按热度|按时间|按价格高|按价格低", texts(sorts, R.id.kuaida_list_sort_item_text));
            tapRow(sorts, i);
            // Every sort returns 10 rows, so only the first title shows that the new order has
            // arrived.
            String first = expected[i - 1][1].split("\\|")[0];
            waitForRows(10, first);
            assertEquals(expected[i - 1][0], text(activity.getWindow().getDecorView(), R.id.kuaida_list_sort_text));
            assertEquals(expected[i - 1][1], firstTitles(2));
        }

        tapRow(activity.findViewById(R.id.kuaida_list_category), 1);
        // The last sort (按价格低) stays in force after switching to 命稿, whose first row then differs
        // from the 婚恋感情详批 seen with the default sort.
        waitForRows(10, "年度财运详批");
        assertEquals("年度财运详批|占卜问事详批", firstTitles(2));
    }
}
