package com.priravan.sbb;

import static com.priravan.sbb.TestUi.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.priravan.sbb.adapter.NewArticleAdapter;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.models.ArticleModel;
import com.priravan.sbb.ui.activity.ArticleActivity;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.ui.fragment.HomeFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule; tests change
     * its routes and data before building the activity so the first requests already see them.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Set by startHome; tests read the started intents and results through its shadow.
     */
    private MainActivity main;

    /**
     * Builds and sets up MainActivity, keeps it in main, and returns the first HomeFragment among
     * its attached fragments; get() throws if no HomeFragment was added.
     */
    private HomeFragment startHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
    }

    /**
     * Takes a list to its end as a user does: a RecyclerView is flung there (it loads when the scroll stops
     * at the end); a ListView is dragged at its end and let go once its next page has come.
     */
    static void scrollToEnd(ViewGroup list) {
        // Row positions and counts mean nothing before the first layout, so this waits until rows
        // exist and no layout is pending.
        TestUi.waitFor(() -> list.getChildCount() > 0 && !list.isLayoutRequested());
        // Scrolling to the top first gives the smooth scroll the whole list to cover; the huge
        // offset stops at the list's end, which is where the load is triggered.
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(0);
            ((RecyclerView) list).smoothScrollBy(0, 1_000_000);
            // Three seconds of looper time lets the smooth scroll finish and the list settle into
            // its stopped state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return;
        }
        ListView rows = (ListView) list;
        // Row count before the drag; the wait below compares against it to tell that the next page
        // has arrived.
        int count = rows.getCount();
        // Jumping to the last row and waiting until it is visible puts the list at its end before
        // the drag starts.
        rows.setSelection(count - 1);
        TestUi.waitFor(() -> rows.getLastVisiblePosition() == count - 1);
        float x = rows.getWidth() / 2f;
        float y = rows.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down then a move 200 px up, both from the middle of the list, is an upward drag at the
        // end; the up is held back until the count grows, so the finger is lifted only once the
        // next page is in.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        TestUi.waitFor(() -> rows.getCount() > count);
        // The up takes the current uptime, so it comes after the wait above rather than at the
        // down's time.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    @Test
    public void recommendPageLoadsWithTokenAndAsksLoginForLinks() {
        // With no token set, the page loads with an empty token header; a page link then opens
        // login for a result, and once that result returns with a token set the page reloads
        // carrying it.
        HomeFragment home = startHome();
        WebView web = home.getView().findViewById(R.id.home_recommend_web);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().endsWith("/appPage/tuijian"));
        // The token header is sent even before login, holding an empty value.
        assertEquals("", shadow.getLastAdditionalHttpHeaders().get("token"));

        // True means the web view does not follow the link itself; the fragment handles it by
        // starting login.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://Teacher?id=3"));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("HomeFragment", login.intent.getStringExtra("returnClass"));

        // Set as a login would before the result comes back; the result intent carries no data, so
        // the reload checked below can only take the token from this static field.
        Constant.TOKEN = "token-client-1";
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        TestUi.waitFor(() -> "token-client-1".equals(shadow.getLastAdditionalHttpHeaders().get("token")));
    }

    @Test
    public void recommendLinksWithTokenOpenTheirPages() {
        // Set before the fragment starts, so the first load already carries it.
        Constant.TOKEN = "token-client-1";
        HomeFragment home = startHome();
        WebView web = home.getView().findViewById(R.id.home_recommend_web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("token-client-1", shadow.getLastAdditionalHttpHeaders().get("token"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://TesterTable?type=1");
        ShadowActivity.IntentForResult testers = shadowOf(main).getNextStartedActivityForResult();
        // Pages are started by action name, not class, with query parameters as string extras:
        // type=1 becomes extra type "1".
        assertEquals("TesterTableActivity", testers.intent.getAction());
        assertEquals("1", testers.intent.getStringExtra("type"));
        assertEquals("HomeFragment", testers.intent.getStringExtra("returnClass"));
        // resolveActivity shows that the action matches an activity declared in the manifest.
        assertNotNull(main.getPackageManager().resolveActivity(testers.intent, 0));
        // Blanking the page first shows that the returning result is what loads the recommend
        // address again.
        web.loadUrl("about:blank");
        shadowOf(main).receiveResult(testers.intent, Activity.RESULT_OK, new Intent());
        assertTrue(shadow.getLastLoadedUrl().endsWith("/appPage/tuijian"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://QuickLogin");
        // QuickLogin is started for a result, while Teacher below is started plainly, so each is
        // read from a different queue.
        assertEquals("QuickLoginActivity", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://Teacher?id=3");
        Intent teacher = shadowOf(main).getNextStartedActivity();
        assertEquals("TeacherActivity", teacher.getAction());
        assertEquals("3", teacher.getStringExtra("id"));
        // The target address is URL-encoded into the url parameter and must arrive decoded in the
        // web view screen's url extra.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://Web?url=" + Uri.encode("https://m.example/x"));
        assertEquals("https://m.example/x", started(main, WebViewActivity.class).getStringExtra("url"));

        // A plain web link, which names no page of the app, and a mail link open nothing.
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities(true) makes an unresolvable start throw, and clearing the queue first
        // means the null below shows neither link started anything.
        shadowOf(main).clearNextStartedActivities();
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example/x"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:ask@m.example"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void readTabListsArticlesPagedWithBannersAndCategories() {
        // Tab index 1 is the read tab; selecting it starts the article request.
        HomeFragment home = startHome();
        ((TabLayout) home.getView().findViewById(R.id.home_title)).getTabAt(1).select();
        RecyclerView list = home.getView().findViewById(R.id.home_read_article_list);
        // 11 is the header view at position 0 plus ten article rows; the first article therefore
        // sits at adapter position 1.
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        NewArticleAdapter adapter = (NewArticleAdapter) list.getAdapter();

        adapter.getHeaderView().findViewById(R.id.home_read_hot).performClick();
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").endsWith("/AppPage/ArticleRecommend?type=2"));
        adapter.getHeaderView().findViewById(R.id.home_read_recommend).performClick();
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").endsWith("/AppPage/ArticleRecommend?type=1"));
        QMUIFloatLayout icons = adapter.getHeaderView().findViewById(R.id.home_read_top);
        // The header holds ten category icons built from server data; the one at index 1 carries
        // tag id 1334 and its name into ArticleActivity.
        assertEquals(10, icons.getChildCount());
        icons.getChildAt(1).performClick();
        Intent category = started(main, ArticleActivity.class);
        assertEquals(1334, category.getIntExtra("tagId", 0));
        assertEquals("职场经验", category.getStringExtra("tagName"));

        // Idling lets the list lay out its rows so a view holder exists for position 1.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals("每天进步一点", ((TextView) first.itemView.findViewById(R.id.home_read_article_title)).getText());
        first.itemView.performClick();
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").endsWith("/AppPage/ArticleDetail?id=116"));

        scrollToEnd(list);
        // One more page of six rows takes the count from 11 to 17.
        TestUi.waitFor(() -> adapter.getItemCount() == 17);
    }

    @Test
    public void anEmptyArticlePageIsAskedForAgain() {
        // The first scroll to the end brings the second page, up to 17 items; the second finds no
        // more rows, and after that request ends the test adds five rows on the server, so the
        // third scroll must bring them.
        HomeFragment home = startHome();
        ((TabLayout) home.getView().findViewById(R.id.home_title)).getTabAt(1).select();
        RecyclerView list = home.getView().findViewById(R.id.home_read_article_list);
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        TestUi.waitFor(() -> list.getAdapter().getItemCount() == 17);
        scrollToEnd(list);
        // A dialog that was shown and is no longer showing marks that the request for the empty
        // page has finished.
        TestUi.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        for (int id = 1; id <= 5; id++) {
            // Rows go into the server's articles table that the list route answers from, so only
            // requests after this point can see them.
            server.rows("articles").add(JSON.parseObject("{\"id\": " + id + ", \"title\": \"旧文章" + id
                    + "\", \"imageUrl\": \"\", \"authorHeadImageUrl\": \"\"}"));
        }
        scrollToEnd(list);
        // scrollToPosition runs on each poll so the last row is laid out as the count grows; the
        // wait ends when the row added with id 1 ends the list.
        TestUi.waitFor(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(last);
            return row != null && "旧文章1".equals(((TextView) row.itemView.findViewById(R.id.home_read_article_title)).getText().toString());
        });
    }

    @Test
    public void articleAdapterShowsItsFooterAfterTheArticles() {
        HomeFragment home = startHome();
        ((TabLayout) home.getView().findViewById(R.id.home_title)).getTabAt(1).select();
        RecyclerView list = home.getView().findViewById(R.id.home_read_article_list);
        TestUi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // A footer adds one position after the articles, so with 11 items before it the footer is
        // at position 11.
        TextView footer = new TextView(main);
        ((NewArticleAdapter) list.getAdapter()).setFooterView(footer);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(footer, list.findViewHolderForAdapterPosition(11).itemView);

        // An adapter built directly with one article and a footer but no header view set must put
        // the article at position 0, not shift it by a header.
        NewArticleAdapter footerOnly = new NewArticleAdapter(main, JSON.parseArray(
                "[{\"id\": 1, \"title\": \"第一篇\", \"imageUrl\": \"\", \"authorHeadImageUrl\": \"\"}]", ArticleModel.class));
        footerOnly.setFooterView(new TextView(main));
        list.setAdapter(footerOnly);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一篇", TestUi.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.home_read_article_title));
    }

    @Test
    public void aFlingAtAListEndAsksForTheNextPageOnce() throws Exception {
        HomeFragment home = startHome();
        ((TabLayout) home.getView().findViewById(R.id.home_title)).getTabAt(1).select();
        RecyclerView articles = home.getView().findViewById(R.id.home_read_article_list);
        ListView cases = home.getView().findViewById(R.id.home_teacher_list);
        // Both lists are waited on, the articles at 11 and the cases at 10, so each fling starts
        // from a full first page.
        TestUi.waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 11 && cases.getCount() == 10);
        TestUi.flingAtEnd(articles);
        TestUi.flingAtEnd(cases);
        // Waits for the network calls the flings started, then idles so their answers reach the
        // lists; 17 and 12 are the counts after exactly one more page for each list.
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, articles.getAdapter().getItemCount());
        assertEquals(12, cases.getCount());
    }

    @Test
    public void teacherTabListsCasesPaged() {
        HomeFragment home = startHome();
        ((TabLayout) home.getView().findViewById(R.id.home_title)).getTabAt(2).select();
        ListView list = home.getView().findViewById(R.id.home_teacher_list);
        // getChildCount() > 0 makes sure row views exist before the first row is read and clicked.
        TestUi.waitFor(() -> list.getAdapter() != null && list.getCount() == 10 && list.getChildCount() > 0);
        TextView title = list.getChildAt(0).findViewById(R.id.home_teacher_title);
        assertEquals("案例201", title.getText().toString());
        // Clicking row 0 opens the case page whose id, 201, ends the detail address.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").endsWith("/AppPage/DaShiCase?id=201"));

        scrollToEnd(list);
        // One more page adds two cases, taking the count from 10 to 12.
        TestUi.waitFor(() -> list.getCount() == 12);
    }

    @Test
    public void newerOnlineVersionOffersTheUpdateAndInstallsIt() throws Exception {
        // An online version above the app's own 1.1.8 makes the home check show a QMUI dialog
        // naming both versions.
        server.get().data.getJSONObject("config").put("onlineVersion", "1.2.0");
        startHome();
        TestUi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        assertNotNull(TestUi.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "检测到有新版本1.2.0，当前版本为1.1.8，请及时更新"));
        // The update button downloads the package into the app's directory on external storage and
        // then starts a view intent for it, with the package-archive type and the file-provider
        // authority, read back below.
        TestUi.clickInDialog("立即更新");
        TestUi.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.priravan.sbb.fileprovider", install.getData().getAuthority());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/com.priravan.sbb/apk/神巴巴V1.2.0.apk");
        // The saved file must hold exactly the bytes the server sent.
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUpdateCutShortIsDownloadedAgain() throws Exception {
        // The first reply is cut short so the download fails and a tip appears; after the route is
        // swapped for a full reply, tipVersion shows the dialog again and the second download
        // completes and starts the installer.
        server.get().data.getJSONObject("config").put("onlineVersion", "1.2.0");
        // The file name is URL-encoded in the route path because it holds non-ASCII characters.
        String path = "Content/app/android/package/" + URLEncoder.encode("神巴巴V1.2.0.apk", "UTF-8");
        byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);
        // Route on the same method and path as the swap below, so the second download gets the
        // full reply.
        server.get().route("GET", path, q -> StandInServer.Reply.cut("application/vnd.android.package-archive", apk));
        HomeFragment home = startHome();
        TestUi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        TestUi.clickInDialog("立即更新");
        TestUi.waitFor(() -> TestUi.tip() != null && TestUi.tip().startsWith("下载新版本失败"));

        server.get().route("GET", path, q -> StandInServer.Reply.bytes("application/vnd.android.package-archive", apk));
        home.tipVersion();
        TestUi.clickInDialog("立即更新");
        TestUi.waitForStarted(main);
        File file = new File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/com.priravan.sbb/apk/神巴巴V1.2.0.apk");
        assertEquals("stand-in apk", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameOnlineVersionShowsNoDialog() {
        server.get().data.getJSONObject("config").put("onlineVersion", "1.1.8");
        HomeFragment home = startHome();
        RecyclerView articles = home.getView().findViewById(R.id.home_read_article_list);
        TestUi.waitFor(() -> articles.getAdapter() != null);
        // Gives any posted dialog 500 ms to show before checking that none is a QMUI dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        // compareVersion(current, online) is true only when online is newer; "1.1.10" beating
        // "1.1.8" shows parts compared as numbers rather than text, and "2.0" wins despite having
        // fewer parts.
        assertTrue(home.compareVersion("1.1.8", "1.1.10"));
        assertTrue(home.compareVersion("1.1.8", "2.0"));
        assertFalse(home.compareVersion("1.2.0", "1.1.9"));
        // Equal versions count as not newer, so no dialog is offered.
        assertFalse(home.compareVersion("1.1.8", "1.1.8"));
    }

    @Test
    public void answersThatComeAfterTheHomeTabHasLeftAreDropped() throws Exception {
        // The test has no assertion: it passes as long as delivering answers to a destroyed
        // activity throws nothing on the main looper.
        CountDownLatch left = new CountDownLatch(1);   // the articles are answered only after the tab is left
        server.get().route("GET", "api/article/getNewArticleList", q -> {
            // await's result is ignored, so the answer goes out after at most 5 s even if the
            // latch is never released.
            left.await(5, TimeUnit.SECONDS);
            return StandInServer.Reply.json(new JSONObject().fluentPut("list", server.rows("articles")));
        });
        // Setup and destroy on the same controller remove the fragment before the blocked article
        // request is answered.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        left.countDown();
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();   // the answers reach a tab that has left
    }
}
