/*
 * Checks the member tab of MainActivity in both states. Logged out, every tappable area starts
 * LoginActivity for result. Logged in, the tab shows the member's name and four asset counts, and
 * each entry opens a web page whose URL is PAGE plus a per-entry suffix. ENTRIES and PAGES are
 * parallel arrays: the i-th view id must open PAGE followed by the i-th suffix. The tests also
 * cover the link-card grid and a cancel reported back by SetActivity, which returns the tab to its
 * logged-out view.
 */
package com.priravan.sbb.member;

import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.TestUi.waitFor;
import static com.priravan.sbb.TestUi.waitForTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.ui.activity.MessageActivity;
import com.priravan.sbb.ui.activity.SetActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    static final String PAGE = "https://account.member-portal.example/AppPage/";
    /**
     * The two arrays must stay the same length and in matching order, since the logged-in test
     * pairs them by index.
     */
    static final int[] ENTRIES = {R.id.member_sign_in, R.id.service_computer, R.id.service_consultant, R.id.service_ask,
            R.id.service_minggao, R.id.asset_coin_all, R.id.asset_point_all, R.id.asset_coupon_all, R.id.asset_voucher_all, R.id.kf};
    static final String[] PAGES = {"Task", "OrderIndex?type=10", "OrderIndex?type=20", "OrderIndex?type=30",
            "OrderIndex?type=70", "GodCoin", "Points", "Coupon", "Voucher", "KeFuIM"};

    @After public void reset() {
        Constant.TOKEN = "";
    }

    /** MainActivity with the member tab selected, once the member links are stored. */
    static MainActivity openMemberTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getMemberLink stays empty until the links have been fetched, so the helper polls before
        // selecting the tab.
        waitFor(() -> !BaseConfig.getMemberLink(a).isEmpty());
        a.findViewById(R.id.rd_member).performClick();
        // idle runs the main-thread work queued by the tab click, so the fragment's views exist
        // before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The order is coin, point, coupon, voucher, which is the order of the expected "120 30 2 1".
     */
    static String[] assets(Activity a) {
        return new String[]{text(a, R.id.asset_coin), text(a, R.id.asset_point), text(a, R.id.asset_coupon), text(a, R.id.asset_voucher)};
    }

    @Test public void loggedOutEveryEntryAsksForLoginAndTheLoginResultShowsTheMember() {
        MainActivity a = openMemberTab();
        assertEquals("未登录", text(a, R.id.name));
        assertEquals("0 0 0 0", String.join(" ", assets(a)));
        ShadowActivity sa = shadowOf(a);
        // Clears activities started during setup, so each getNext call returns the one started by
        // the click just made.
        sa.clearNextStartedActivities();
        // Every area, head and name included, must ask for login while logged out.
        int[] all = {R.id.head_img, R.id.name, R.id.member_sign_in, R.id.service_computer, R.id.service_consultant,
                R.id.service_ask, R.id.service_minggao, R.id.asset_coin_all, R.id.asset_point_all, R.id.asset_coupon_all,
                R.id.asset_voucher_all, R.id.msg, R.id.kf, R.id.set};
        ShadowActivity.IntentForResult login = null;
        for (int id : all) {
            a.findViewById(id).performClick();
            // Only the last login intent is kept, and the result below answers it.
            login = sa.getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals("MemberFragment", login.intent.getStringExtra("returnClass"));
        }

        // The result carries an empty intent, so the tab has to reload the member using
        // Constant.TOKEN alone.
        Constant.TOKEN = "token-client-1";   // what a successful LoginActivity leaves behind
        sa.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        waitForTip("登录成功");
        waitFor(() -> text(a, R.id.name).equals("测试用户"));
        assertEquals("120 30 2 1", String.join(" ", assets(a)));
        assertEquals("测试用户", Constant.MEMBER_NAME);
    }

    @Test public void loggedInItShowsTheMemberOpensItsPagesAndAReportedCancelResetsIt() {
        Constant.TOKEN = "token-client-1";
        MainActivity a = openMemberTab();
        waitFor(() -> text(a, R.id.name).equals("测试用户"));
        assertEquals("120 30 2 1", String.join(" ", assets(a)));

        ShadowActivity sa = shadowOf(a);
        sa.clearNextStartedActivities();
        a.findViewById(R.id.head_img).performClick();
        // Logged in, the head image starts nothing.
        assertNull(sa.getNextStartedActivity());
        for (int i = 0; i < ENTRIES.length; i++) {
            a.findViewById(ENTRIES[i]).performClick();
            Intent web = sa.getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(PAGE + PAGES[i], web.getStringExtra("url"));
        }
        a.findViewById(R.id.msg).performClick();
        assertEquals(MessageActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.set).performClick();
        ShadowActivity.IntentForResult set = sa.getNextStartedActivityForResult();
        assertEquals(SetActivity.class.getName(), set.intent.getComponent().getClassName());

        // A result of type 注销 from SetActivity clears the member, so the tab shows the logged-out
        // name and zero counts.
        sa.receiveResult(set.intent, Activity.RESULT_OK, new Intent().putExtra("type", "注销"));
        waitForTip("注销成功");
        assertEquals("未登录", text(a, R.id.name));
        assertEquals("0 0 0 0", String.join(" ", assets(a)));
    }

    @Test public void linkCardsOpenTheirPages() {
        MainActivity a = openMemberTab();
        LinearLayout all = a.findViewById(R.id.member_all);
        // The grid is found as the first child of the last child of member_all, so this line
        // depends on the layout order.
        GridView grid = (GridView) ((LinearLayout) all.getChildAt(all.getChildCount() - 1)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount());
        ShadowActivity sa = shadowOf(a);
        sa.clearNextStartedActivities();

        grid.performItemClick(null, 2, 2);   // page://Web?url=...&title=帮助中心
        Intent web = sa.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/h5/help.html", web.getStringExtra("url"));
        assertEquals("帮助中心", web.getStringExtra("title"));

        grid.performItemClick(null, 0, 0);   // page://CommonTester
        // CommonTester is started by action, not by component class.
        assertEquals("CommonTesterActivity", sa.getNextStartedActivity().getAction());

        grid.performItemClick(null, 3, 3);   // page://uniapp?id=1 needs a login
        assertEquals(LoginActivity.class.getName(), sa.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Builds item 1 straight from the adapter to read its label, without depending on the
        // grid's layout.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("我的消息", ((TextView) item.findViewById(R.id.consultant_tags_item_name)).getText().toString());
    }
}
