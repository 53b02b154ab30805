/*
 * Drives SearchActivity through Robolectric against the local HTTP server that ServerRule starts
 * fresh for each test. The tests cover suggestions while typing, the combined results page and its
 * per-kind tabs, paging, failed requests, and the hot-word and history panels. Every test starts
 * from the activity built in up(), and result pages are found by the tag the pager gives each
 * built page. Waits go through TestUi.waitFor, which idles the main looper until the answers are
 * posted. TestMainApp.waitForCalls is used first wherever HTTP calls still under way must finish
 * before the looper is idled.
 */
package com.priravan.sbb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.ui.activity.KuaiDaDetailActivity;
import com.priravan.sbb.ui.activity.SearchActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.weight.WrapLinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private SearchActivity activity;

    @Before
    public void up() {
        // The "focus" extra set to true is the same one the consultant tab's search entry sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("focus", true);
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // and are laid out for findViewById.
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The view the result pager shows at position, once its page is built. */
    private ViewGroup resultPage(int position) {
        ViewPager pager = (ViewPager) view(R.id.search_result_view);
        // Only pages the pager has built and still keeps are its children, so this scan sees
        // nothing for a page not yet built.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The match is by identity (==) with the object ContentPage.getPage returns, so it
            // relies on getPage giving the same instance for a position.
            if (child.getTag() == SearchActivity.ContentPage.getPage(position)) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    /** The combined tab's section headed name, or null while it is not shown. */
    private ListView section(String name) {
        ViewGroup all = resultPage(0);
        if (all == null) {
            return null;
        }
        // The combined page is a ScrollView whose single child holds one ListView per section.
        ViewGroup sections = (ViewGroup) ((ScrollView) all).getChildAt(0);
        for (int i = 0; i < sections.getChildCount(); i++) {
            ListView list = (ListView) sections.getChildAt(i);
            // A section is recognised by its first row showing exactly name; lists with no
            // laid-out children are skipped, so a section counts as shown only after layout.
            if (list.getChildCount() > 0 && TestUi.findText(list.getChildAt(0), name) != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void suggestionsWhileTypingThenCombinedAndKindTabs() {
        EditText input = (EditText) view(R.id.search_input);
        // Setting the text alone asks for suggestions; for "的" the server answers with 7 tips,
        // which replace the history panel.
        input.setText("的");
        ListView tips = (ListView) view(R.id.search_tip_list);
        TestUi.waitFor(() -> tips.getAdapter() != null && tips.getCount() == 7);
        assertEquals(View.VISIBLE, view(R.id.search_tip).getVisibility());
        assertEquals(View.GONE, view(R.id.search_history).getVisibility());

        // The IME search action runs the search and stores the term as the newest history entry,
        // at index 0.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, view(R.id.search_result).getVisibility());
        assertEquals("的", BaseConfig.getSearchHistory(activity)[0]);
        TestUi.waitFor(() -> section("文章") != null);
        ListView articles = section("文章");
        assertEquals(7, articles.getCount());
        assertNotNull(TestUi.findText(articles, "去阅读"));
        // Row 0 is the header that section() matched on, so position 1 is the first result,
        // article 102, which opens in WebViewActivity by URL.
        articles.performItemClick(articles.getChildAt(1), 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").endsWith("/AppPage/ArticleDetail?id=102"));
        ListView answers = section("快答");
        assertEquals(3, answers.getCount());
        // Quick answers open KuaiDaDetailActivity with an int id instead of a URL.
        answers.performItemClick(answers.getChildAt(1), 1, 0);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuaiDaDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(11, answer.getIntExtra("id", 0));

        // "查看更多" in the articles section switches the pager to position 6 and builds that kind
        // tab.
        TestUi.findText(articles, "查看更多").performClick();
        TestUi.waitFor(() -> resultPage(6) != null);
        assertEquals(6, ((ViewPager) view(R.id.search_result_view)).getCurrentItem());
        ListView tab = (ListView) resultPage(6).getChildAt(0);
        // Both the count of 6 and laid-out children are needed before a row can be tapped by
        // position.
        TestUi.waitFor(() -> tab.getCount() == 6 && tab.getChildCount() > 0);
        tab.performItemClick(tab.getChildAt(5), 5, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/AppPage/ArticleDetail?id=112"));

        input.setText("运势");   // a second search starts the opened kind tab again at page 1
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((ViewPager) view(R.id.search_result_view)).setCurrentItem(6);
        // Waiting for the count of 2 and the new title keeps the wait from passing on rows left
        // over from the first search.
        TestUi.waitFor(() -> resultPage(6) != null && ((ListView) resultPage(6).getChildAt(0)).getCount() == 2
                && TestUi.findText(resultPage(6), "新年运势早知道") != null);
    }

    @Test
    public void aSearchWithNoResultSaysSo() {
        ((EditText) view(R.id.search_input)).setText("无此内容");
        // The search icon starts the same search as the IME action.
        view(R.id.search_icon).performClick();
        TestUi.waitFor(() -> resultPage(1) != null && TestUi.findText(resultPage(1), "没有搜索到相关内容") != null);
        // With nothing found, the combined page's section container has no sections at all.
        assertEquals(0, ((ViewGroup) ((ScrollView) resultPage(0)).getChildAt(0)).getChildCount());
    }

    @Test
    public void aFlingAtAKindTabEndAsksForTheNextPageOnce() throws Exception {
        // Sixteen matching rows: the first page fills 15 rows, leaving exactly one for page 2.
        for (int id = 1; id <= 16; id++) {
            server.rows("articles").add(JSON.parseObject("{\"id\": " + id + ", \"title\": \"巡游" + id
                    + "\", \"imageUrl\": \"" + server.url() + "/img/a.png\"}"));
        }
        ((EditText) view(R.id.search_input)).setText("巡游");
        view(R.id.search_icon).performClick();
        ((ViewPager) view(R.id.search_result_view)).setCurrentItem(6);
        TestUi.waitFor(() -> resultPage(6) != null && ((ListView) resultPage(6).getChildAt(0)).getCount() == 15);
        ListView tab = (ListView) resultPage(6).getChildAt(0);
        // The drag and fling at the list's end both happen before the next page is answered.
        TestUi.flingAtEnd(tab);
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        // The count of 16 shows the second page was appended a single time.
        assertEquals(16, tab.getCount());
    }

    @Test
    public void aFailedKindLeavesTheOtherSectionsAndClosesTheLoading() throws Exception {
        // Only the combined search route fails; the sections awaited next still appear, so they do
        // not come from this route.
        server.get().route("GET", "api/search/SearchTool", q -> StandInServer.Reply.error(500, "出错"));
        ((EditText) view(R.id.search_input)).setText("的");
        view(R.id.search_icon).performClick();
        TestUi.waitFor(() -> section("文章") != null && section("快答") != null);

        for (String kind : new String[]{"SearchDaShi", "SearchKuaiDa", "SearchMingGao"}) {
            // The three kind routes fail only after the first search, so it is the switch to tab 3
            // that meets the errors.
            server.get().route("GET", "api/search/" + kind, q -> StandInServer.Reply.error(500, "出错"));
        }
        // Calls from the first search finish first, so that later failures belong to the tab
        // switch.
        TestMainApp.waitForCalls();
        ((ViewPager) view(R.id.search_result_view)).setCurrentItem(3);
        TestUi.waitFor(() -> resultPage(3) != null);
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog still showing may carry "加载中": a failed kind must close the loading dialog
        // too.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && "加载中".equals(((TextView) d.findViewById(R.id.msg)).getText().toString())));
    }

    @Test
    public void hotChipsSearchAndHistoryKeepsNewestFirst() {
        WrapLinearLayout hot = (WrapLinearLayout) view(R.id.search_hot);
        // Seven hot chips come from the server.
        assertEquals(7, hot.getChildCount());
        // A chip fills the input and searches at once.
        hot.getChildAt(0).performClick();
        assertEquals("运势", ((EditText) view(R.id.search_input)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.search_result).getVisibility());
        hot.getChildAt(2).performClick();
        view(R.id.search_close).performClick();
        assertEquals(View.VISIBLE, view(R.id.search_history).getVisibility());

        ListView history = (ListView) view(R.id.search_history_list);
        // History lists newest first: chip 2's term "合婚" above "运势".
        TestUi.waitFor(() -> history.getChildCount() == 2);
        assertNotNull(TestUi.findText(history.getChildAt(0), "合婚"));
        assertNotNull(TestUi.findText(history.getChildAt(1), "运势"));
        // A row's remove button drops only that entry from the stored history.
        history.getChildAt(0).findViewById(R.id.search_history_item_remove).performClick();
        TestUi.waitFor(() -> history.getChildCount() == 1);
        assertArrayEquals(new String[]{"运势"}, BaseConfig.getSearchHistory(activity));

        // Tapping a history row searches its term again.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("运势", ((EditText) view(R.id.search_input)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.search_result).getVisibility());

        // Clearing hides the list and empties the stored history.
        view(R.id.search_clear_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, BaseConfig.getSearchHistory(activity).length);
        view(R.id.search_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
