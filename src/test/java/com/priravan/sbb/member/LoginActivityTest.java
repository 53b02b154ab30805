/*
 * Exercises the SMS login screen and the password screen against the server of ServerRule,
 * checking sent codes, input tips, the area code taken from the country picker and the result
 * returned to the caller. A login counts as done when the activity finishes with RESULT_OK and
 * Constant.TOKEN holds the member's token. Some tests also check the token kept in preferences.
 * Constant.TOKEN is static, so reset clears it after each test. The server is a class rule, so
 * data one test writes, such as sent codes or new members, stays visible to later tests.
 */
package com.priravan.sbb.member;

import static com.priravan.sbb.TestUi.clickInDialog;
import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.TestUi.tip;
import static com.priravan.sbb.TestUi.waitFor;
import static com.priravan.sbb.TestUi.waitForTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.CountryActivity;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.LoginPasswordActivity;
import com.priravan.sbb.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One server serves every test in the class.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @After public void reset() {
        Constant.TOKEN = "";
    }

    /**
     * returnClass names the component the result intent carries back; the tests compare the
     * result's component class name with this string.
     */
    static LoginActivity open() {
        Intent i = new Intent().putExtra("returnClass", "MemberFragment");
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the code the server recorded for that phone from its smsCodes object; the result is
     * null when no code has been sent yet.
     */
    static String sentCode(String phone) {
        JSONObject codes = server.get().data.getJSONObject("smsCodes");
        return codes == null ? null : codes.getString(phone);
    }

    @Test public void smsLoginAfterAgreeingReturnsOkToTheCaller() {
        LoginActivity a = open();
        type(a, R.id.login_phone, "13800000001");
        a.findViewById(R.id.login_send).performClick();
        // The send goes over the network, so the test polls for the success tip instead of reading
        // it at once.
        waitForTip("发送成功");
        // After a successful send, the button shows a countdown and stays unclickable until the
        // countdown ends.
        assertTrue(text(a, R.id.login_send).endsWith("秒后可重新发送"));
        assertFalse(a.findViewById(R.id.login_send).isClickable());

        // The agreement is still unchecked here, so the login click raises a dialog, and clicking
        // 同意并继续 accepts it and goes on.
        type(a, R.id.login_code, sentCode("13800000001"));
        a.findViewById(R.id.login_fast_btn).performClick();
        clickInDialog("同意并继续");
        waitFor(a::isFinishing);

        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("MemberFragment", sa.getResultIntent().getComponent().getClassName());
        assertEquals("token-client-1", Constant.TOKEN);
        // Accepting in that dialog also marks the agreement box, which it records as the tag
        // "checked".
        assertEquals("checked", a.findViewById(R.id.login_agreement_checked).getTag());

        Constant.TOKEN = "";   // the next launch reads the token back from preferences
        // create() alone runs SplashActivity's onCreate, and that is enough for the stored token
        // to be loaded back.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("token-client-1", Constant.TOKEN);
    }

    @Test public void aWrongCodeShowsTheServersMessageAndTheCountdownEnds() {
        LoginActivity a = open();
        a.findViewById(R.id.login_agreement_checked).performClick();
        type(a, R.id.login_phone, "13800000002");
        a.findViewById(R.id.login_send).performClick();
        waitForTip("发送成功");
        String code = sentCode("13800000002");
        // This always yields a wrong code: 000000, unless that is the real code, in which case
        // 111111.
        type(a, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.login_fast_btn).performClick();
        waitFor(() -> String.valueOf(tip()).contains("验证码错误"));
        assertFalse(a.isFinishing());
        assertEquals("", Constant.TOKEN);

        // Running the main looper 61 seconds ahead lets the countdown finish, so the countdown
        // must end within that time for the label and clickability to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取短信验证码", text(a, R.id.login_send));
        assertTrue(a.findViewById(R.id.login_send).isClickable());
    }

    @Test public void emptyFieldsAndARefusedPhoneShowTips() {
        LoginActivity a = open();
        // With no phone, the tip is shown synchronously, so tip() can be read straight away
        // without waiting.
        a.findViewById(R.id.login_send).performClick();
        assertEquals("请输入手机号码", tip());
        // With no phone, the login button gives a different tip from the send button.
        a.findViewById(R.id.login_fast_btn).performClick();
        assertEquals("请填写正确的手机号码", tip());
        // With a non-empty phone, the login check moves on to the code, which was never sent.
        type(a, R.id.login_phone, "12345");
        a.findViewById(R.id.login_fast_btn).performClick();
        assertEquals("验证码未发送或填写不正确", tip());

        // The short number passes the local check, and the server refuses it; the label stays, so
        // no countdown started.
        a.findViewById(R.id.login_send).performClick();
        waitForTip("手机号码格式不正确");
        assertEquals("获取短信验证码", text(a, R.id.login_send));
    }

    @Test public void aSendThatFailsWithPlainTextShowsThatText() {
        LoginActivity a = open();
        type(a, R.id.login_phone, "13800000001");
        // The app's base URL is switched for this one send; finally restores the rule's URL so
        // later tests reach the server even if the wait fails.
        System.setProperty("sbb.server", "http://127.0.0.1:1");   // nothing answers there
        try {
            a.findViewById(R.id.login_send).performClick();
            // The tip carries the failure text, which here names the unreachable host and port.
            waitFor(() -> String.valueOf(tip()).contains("127.0.0.1:1"));
        } finally {
            System.setProperty("sbb.server", server.url());
        }
        assertEquals("获取短信验证码", text(a, R.id.login_send));
    }

    @Test public void thePickedCountryGivesTheAreaCodeOfANewMember() {
        LoginActivity a = open();
        assertEquals("中国(+86)", text(a, R.id.login_country_text));
        a.findViewById(R.id.login_area).performClick();
        // The area row starts CountryActivity for result with request code 12; receiveResult plays
        // back the picker's reply.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CountryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(12, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("countryName", "德国").putExtra("countryNum", "+49"));
        // The label is built as name, then the dialing code in parentheses.
        assertEquals("德国(+49)", text(a, R.id.login_country_text));

        type(a, R.id.login_phone, "15123456789");
        a.findViewById(R.id.login_send).performClick();
        waitForTip("发送成功");
        // Here the agreement is checked before the login click, so no dialog appears.
        a.findViewById(R.id.login_agreement_checked).performClick();
        assertEquals("checked", a.findViewById(R.id.login_agreement_checked).getTag());
        type(a, R.id.login_code, sentCode("15123456789"));
        a.findViewById(R.id.login_fast_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The newest members row is the member this login created; its areaCode is stored without
        // the plus sign.
        JSONObject m = server.rows("members").getJSONObject(server.rows("members").size() - 1);
        assertEquals("15123456789", m.getString("phoneNumber"));
        assertEquals("49", m.getString("areaCode"));
    }

    @Test public void passwordLoginScreenOrPanelLogsIn() {
        LoginActivity a = open();
        // The password link starts LoginPasswordActivity for result with code 18, and a reply with
        // login set to true makes this screen finish with RESULT_OK as well.
        a.findViewById(R.id.login_go_password).performClick();
        ShadowActivity.IntentForResult pw = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginPasswordActivity.class.getName(), pw.intent.getComponent().getClassName());
        assertEquals(18, pw.requestCode);
        shadowOf(a).receiveResult(pw.intent, Activity.RESULT_OK, new Intent().putExtra("login", true));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("MemberFragment", shadowOf(a).getResultIntent().getComponent().getClassName());

        // The password panel inside LoginActivity logs in on its own, without the other screen;
        // with the account empty it first tips for one.
        LoginActivity b = open();
        b.findViewById(R.id.login_password_btn).performClick();
        assertEquals("请填写您的账号", tip());
        type(b, R.id.login_name_text, "13800000001");
        type(b, R.id.login_password_text, "client123");
        b.findViewById(R.id.login_password_btn).performClick();
        waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("token-client-1", Constant.TOKEN);
    }

    @Test public void passwordScreenTipsEmptyFieldsAndAWrongPasswordThenReturnsLogin() {
        LoginPasswordActivity a = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        a.findViewById(R.id.login_password_btn).performClick();
        assertEquals("请填写您的账号", tip());
        type(a, R.id.login_name_text, "13800000002");
        a.findViewById(R.id.login_password_btn).performClick();
        assertEquals("请填写您的密码", tip());
        type(a, R.id.login_password_text, "wrong");
        a.findViewById(R.id.login_password_btn).performClick();
        waitFor(() -> String.valueOf(tip()).contains("账号或密码错误"));
        assertFalse(a.isFinishing());

        // The earlier failure does not block a retry; with the right password the screen returns
        // login=true and saves the token both in Constant and in the "user" preferences.
        type(a, R.id.login_password_text, "master123");
        a.findViewById(R.id.login_password_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("login", false));
        assertEquals("token-master-2", Constant.TOKEN);
        assertEquals("token-master-2", a.getSharedPreferences("user", 0).getString("token", ""));
    }
}
