/*
 * Tests the tools tab of the main screen: a ViewPager of four pages, page 0 holding grouped
 * recommendations and pages 1 to 3 tag lists that load more rows on scroll. Helpers open the tab
 * and find the list on a given page once it has its expected row count. The tests cover layout and
 * paging, one extra page per scroll gesture, lists kept across a rebuilt view, the login redirect,
 * opening tools as a downloaded mini-program or as app screens, and answers arriving after the
 * activity is gone.
 */
package com.priravan.sbb.ui.fragment;

import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.TestUi.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.utils.SharedPreferencesUtil;
import com.priravan.sbb.utils.UniAppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.UniSDKEngine;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComputerFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static MainActivity toolsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the bottom tab button and draining the looper brings up the tools fragment.
        main.findViewById(R.id.rd_computer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list on the pager's page at position, shown as a user swipes to it. */
    private static ListView page(MainActivity main, int position, int rows) {
        ViewPager pager = main.findViewById(R.id.tab_view);
        // Switches pages without animation, then picks the child whose left edge is position times
        // the pager width, since the pager's child order need not match page order.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView[] list = {null};
        TestUi.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == position * pager.getWidth()) {
                    // Page 0 uses the recommend list id and every other page the shared list id.
                    list[0] = child.findViewById(position == 0 ? R.id.fragment_recommend_list : R.id.fragment_others_list);
                }
            }
            // Returns only once the adapter holds rows entries and at least one row is laid out,
            // which also waits out the page's load.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    @Test
    public void toolGroupsAndThreeTagLists() {
        MainActivity main = toolsTab();
        TabLayout tabs = main.findViewById(R.id.tab_title);
        assertEquals(4, tabs.getTabCount());
        assertEquals("精选", tabs.getTabAt(3).getText().toString());

        View group = page(main, 0, 2).getChildAt(0);
        assertEquals("八字排盘", text(group, R.id.computer_recommend_name));
        assertEquals("每日运势", text(group, R.id.computer_recommend_img2_text));
        assertEquals("姓名测试", text(group, R.id.computer_recommend_img3_text));
        // Tile 2 of the group must carry a foreground drawable and tile 3 none.
        assertNotNull(group.findViewById(R.id.computer_recommend_img2_img).getForeground());
        assertNull(group.findViewById(R.id.computer_recommend_img3_img).getForeground());

        ListView fun = page(main, 1, 10);
        assertEquals("每日运势", text(fun.getChildAt(1), R.id.name));
        // Scrolls to row 9, the last of ten, and reports an idle scroll so the next page is
        // requested; one more tool makes 11.
        fun.setSelection(9);
        TestUi.waitFor(() -> fun.getLastVisiblePosition() == 9);
        shadowOf(fun).getOnScrollListener().onScrollStateChanged(fun, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestUi.waitFor(() -> fun.getAdapter().getCount() == 11);

        page(main, 2, 3);
        // Page 2 must show three rows and page 3 two, with 紫微排盘 as its second row.
        ListView choice = page(main, 3, 2);
        assertEquals("紫微排盘", text(choice.getChildAt(1), R.id.name));
        assertNotNull(choice.getChildAt(0).findViewById(R.id.image).getForeground());
    }

    @Test
    public void onePagePerScrollGestureAndListsKeptWhenTheViewIsMadeAgain() throws Exception {
        // Every tool gets all three tags so each tag page lists all of them and has more to page
        // in.
        for (Object tool : server.rows("tools")) ((JSONObject) tool).put("categoryLabels", "趣味,专业,精选");
        MainActivity main = toolsTab();
        for (int position = 1; position <= 3; position++) {
            ListView list = page(main, position, 10);
            // One fling at the end of each tag page; growing from 10 to 12 rows shows one further
            // page was loaded for the gesture.
            TestUi.flingAtEnd(list);
            TestMainApp.waitForCalls();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(12, list.getAdapter().getCount());
        }

        // the fragment keeps its instance while its view is made again
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment tools = fragments.getFragments().stream().filter(f -> f instanceof ComputerFragment).findFirst().get();
        // Detaching and reattaching rebuilds the fragment's view on the same instance; the pager
        // must again have four pages and page 1 must still hold its 12 rows.
        fragments.beginTransaction().detach(tools).commitNow();
        fragments.beginTransaction().attach(tools).commitNow();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.tab_view)).getAdapter().getCount());
        page(main, 1, 12);
    }

    @Test
    public void loggedOutToolAsksForLogin() {
        MainActivity main = toolsTab();
        page(main, 0, 2).getChildAt(0).findViewById(R.id.computer_recommend_use).performClick();
        Intent login = waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ComputerFragment", login.getStringExtra("returnClass"));
    }

    @Test
    public void toolsOpenAsMiniProgramOrTheirScreen() throws Exception {
        // a later start of the app, after the first-run consent: the mini-program host is set up
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The first-run flag must be set before onCreate runs again, because the mini-program
        // setup happens during that call.
        SharedPreferencesUtil.setIsFirstEnterInto(app);
        app.onCreate();
        Constant.TOKEN = "token-client-1";
        MainActivity main = toolsTab();
        View group = page(main, 0, 2).getChildAt(0);
        group.findViewById(R.id.computer_recommend_use).performClick();

        // the system's download manager fetches the wgt and tells the app it is done
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Download ids are probed upward from 0 until the single queued request is found, since
        // its id is not otherwise exposed here.
        TestUi.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) id++;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(server.url() + "/wgt/UNI0000001.wgt", shadowOf(request).getUri().toString());
        File wgt = new File(shadowOf(request).getDestination().getPath());
        // The test performs the download itself with OkHttp, writes the body to the request's
        // destination, and broadcasts completion with that id as the system would.
        byte[] body = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(request).getUri().toString()).build()).execute().body().bytes();
        try (FileOutputStream out = new FileOutputStream(wgt)) {
            out.write(body);
        }
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The app must then open the mini-program with this id and pass the current token in its
        // extraData.
        TestUi.waitFor(() -> "__UNI__0000001".equals(DCUniMPSDK.getInstance().getLastOpenedAppId()));
        assertEquals("token-client-1", DCUniMPSDK.getInstance().getLastOpenConfiguration().extraData.get("token"));

        ListView fun = page(main, 1, 10);
        // A tag-list tool opens the app's own detail screen by action, carrying its id as a string
        // extra.
        fun.performItemClick(fun.getChildAt(1), 1, 1);
        Intent own = waitForStarted(main);
        assertEquals("ComputerDetailActivity", own.getAction());
        assertEquals("1", own.getStringExtra("id"));

        // group was taken from page 0 before paging away, and its third tile must still open the
        // teacher screen.
        group.findViewById(R.id.computer_recommend_img3).performClick();
        Intent tile = waitForStarted(main);
        assertEquals("TeacherActivity", tile.getAction());
        assertEquals("1", tile.getStringExtra("id"));

        // a mini-program's script calls WXNavModule.pushView to open one of the app's screens
        UniAppUtil module = (UniAppUtil) UniSDKEngine.newModule("WXNavModule", main);
        JSONObject extra = new JSONObject();
        extra.put("id", 2);
        module.pushView("ComputerDetail", extra);
        Intent pushed = waitForStarted(main);
        assertEquals("ComputerDetailActivity", pushed.getAction());
        assertEquals("2", pushed.getStringExtra("id"));
    }

    @Test
    public void answersThatComeAfterTheToolsTabHasLeftAreDropped() throws Exception {
        // The tag-list route waits on the latch for up to five seconds, so its answers come only
        // after the activity is destroyed; the test passes if delivering them raises nothing.
        CountDownLatch left = new CountDownLatch(1);   // the tag lists are answered only after the tab is left
        server.get().route("GET", "api/tools/getlist", q -> {
            left.await(5, TimeUnit.SECONDS);
            return StandInServer.Reply.json(new JSONObject().fluentPut("list", server.rows("tools")));
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rd_computer).performClick();
        // Runs pending fragment transactions so the tools fragment starts its requests before
        // destroy.
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.destroy();
        left.countDown();
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();   // the answers reach a tab that has left
    }
}
