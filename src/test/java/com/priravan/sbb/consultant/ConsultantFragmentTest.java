/*
 * Tests the consultant tab inside MainActivity against one server shared by the whole class, so
 * any data a test changes is put back in a finally block. openTab builds MainActivity, taps the
 * tab's radio button and waits until ConsultantFragment has a view. It then takes and drops every
 * activity started so far, so started() sees only what a test itself opens. Rows are read and
 * tapped through the Ui helpers row, tapRow and texts.
 */
package com.priravan.sbb.consultant;

import static com.priravan.sbb.TestUi.started;
import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.consultant.Ui.row;
import static com.priravan.sbb.consultant.Ui.tapRow;
import static com.priravan.sbb.consultant.Ui.texts;
import static com.priravan.sbb.consultant.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.ui.activity.ArticleActivity;
import com.priravan.sbb.ui.activity.ArticleActivity.ContentPage;
import com.priravan.sbb.ui.activity.CustomAskActivity;
import com.priravan.sbb.ui.activity.DaShiListActivity;
import com.priravan.sbb.ui.activity.KuaiDaDetailActivity;
import com.priravan.sbb.ui.activity.KuaiDaListActivity;
import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.ui.activity.MingGaoDetailActivity;
import com.priravan.sbb.ui.activity.SearchActivity;
import com.priravan.sbb.ui.activity.TeacherActivity;
import com.priravan.sbb.ui.fragment.ConsultantFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The consultant tab inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantFragmentTest {
    /**
     * One server serves every test here, so removed or added rows must be restored or later tests
     * see them.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private MainActivity main;
    private View tab;

    @Before
    public void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_consultant).performClick();
        // The fragment gets its view only after the tab click is processed, so this waits for it
        // instead of reading it at once.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConsultantFragment && f.getView() != null));
        tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConsultantFragment).findFirst().get().getView();
        while (shadowNext() != null) ;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call consumes one started
     * activity.
     */
    private Intent shadowNext() {
        return org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tagGridAndQuickEntriesOpenTheirScreens() {
        GridView tags = tab.findViewById(R.id.consultant_tags);
        // Ten cells, the last being "查看全部".
        waitFor(() -> tags.getChildCount() == 10);
        assertEquals("婚恋感情|事业财运|命运详批|八字合婚|孕育健康|占卜算卦|流年运势|升学求学|起名改名|查看全部", texts(tags, R.id.consultant_tags_item_name));
        // Cell 5, "占卜算卦", opens DaShiListActivity with its name and tag id 18.
        tapRow(tags, 5);
        Intent list = started(main, DaShiListActivity.class);
        assertEquals("占卜算卦", list.getStringExtra("tagName"));
        assertEquals(18, list.getIntExtra("tagId", -1));

        tab.findViewById(R.id.consultant_question).performClick();
        // The question entry opens CustomAskActivity with -1 as daShiId.
        assertEquals(-1, started(main, CustomAskActivity.class).getIntExtra("daShiId", 0));
        tab.findViewById(R.id.consultant_ask).performClick();
        // The ask and minggao entries open the same list screen and differ only in the type extra.
        assertEquals("全部", started(main, KuaiDaListActivity.class).getStringExtra("type"));
        tab.findViewById(R.id.consultant_minggao).performClick();
        assertEquals("命稿", started(main, KuaiDaListActivity.class).getStringExtra("type"));
        tab.findViewById(R.id.consultant_search).performClick();
        assertTrue(started(main, SearchActivity.class).getBooleanExtra("focus", false));

        // The remove-ad button hides the recommend block.
        tab.findViewById(R.id.consultant_remove_ad).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.consultant_recommend).getVisibility());
    }

    @Test
    public void eachTopicTabShowsItsTopThreeMastersAndItsWrittenReading() {
        ViewPager pager = tab.findViewById(R.id.consultant_contentViewPager);
        String[] masters = {"玄真子|清风居士|明月", "玄真子|清风居士|松鹤", "玄真子|云海|若水", "玄真子|静安|若水", "玄真子|明月|松鹤"};
        String[] readings = {"婚恋感情详批", "事业财运详批", "一生命运详批", "八字合婚详批", "流年运势详批"};
        for (int i = 0; i < 5; i++) {
            // Without smooth scrolling the page is built on the next looper idle.
            pager.setCurrentItem(i, false);
            ContentPage tag = ArticleActivity.ContentPage.getPage(i);
            // Pages are found by the ContentPage tag that ArticleActivity.ContentPage.getPage
            // gives each position.
            waitFor(() -> pager.findViewWithTag(tag) != null);
            ListView page = (ListView) ((LinearLayout) pager.findViewWithTag(tag)).getChildAt(0);
            int at = i;
            // The adapter can exist before its data, so the wait also checks for the tab's reading
            // title.
            waitFor(() -> page.getAdapter() != null && readings[at].equals(texts(page, R.id.consultant_minggao_title)));
            assertEquals(masters[i], texts(page, R.id.dashi_name));
            // The counts, skills and taps are checked only on the first tab.
            if (i > 0) continue;
            assertEquals("2.5w次互动|0.9w次互动|1.2w次互动", texts(page, R.id.dashi_count));
            assertEquals("擅长 八字,紫微斗数,六爻", text(row(page, 0), R.id.dashi_skilled));
            // Rows 0 to 2 are masters and row 3 is the reading: row 2 opens teacher 3, and row 3
            // opens reading 1.
            tapRow(page, 2);
            assertEquals(3, started(main, TeacherActivity.class).getIntExtra("id", 0));
            tapRow(page, 3);
            assertEquals(1, started(main, MingGaoDetailActivity.class).getIntExtra("id", 0));
        }
    }

    @Test
    public void hotTopicsRankTheTenMostViewedQuickAnswers() {
        LinearLayout hot = tab.findViewById(R.id.consultant_hot);
        // Ten rows are shown, ranked with two-digit numbers from 01 to 10.
        waitFor(() -> hot.getChildCount() == 10);
        StringBuilder ranks = new StringBuilder();
        for (int i = 0; i < 10; i++) ranks.append(text(hot.getChildAt(i), R.id.hot_sort)).append(' ');
        assertEquals("01 02 03 04 05 06 07 08 09 10 ", ranks.toString());
        assertEquals("他还爱我吗", text(hot.getChildAt(0), R.id.hot_title));
        assertEquals("面相看性格", text(hot.getChildAt(9), R.id.hot_title));
        // The second row opens quick answer 2.
        hot.getChildAt(1).performClick();
        assertEquals(2, started(main, KuaiDaDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void aFooterWithoutItsReadingAndALeftTabTakeTheirAnswersQuietly() throws Exception {
        // The first tab's reading is removed from the shared rows and put back at the same index
        // in finally.
        JSONArray readings = server.rows("mingGaos");
        int at = 0;
        while (!"婚恋感情详批".equals(readings.getJSONObject(at).getString("name"))) at++;
        Object reading = readings.remove(at);
        try {
            // openTab builds a new MainActivity, so the tab asks again without that reading.
            openTab();
            ViewPager pager = tab.findViewById(R.id.consultant_contentViewPager);
            waitFor(() -> pager.findViewWithTag(ContentPage.getPage(0)) != null);
            ListView page = (ListView) ((LinearLayout) pager.findViewWithTag(ContentPage.getPage(0))).getChildAt(0);
            // The page still has 4 rows; the last has no reading behind it.
            waitFor(() -> page.getAdapter() != null && page.getAdapter().getCount() == 4);
            // All answers have arrived before the tap, so nothing can start later and be missed.
            TestMainApp.waitForCalls();
            tapRow(page, 3);   // its reading never came
            assertNull(shadowNext());
        } finally {
            readings.add(at, reading);
        }

        // The test passes if answers reaching a destroyed tab raise nothing.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.rd_consultant).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions();   // the tab asks for its topics
        left.destroy();   // and is left before they come
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();   // the answers reach a tab that has left
    }
}
