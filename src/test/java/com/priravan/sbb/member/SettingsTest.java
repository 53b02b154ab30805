/*
 * Tests the settings screen and the account security screen while logged in: which page each row
 * opens, logout behind a confirm dialog, renaming, and cancelling the account. login writes the
 * token to preferences through BaseConfig and also to Constant.TOKEN, so both copies start equal;
 * the logout test checks that both are cleared. member finds a member in the server's rows by
 * token, so a test can check what the server stored after each action.
 */
package com.priravan.sbb.member;

import static com.priravan.sbb.TestUi.clickInDialog;
import static com.priravan.sbb.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.AccountSecurityActivity;
import com.priravan.sbb.ui.activity.CommonTesterActivity;
import com.priravan.sbb.ui.activity.SetActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @After public void reset() {
        Constant.TOKEN = "";
    }

    static void login(String token) {
        BaseConfig.setToken(RuntimeEnvironment.getApplication(), token);
        Constant.TOKEN = token;
    }

    static JSONObject member(String token) {
        // Returns null when no row has that token, as happens once the account has been cancelled.
        for (Object o : server.rows("members")) if (token.equals(((JSONObject) o).getString("token"))) return (JSONObject) o;
        return null;
    }

    /**
     * Also asserts that the intent targets WebViewActivity, so callers only compare URLs.
     */
    static String url(Intent web) {
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test public void setOpensItsPagesAndPassesACancelOn() {
        login("token-client-1");
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.set_member).performClick();
        assertEquals(CommonTesterActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.set_advice).performClick();
        assertEquals("https://account.provider.example/AppPage/FeedBack", url(sa.getNextStartedActivity()));
        a.findViewById(R.id.set_us).performClick();
        assertEquals("https://account.provider.example/AppPage/AboutUs", url(sa.getNextStartedActivity()));
        a.findViewById(R.id.set_account).performClick();
        ShadowActivity.IntentForResult account = sa.getNextStartedActivityForResult();
        assertEquals(AccountSecurityActivity.class.getName(), account.intent.getComponent().getClassName());
        // The account row starts AccountSecurityActivity for result with request code 17.
        assertEquals(17, account.requestCode);

        // SetActivity passes a 注销 result straight on: it finishes with RESULT_OK and the same
        // type, which the member tab then acts on.
        sa.receiveResult(account.intent, Activity.RESULT_OK, new Intent().putExtra("type", "注销"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("注销", sa.getResultIntent().getStringExtra("type"));
    }

    @Test public void logoutAfterConfirmingRemovesTheToken() {
        login("token-client-1");
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        a.findViewById(R.id.set_quit).performClick();
        // Cancelling keeps both the screen and the token.
        clickInDialog("取消");
        assertFalse(a.isFinishing());
        a.findViewById(R.id.set_quit).performClick();
        // Confirming finishes the screen and empties the token both in Constant and in
        // preferences.
        clickInDialog("确定");
        assertTrue(a.isFinishing());
        assertEquals("", Constant.TOKEN);
        assertEquals("", BaseConfig.getToken(a));
    }

    @Test public void renameSendsUpToTenCharactersAndRefusesLonger() {
        login("token-client-1");
        AccountSecurityActivity a = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // Ten characters is the limit, so this name is accepted and stored in both the server row
        // and Constant.MEMBER_NAME.
        rename(a, "一二三四五六七八九十");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一二三四五六七八九十", member("token-client-1").getString("name"));
        assertEquals("一二三四五六七八九十", Constant.MEMBER_NAME);

        // Eleven characters are refused locally: the toast is read with no wait and the server row
        // keeps the old name.
        rename(a, "一二三四五六七八九十一");
        assertEquals("最大长度不能超过10个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("一二三四五六七八九十", member("token-client-1").getString("name"));

        // Unlike the length check, the empty-name tip is waited for, so it arrives asynchronously;
        // the stored name stays as it was.
        rename(a, "");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("昵称不能为空"));
        assertEquals("一二三四五六七八九十", member("token-client-1").getString("name"));

        // The &, # and + characters must reach the server unchanged, so the request has to encode
        // them.
        rename(a, "A&B #1+2");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A&B #1+2", member("token-client-1").getString("name"));
    }

    static void rename(AccountSecurityActivity a, String name) {
        a.findViewById(R.id.account_security_name).performClick();
        // The field is found by walking the latest dialog's views instead of by id.
        EditText field = editText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        field.setText(name);
        clickInDialog("确定");
        // Each rename, accepted or refused, leaves the dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null when there is
     * none.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test public void passwordAndPhonePagesAndCancellingTheAccount() {
        // A fresh member with its own token, so cancelling it removes only this row and not the
        // members the other tests use.
        JSONObject m = new JSONObject();
        m.put("id", 90);
        m.put("token", "token-cancel-90");
        m.put("phoneNumber", "13800000090");
        m.put("name", "将注销");
        server.rows("members").add(m);
        login("token-cancel-90");
        AccountSecurityActivity a = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.account_security_password).performClick();
        assertEquals("https://account.toolbox.example/set/changePassword", url(sa.getNextStartedActivity()));
        a.findViewById(R.id.account_security_phone).performClick();
        assertEquals("https://account.toolbox.example/set/changePhone", url(sa.getNextStartedActivity()));

        a.findViewById(R.id.account_security_quit).performClick();
        clickInDialog("确定");
        waitFor(a::isFinishing);
        // The server row is gone, and the screen returns 注销 with the token emptied and the name
        // reset to 未登录.
        assertEquals(null, member("token-cancel-90"));
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("注销", sa.getResultIntent().getStringExtra("type"));
        assertEquals("", Constant.TOKEN);
        assertEquals("未登录", Constant.MEMBER_NAME);
    }
}
