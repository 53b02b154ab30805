/*
 * Covers app start-up: SplashActivity's first-launch consent dialog and its refusal, the
 * later-launch path, and the switch to ServiceErrorActivity when the server refuses or cannot be
 * reached. It then checks MainActivity's tab fragments across clicks and recreation, and
 * WebViewActivity's token header, link routing and which pages may call its bridge. Splash tests
 * share launchUntilNext, which waits for the splash to start its next screen and checks it is
 * finishing. The first-launch flag lives in shared preferences through SharedPreferencesUtil and
 * the token in the static Constant.TOKEN; tests set both directly.
 */
package com.priravan.sbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.ChatActivity;
import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.ui.activity.ServiceErrorActivity;
import com.priravan.sbb.ui.activity.SplashActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * peekNextStartedActivity does not take the intent off the queue, so the get below returns the
     * same one the wait saw.
     */
    private Intent launchUntilNext(SplashActivity splash) {
        TestUi.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksConsentThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Accepting the first-launch dialog must clear the first-launch flag and go on to
        // MainActivity.
        TestUi.clickInDialog("同意");
        Intent next = launchUntilNext(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!SharedPreferencesUtil.isFirstEnterInto(splash));
    }

    @Test
    public void refusingConsentExits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Swaps in a security manager whose checkExit records the code and throws, so System.exit
        // from the refuse button ends the click instead of the JVM; checkPermission is overridden
        // empty so no other check blocks the test.
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            TestUi.clickInDialog("拒绝");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Restored in finally, so later tests run under the old manager even if the click
            // throws something else.
            System.setSecurityManager(before);
        }
        // Exit code 0, and the first-launch flag stays set so the dialog returns on the next
        // launch.
        assertEquals(0, status[0]);
        assertTrue(SharedPreferencesUtil.isFirstEnterInto(splash));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        SharedPreferencesUtil.setIsFirstEnterInto(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A later launch shows no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent next = launchUntilNext(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serviceErrorShowsRefusalOrFailure() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setIsFirstEnterInto(context);
        // With allowUseApp false in the config answer, the splash goes to the error screen with
        // its tip in the tip extra, and that screen shows the tip in a dialog.
        server.get().data.getJSONObject("config").put("allowUseApp", false);
        Intent next = launchUntilNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(ServiceErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("无法连接服务器", next.getStringExtra("tip"));
        Robolectric.buildActivity(ServiceErrorActivity.class, next).setup();
        assertNotNull(TestUi.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无法连接服务器"));

        // With the server down the splash also goes to the error screen; the tip text depends on
        // the failure, so only that it is non-empty is checked.
        server.get().shutdown();
        next = launchUntilNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(ServiceErrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("tip").length() > 0);
    }

    @Test
    public void switchingTabsAddsEachFragmentOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Member comes up twice, so its second click must show the same fragment instance; the
        // five distinct tabs leave five fragments in all.
        int[] tabs = {R.id.rd_computer, R.id.rd_consultant, R.id.rd_member, R.id.rd_ask, R.id.rd_home, R.id.rd_member};
        Fragment member = null;
        for (int tab : tabs) {
            ((RadioButton) main.findViewById(tab)).performClick();
            TestUi.waitFor(() -> true);
            List<Fragment> added = main.getSupportFragmentManager().getFragments();
            // Each click must leave exactly one fragment not hidden.
            long visible = added.stream().filter(f -> !f.isHidden()).count();
            assertEquals(1, visible);
            if (tab == R.id.rd_member) {
                Fragment shown = added.stream().filter(f -> !f.isHidden()).findFirst().get();
                if (member != null) {
                    assertSame(member, shown);
                }
                member = shown;
            }
        }
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecreatedMainShowsItsRestoredTabsOnlyOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) controller.get().findViewById(R.id.rd_member)).performClick();
        // Member is picked before recreation, so the restored fragments are home and member;
        // picking home after must reuse the restored one rather than add a third.
        MainActivity main = controller.recreate().get();
        TestUi.waitFor(() -> true);
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        assertEquals(2, added.size());
        assertEquals(1, added.stream().filter(f -> !f.isHidden()).count());
        ((RadioButton) main.findViewById(R.id.rd_home)).performClick();
        TestUi.waitFor(() -> true);
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
    }

    @Test
    public void webViewLoadsWithTokenAndRoutesLinks() {
        Constant.TOKEN = "token-client-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://m.sample.example/AppPage/Task");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // The address from the url extra loads unchanged, with the token as a header.
        assertEquals("https://m.sample.example/AppPage/Task", shadow.getLastLoadedUrl());
        assertEquals("token-client-1", shadow.getLastAdditionalHttpHeaders().get("token"));

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://Login?returnClass=WebViewActivity"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("LoginActivity", page.getAction());
        assertEquals("WebViewActivity", page.getStringExtra("returnClass"));
        assertNotNull(activity.getPackageManager().resolveActivity(page, 0));

        // A link to the im page with an o parameter opens ChatActivity, passing the o value as the
        // number extra.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.sample.example/im/index?o=Q1001"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Q1001", chat.getStringExtra("number"));
    }

    @Test
    public void webViewGivesItsBridgeAndTokenOnlyToItsOwnServer() throws Exception {
        Constant.TOKEN = "token-client-1";
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://m.sample.example/AppPage/Task");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The app's page: its bridge call opens the app's page; a page the app lacks opens nothing.
        shadow.getWebViewClient().onPageStarted(web, "https://m.sample.example/AppPage/Task", null);
        activity.openPage("page://Teacher?id=3");
        Intent teacher = shadowOf(activity).getNextStartedActivity();
        assertEquals("TeacherActivity", teacher.getAction());
        assertEquals("3", teacher.getStringExtra("id"));
        // The page intent is pinned to the app's own package.
        assertEquals(activity.getPackageName(), teacher.getPackage());
        activity.openPage("page://Nothing");
        // Links to pages the app lacks are still kept from the web view, returning true.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://Nothing"));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.sample.example/AppPage/Points");
        assertEquals("token-client-1", shadow.getLastAdditionalHttpHeaders().get("token"));

        // A link to another site goes without the token, and that site's bridge calls and page links open nothing.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example/x");
        assertNull(shadow.getLastAdditionalHttpHeaders().get("token"));
        shadow.getWebViewClient().onPageStarted(web, "https://m.example/x", null);
        activity.openPage("page://Teacher?id=3");
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "page://Teacher?id=3"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
