/*
 * Tests DaShiListActivity's master list, which open() builds from the tagName and tagId extras,
 * and the tag, sort and filter popups that reload it. One server serves the whole class, so rows a
 * test adds are removed in finally. waitForRows checks the adapter count rather than laid-out
 * children, because the list can hold more rows than are shown.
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
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.ui.activity.DaShiListActivity;
import com.priravan.sbb.ui.activity.TeacherActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DaShiListActivityTest {
    /**
     * Shared by every test in the class.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private DaShiListActivity activity;
    private ListView list;

    /**
     * The intent needs no component, because buildActivity sets it to the activity class.
     */
    private void open(String tagName, int tagId) {
        Intent intent = new Intent().putExtra("tagName", tagName).putExtra("tagId", tagId);
        activity = Robolectric.buildActivity(DaShiListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.dashi_list);
    }

    private void waitForRows(int count) {
        // The adapter can be replaced on each reload, so both its presence and its count are
        // checked on every poll.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    @Test
    public void pagesTheMastersAndOpensOne() {
        // Tag 0 lists all masters, 10 on the first page.
        open("全部服务", 0);
        waitForRows(10);
        View first = row(list, 0);
        assertEquals("玄真子", text(first, R.id.dashi_name));
        assertEquals("2.5w次互动", text(first, R.id.dashi_count));
        assertEquals("北京", text(first, R.id.dashi_address));
        assertEquals("从业15年", text(first, R.id.dashi_year));
        assertEquals("擅长 八字,紫微斗数,六爻", text(first, R.id.dashi_skilled));
        // Counts under ten thousand show as a plain number, without the "w" form.
        assertEquals("950次互动", text(row(list, 6), R.id.dashi_count));

        // Reaching the end loads page 2, bringing the total to 12; row 11 is master 12.
        Ui.scrollToEnd(list);
        waitForRows(12);
        tapRow(list, 11);
        assertEquals(12, started(activity, TeacherActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void tagPopupReloadsTheListForThePickedService() {
        // Tag 2 gives 5 rows, and its name is shown as the current tag.
        open("婚恋感情", 2);
        waitForRows(5);
        assertEquals("婚恋感情", text(activity.getWindow().getDecorView(), R.id.dashi_list_tags_text));

        activity.findViewById(R.id.dashi_list_tags).performClick();
        GridView tags = popup().findViewById(R.id.dashi_list_tags_names);
        waitFor(() -> tags.getChildCount() == 10);
        assertEquals("全部服务|婚恋感情|事业财运|命运详批|八字合婚|孕育健康|占卜算卦|流年运势|升学求学|起名改名", texts(tags, R.id.tag_name));
        // Cell 2, "事业财运", reloads the list to 4 rows and closes the popup.
        tapRow(tags, 2);
        waitForRows(4);
        assertEquals("事业财运", text(activity.getWindow().getDecorView(), R.id.dashi_list_tags_text));
        assertEquals("玄真子|清风居士|松鹤|无尘", texts(list, R.id.dashi_name));
        assertNull(popup());
    }

    @Test
    public void aPageIsAskedOnceAndATagIsPickedAfterTheGridScrolled() throws Exception {
        open("全部服务", 0);
        waitForRows(10);
        Ui.scrollToEnd(list);   // touch, fling and rest at the end before page 2 comes back
        // A second idle state is sent straight to the scroll listener; the count staying 12 shows
        // it did not add page 2 again.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());

        JSONArray services = server.rows("qinSuanProducts");
        // Thirty extra services, ids 100 to 129, make 40 cells, so the grid must scroll to reach
        // the last.
        for (int i = 0; i < 30; i++) services.add(new JSONObject().fluentPut("id", 100 + i).fluentPut("displayName", "服务" + i));
        try {
            open("全部服务", 0);
            activity.findViewById(R.id.dashi_list_tags).performClick();
            GridView tags = popup().findViewById(R.id.dashi_list_tags_names);
            waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 40);
            // Picking cell 39 leaves the grid scrolled to its end when the popup opens again.
            tapRow(tags, 39);
            activity.findViewById(R.id.dashi_list_tags).performClick();
            tapRow(tags, 2);   // the cell picked before is off screen now
            assertEquals("事业财运", text(activity.getWindow().getDecorView(), R.id.dashi_list_tags_text));
        } finally {
            // Only the added services, with id 100 and up, are removed.
            services.removeIf(o -> ((JSONObject) o).getIntValue("id") >= 100);
        }
    }

    @Test
    public void sortPopupReloadsInTheChosenOrder() {
        open("全部服务", 0);
        waitForRows(10);
        activity.findViewById(R.id.dashi_list_sort).performClick();
        ListView sorts = popup().findViewById(R.id.dashi_list_sort_names);
        assertEquals("综合排序|咨询最多|平台推荐|最新入驻|价格最高|价格最低", texts(sorts, R.id.sort_name));
        // The first sort, "综合排序", is checked by default.
        assertEquals(View.VISIBLE, sorts.getChildAt(0).findViewById(R.id.sort_check).getVisibility());

        String[] firstThree = {"松鹤|玄真子|无尘", "玄真子|明月|松鹤", "归元|知秋|守拙", "松鹤|无尘|明月", "若水|兰心|知秋"};
        for (int i = 1; i <= 5; i++) {
            // The old adapter is kept so the wait can tell when the reload has replaced it.
            Object before = list.getAdapter();
            tapRow(popup().findViewById(R.id.dashi_list_sort_names), i);
            waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == 10);
            // Only the first three names are compared, taken from the joined row names.
            assertEquals(firstThree[i - 1], String.join("|", Arrays.copyOf(texts(list, R.id.dashi_name).split("\\|"), 3)));
            // The popup is opened again for the next pick, and popup() fetches it each time.
            activity.findViewById(R.id.dashi_list_sort).performClick();
        }
        assertEquals("价格最低", text(activity.getWindow().getDecorView(), R.id.dashi_list_sort_text));
    }

    @Test
    public void filterNarrowsTheListAndResetsToAll() {
        open("全部服务", 0);
        waitForRows(10);
        activity.findViewById(R.id.dashi_list_filter).performClick();
        View filter = popup();
        GridView status = filter.findViewById(R.id.dashi_list_filter_status_detail);
        GridView sex = filter.findViewById(R.id.dashi_list_filter_sex_detail);
        GridView shuShu = filter.findViewById(R.id.dashi_list_filter_shuShu_detail);
        // Waiting for the 12 cells of the last grid means every grid in the popup is built.
        waitFor(() -> shuShu.getChildCount() == 12);
        // Status cell 2 narrows the list to 2 masters.
        tapRow(status, 2);
        filter.findViewById(R.id.dashi_list_filter_sure).performClick();
        waitForRows(2);
        assertEquals("明月|无尘", texts(list, R.id.dashi_name));

        // The same popup view is reused, so its grids and earlier picks stay in place.
        activity.findViewById(R.id.dashi_list_filter).performClick();
        tapRow(sex, 2);
        // Cell 8 is "风水"; with sex cell 2 it leaves no masters.
        tapRow(shuShu, 8);
        assertEquals("风水", text(row(shuShu, 8), R.id.tag_name));
        filter.findViewById(R.id.dashi_list_filter_sure).performClick();
        waitForRows(0);
        assertEquals(0, list.getChildCount());

        activity.findViewById(R.id.dashi_list_filter).performClick();
        // Reset followed by sure brings back the full first page of 10.
        filter.findViewById(R.id.dashi_list_filter_reset).performClick();
        filter.findViewById(R.id.dashi_list_filter_sure).performClick();
        waitForRows(10);
    }
}
