/*
 * Robolectric tests open ComputerDetailActivity with an id extra and check the fields loaded from
 * ServerRule, the screen each button starts, and order creation. The consult button depends on
 * Constant.TOKEN: without it login starts; with it an order row is written on the server and
 * ConfirmOrderActivity opens carrying the order as JSON. The second test opens the screen by
 * action with a text id that matches no product, so the order fails, a tip shows, and nothing
 * starts.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.TestUi.tipText;
import static com.priravan.sbb.TestUi.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComputerDetailActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void detailPagesAndConsultMakesOrder() {
        ComputerDetailActivity a = Robolectric.buildActivity(ComputerDetailActivity.class, new Intent().putExtra("id", 3)).setup().get();
        LinearLayout intro = a.findViewById(R.id.computer_detail_intro);
        // Two intro children appear only after the detail loads, so the text checks below run on
        // loaded data.
        TestUi.waitFor(() -> intro.getChildCount() == 2);
        assertEquals("财运详批", text(a, R.id.computer_detail_name));
        assertEquals("￥88", text(a, R.id.computer_detail_cur_price));
        assertEquals("￥176", text(a, R.id.computer_detail_ori_price));

        a.findViewById(R.id.computer_detail_select).performClick();
        assertEquals(ComputerListActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        a.findViewById(R.id.computer_detail_case).performClick();
        assertEquals("https://account.example/AppPage/DianNaoCase?id=3", waitForStarted(a).getStringExtra("url"));
        a.findViewById(R.id.computer_detail_consultant).performClick();
        // No token has been set in this test yet, and consult leads to login.
        assertEquals(LoginActivity.class.getName(), waitForStarted(a).getComponent().getClassName());

        Constant.TOKEN = "token-client-1";
        a.findViewById(R.id.computer_detail_consultant).performClick();
        Intent confirm = waitForStarted(a);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The order extra is a JSON string; the product name sits under itemOrder.
        assertEquals("财运详批", JSON.parseObject(confirm.getStringExtra("order")).getJSONObject("itemOrder").getString("productName"));
        // The server's first order row records the id passed in the intent.
        assertEquals(3, server.rows("orders").getJSONObject(0).getIntValue("productId"));
    }

    @Test
    public void openedByActionWithTextIdAndOrderFailureShowsTip() {
        Constant.TOKEN = "token-client-1";
        // The id arrives as the string "99" with no matching product, so the later order request
        // is rejected.
        ComputerDetailActivity a = Robolectric.buildActivity(ComputerDetailActivity.class,
                new Intent("ComputerDetailActivity").putExtra("id", "99")).setup().get();
        a.findViewById(R.id.computer_detail_consultant).performClick();
        TestUi.waitFor(() -> tipText().startsWith("创建订单失败："));
        assertTrue(tipText().contains("测算不存在"));
        // On failure no screen is started and the tip dialog stays showing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
