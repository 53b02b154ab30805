package com.priravan.sbb.member;

import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.TestUi.tip;
import static com.priravan.sbb.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.ConfirmOrderActivity;
import com.priravan.sbb.ui.activity.CustomAskActivity;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.MainActivity;
import com.priravan.sbb.ui.activity.SelectTeacherActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.ui.fragment.AskFragment;
import com.priravan.sbb.weight.WrapLinearLayout;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AskTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @After public void reset() {
        Constant.TOKEN = "";
    }

    /**
     * Clicking the tab and idling the looper lets the tab's fragment attach and start loading
     * before the caller looks for its views.
     */
    static MainActivity openAskTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.rd_ask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test public void theAskTabLoadsTheListWithTheTokenAndFreeAskNeedsALogin() throws Exception {
        Constant.TOKEN = "token-client-1";
        MainActivity a = openAskTab();
        WebView web = a.findViewById(R.id.ask_web_view);
        assertEquals("https://account.vendor.example/appPage/AskList", shadowOf(web).getLastLoadedUrl());
        // The token is sent as the "token" header of the page load.
        assertEquals("token-client-1", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        ShadowActivity sa = shadowOf(a);
        // Drops anything queued by setup, so the next intent read is the one that free_ask
        // started.
        sa.clearNextStartedActivities();
        a.findViewById(R.id.free_ask).performClick();
        Intent ask = sa.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("https://account.vendor.example/appPage/AskAddQuestion", ask.getStringExtra("url"));

        AskFragment f = null;
        for (Object o : a.getSupportFragmentManager().getFragments()) if (o instanceof AskFragment) f = (AskFragment) o;
        // openPage only acts on links from the app's own site, so the test first reports the ask
        // list as the page that started.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://account.vendor.example/appPage/AskList", null);
        f.openPage("page://Web?url=https://account.vendor.example/appPage/AskDetail?id=3");
        assertEquals("https://account.vendor.example/appPage/AskDetail?id=3", sa.getNextStartedActivity().getStringExtra("url"));
        // An app page becomes an implicit intent. Its action is the activity's simple name, the
        // query becomes String extras, and the package is pinned to this app.
        f.openPage("page://KuaiDaList?type=2");
        Intent page = sa.getNextStartedActivity();
        assertEquals("KuaiDaListActivity", page.getAction());
        assertEquals("2", page.getStringExtra("type"));
        assertEquals(a.getPackageName(), page.getPackage());
        // From here on, Robolectric rejects intents that no activity resolves. The two openPage
        // calls below must therefore start nothing at all, which the null check confirms.
        shadowOf(a.getApplication()).checkActivities(true);
        f.openPage("page://Nothing");   // a page the app lacks opens nothing
        // After a page from another host starts, links from it are ignored.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.example/x", null);
        f.openPage("page://KuaiDaList?type=2");   // another site's page is not heard
        assertNull(sa.getNextStartedActivity());

        // Logged out, free ask opens login for a result and names AskFragment as the place to
        // return to.
        Constant.TOKEN = "";
        a.findViewById(R.id.free_ask).performClick();
        ShadowActivity.IntentForResult login = sa.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("AskFragment", login.intent.getStringExtra("returnClass"));
    }

    static CustomAskActivity openCustomAsk(Intent extras) {
        return Robolectric.buildActivity(CustomAskActivity.class, extras).setup().get();
    }

    @Test public void withoutAMasterAShortQuestionTipsAndNextPicksATeacher() {
        // daShiId -1 means no master: the screen offers "next" to pick a teacher instead of
        // submitting.
        CustomAskActivity a = openCustomAsk(new Intent().putExtra("daShiId", -1));
        assertEquals(View.GONE, a.findViewById(R.id.custom_ask_submit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_ask_next).getVisibility());
        ShadowActivity sa = shadowOf(a);
        ((EditText) a.findViewById(R.id.custom_ask_ques)).setText("四个字啊");
        a.findViewById(R.id.custom_ask_next).performClick();
        assertEquals("至少输入5个字", tip());
        assertNull(sa.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(tip());

        WrapLinearLayout types = a.findViewById(R.id.custom_ask_type);
        assertEquals(5, types.getChildCount());
        types.getChildAt(4).performClick();   // 升学求学 → 28
        ((EditText) a.findViewById(R.id.custom_ask_ques)).setText("明年考研能否上岸？");
        a.findViewById(R.id.custom_ask_next).performClick();
        Intent next = sa.getNextStartedActivity();
        assertEquals(SelectTeacherActivity.class.getName(), next.getComponent().getClassName());
        // The question type goes on as its number, and the order type customAsk tells
        // SelectTeacherActivity what it is booking.
        assertEquals(28, next.getIntExtra("type", 0));
        assertEquals("明年考研能否上岸？", next.getStringExtra("question"));
        assertEquals("customAsk", next.getStringExtra("orderType"));
    }

    static Intent master() {
        // The same extras that TeacherActivity's ask button sends for master 1.
        return new Intent().putExtra("daShiId", 1).putExtra("additionalValue", 20).putExtra("label", "八字,紫微斗数,相术");
    }

    @Test public void withAMasterTheChipsSetThePriceAndTheOrderGoesToConfirm() {
        Constant.TOKEN = "token-client-1";
        CustomAskActivity a = openCustomAsk(master());
        WrapLinearLayout shuShu = a.findViewById(R.id.custom_ask_shushu);
        // The three labels give 4 chips, and chip 3 combines two of them.
        assertEquals(4, shuShu.getChildCount());
        assertEquals("八字+相术", ((TextView) shuShu.getChildAt(3)).getText().toString());
        // Before any pick the price is 58. Chip 3 raises it to 68 (+10), and chip 2 gives 64 (+6),
        // with the tip naming 紫微斗数.
        assertEquals("(￥58)立即提问", text(a, R.id.custom_ask_submit));
        shuShu.getChildAt(3).performClick();
        assertEquals("(￥68)立即提问", text(a, R.id.custom_ask_submit));
        shuShu.getChildAt(2).performClick();
        assertEquals("(￥64)立即提问", text(a, R.id.custom_ask_submit));
        assertEquals("老师使用紫微斗数，解答您的问题。", text(a, R.id.custom_ask_tip));
        ((WrapLinearLayout) a.findViewById(R.id.custom_ask_type)).getChildAt(1).performClick();   // 事业财运 → 2

        ((EditText) a.findViewById(R.id.custom_ask_ques)).setText("今年换工作合适吗？");
        // With a token, submitting creates the order on the server and then opens
        // ConfirmOrderActivity with the order as a JSON string extra.
        a.findViewById(R.id.custom_ask_submit).performClick();
        ShadowActivity sa = shadowOf(a);
        // A one-slot array lets the lambda keep the intent that it polled.
        Intent[] confirm = new Intent[1];
        waitFor(() -> (confirm[0] = sa.getNextStartedActivity()) != null);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm[0].getComponent().getClassName());
        JSONObject order = JSON.parseObject(confirm[0].getStringExtra("order")).getJSONObject("itemOrder");
        assertEquals(1, order.getIntValue("daShiId"));
        JSONObject stored = server.rows("orders").getJSONObject(server.rows("orders").size() - 1);
        // The stored order keeps chip 2 as shuShuId 2 and the 事业财运 type as categoryId 2.
        assertEquals(2, stored.getIntValue("shuShuId"));
        assertEquals(2, stored.getIntValue("categoryId"));
        assertEquals("今年换工作合适吗？", stored.getString("tipRemark"));

        // Each pass waits for the next confirm screen before it reads the newest stored order, so
        // it compares the button with that pass's own order.
        for (int chip : new int[]{0, 1}) {   // 推荐 adds nothing, 八字 adds 6: each order is priced as its button shows
            shuShu.getChildAt(chip).performClick();
            String button = text(a, R.id.custom_ask_submit);
            a.findViewById(R.id.custom_ask_submit).performClick();
            waitFor(() -> sa.getNextStartedActivity() != null);
            JSONObject o = server.rows("orders").getJSONObject(server.rows("orders").size() - 1);
            assertEquals(button, "(￥" + o.getIntValue("currentPrice") + ")立即提问");
            assertEquals(((TextView) shuShu.getChildAt(chip)).getText().toString(), o.getString("shuShuName"));
        }
    }

    @Test public void eachSubmitShowsTheWaitingDialog() {
        // The server refuses orders made with this token, so each submit ends in a failure tip.
        Constant.TOKEN = "token-expired";
        CustomAskActivity a = openCustomAsk(master());
        ((EditText) a.findViewById(R.id.custom_ask_ques)).setText("今年换工作合适吗？");
        // The waiting tip must appear again on the second submit, after the first one has failed.
        for (int i = 0; i < 2; i++) {   // the second time after a refused order
            a.findViewById(R.id.custom_ask_submit).performClick();
            assertEquals("正在创建订单", tip());
            waitFor(() -> String.valueOf(tip()).startsWith("创建订单失败："));
        }
    }

    @Test public void loggedOutSubmitAsksForLoginAndARefusedOrderShowsWhy() {
        CustomAskActivity a = openCustomAsk(master());
        ((EditText) a.findViewById(R.id.custom_ask_ques)).setText("今年换工作合适吗？");
        // With no token, submitting opens login for result with request code 11 and does not
        // create an order.
        a.findViewById(R.id.custom_ask_submit).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("CustomAskActivity", login.intent.getStringExtra("returnClass"));
        assertEquals(11, login.requestCode);

        shadowOf(a).clearNextStartedActivities();
        // With an expired token the refusal tip includes 请先登录, and no screen is started.
        Constant.TOKEN = "token-expired";
        a.findViewById(R.id.custom_ask_submit).performClick();
        waitFor(() -> String.valueOf(tip()).startsWith("创建订单失败："));
        assertTrue(tip().contains("请先登录"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
