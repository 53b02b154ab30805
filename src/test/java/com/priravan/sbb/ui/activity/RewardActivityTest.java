/*
 * Drives the reward screen against the ServerRule-backed server. It checks the preset amount grid,
 * the tip for an empty amount, the redirect to login while no token is set, and the order row the
 * server stores once a token exists. The single test runs these steps in order because each relies
 * on the state the previous one left behind: first a picked amount, then a token.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.tipText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void presetAmountRewardOpensPayway() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class, new Intent().putExtra("daShiMemberId", 2)).setup().get();
        // Drains the main looper so the amount grid's adapter has laid out its cells before they
        // are counted and read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView amounts = a.findViewById(R.id.reward_price_spec);
        assertEquals(4, amounts.getChildCount());
        assertEquals("￥88", ((TextView) amounts.getChildAt(3).findViewById(R.id.reward_item_price)).getText().toString());
        a.findViewById(R.id.reward_submit).performClick();
        assertEquals("金额不能为空", tipText());

        // Picking cell 1 must copy its amount into the edit field and turn that cell's price text
        // white as its selected look.
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        assertEquals("18", ((EditText) a.findViewById(R.id.reward_price)).getText().toString());
        assertEquals(a.getColor(R.color.white), ((TextView) amounts.getChildAt(1).findViewById(R.id.reward_item_price)).getCurrentTextColor());
        a.findViewById(R.id.reward_submit).performClick();
        // With no token, submit goes to login instead of creating an order; TOKEN is set right
        // after, so the same screen can retry with its pick kept.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Constant.TOKEN = "token-client-1";
        a.findViewById(R.id.reward_submit).performClick();
        // Order creation finishes off the main thread, so the test polls for the next intent, then
        // checks the stored row has the picked 18, member 2 from the extra, type 61 and the
        // default message.
        TestUi.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("https://pay.example/order3/payway?O=SBB100001", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        JSONObject order = server.rows("orders").getJSONObject(0);
        assertEquals("18", order.getString("price"));
        assertEquals(2, order.getIntValue("daShiMemberId"));
        assertEquals(61, order.getIntValue("type"));
        assertEquals("感谢老师的耐心解答！", order.getString("message"));
    }
}
