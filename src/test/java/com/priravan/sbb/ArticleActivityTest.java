/*
 * Robolectric tests of ArticleActivity against the server from ServerRule. start builds the
 * activity with tagId and tagName extras. page finds the ListView inside the ViewPager child whose
 * tag is the ContentPage for a position. The tests check which tab a tag opens and the title it
 * shows, list loading and paging, a row click opening WebViewActivity with an article URL, and the
 * back button.
 */
package com.priravan.sbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.priravan.sbb.ui.activity.ArticleActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private ArticleActivity start(int tagId, String tagName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("tagId", tagId).putExtra("tagName", tagName);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /**
     * ViewPager children are not kept in position order, so the page is matched by tag, and only
     * pages the pager has already created can be found.
     */
    private static ListView page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Compared with ==, so the tag must be the same object that getPage returns.
            if (child.getTag() == ArticleActivity.ContentPage.getPage(position)) {
                return child.findViewById(R.id.article_list);
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }

    @Test
    public void opensOnTheGivenCategoryAndPagesEachTab() {
        ArticleActivity activity = start(1334, "职场经验");
        ViewPager pager = activity.findViewById(R.id.article_contentViewPager);
        TextView title = activity.findViewById(R.id.article_title);
        QMUITabSegment tabs = activity.findViewById(R.id.article_tabSegment);
        // Tag 1334 opens tab 1 of 15, and the title comes from the tagName extra.
        assertEquals(15, tabs.getTabCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("职场经验", title.getText().toString());

        ListView work = page(pager, 1);
        // Waits until the single row is both counted and laid out as a child, so getChildAt(0)
        // exists.
        TestUi.waitFor(() -> work.getCount() == 1 && work.getChildCount() == 1);
        assertEquals("职场新人须知", ((TextView) work.getChildAt(0).findViewById(R.id.home_read_article_title)).getText().toString());
        work.performItemClick(work.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The server's first article in this category has id 114, and its detail URL is passed as
        // the url extra.
        assertTrue(detail.getStringExtra("url").endsWith("/AppPage/ArticleDetail?id=114"));

        tabs.selectTab(0);
        TestUi.waitFor(() -> pager.getCurrentItem() == 0);
        // Switching tabs replaces the title with the new tab's name.
        assertEquals("爱情宝典", title.getText().toString());
        ListView love = page(pager, 0);
        TestUi.waitFor(() -> love.getCount() == 10);
        HomeFragmentTest.scrollToEnd(love);
        // The first load gives 10 rows, and scrolling to the end appends 3 more to make 13, while
        // the other tab's list keeps its 1 row.
        TestUi.waitFor(() -> love.getCount() == 13);
        assertEquals(1, work.getCount());

        activity.findViewById(R.id.article_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFlingAtTheEndAsksForTheNextPageOnce() throws Exception {
        ArticleActivity activity = start(1284, "爱情宝典");
        ListView love = page(activity.findViewById(R.id.article_contentViewPager), 0);
        TestUi.waitFor(() -> love.getCount() == 10);
        // After the fling, waiting for the app's calls and idling the main looper lets every
        // resulting reply land; 13 is the 10 rows already shown plus one further page of 3.
        TestUi.flingAtEnd(love);
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, love.getCount());
    }

    @Test
    public void allArticlesKeepsTheHeaderAndUnknownTagOpensTheFirstTab() {
        // The 全部文章 name is kept as the title, and tag 9999 matches no tab, so the pager opens on
        // tab 0.
        ArticleActivity activity = start(1284, "全部文章");
        assertEquals("全部文章", ((TextView) activity.findViewById(R.id.article_title)).getText().toString());
        activity = start(9999, "其他");
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.article_contentViewPager)).getCurrentItem());
    }
}
