/*
 * Checks how MessageActivity builds, opens and reloads its sessions list. open builds the
 * activity, keeps its list and the hub connection SignalRUtil holds, and can wait until four rows
 * are both counted and drawn: the system and service rows, then one row per chat session. The list
 * reloads from the server when a chat returns a result and when a message arrives on the hub. The
 * tests therefore change the server's chatMessages rows first and then trigger the reload. The hub
 * connection is stopped after each test and awaited until disconnected.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionState;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.models.ChatImMessageModel;
import com.priravan.sbb.utils.SignalRUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The member's message sessions against the stand-in server; the master (id 2) acts through the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Set by open. hub is kept so that down can wait for that connection to close.
     */
    private MessageActivity a;
    private ListView list;
    private HubConnection hub;

    @Before
    public void up() {
        Constant.TOKEN = "token-client-1";
    }

    @After
    public void down() {
        // SignalRUtil hands out one shared instance, so its connection is stopped here rather than
        // left for the next test to find.
        if (SignalRUtil.getInstance().getHubConnection() != null) SignalRUtil.getInstance().stopHubConnection();
        // Waiting for DISCONNECTED ensures the connection is fully closed before the next test
        // opens a new one.
        if (hub != null) waitFor(() -> hub.getConnectionState() == HubConnectionState.DISCONNECTED);
    }

    private void open(boolean waitForSessions) {
        a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        list = a.findViewById(R.id.message_list);
        hub = SignalRUtil.getInstance().getHubConnection();
        // Two fixed rows plus two sessions make four. The child count is checked too, so text
        // never reads an undrawn row.
        if (waitForSessions) waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSessionsUnderTheSystemAndServiceRows() {
        open(true);
        assertEquals("系统消息", text(0, R.id.message_product));
        assertEquals("服务消息", text(1, R.id.message_product));
        assertEquals("八字详批", text(2, R.id.message_product));
        // The sender name is shown after a hyphen, and a last message of order type is shown as a
        // bracketed label. The dot marks a session with unread messages, which row 3 lacks.
        assertEquals("-清风居士", text(2, R.id.message_name));
        assertEquals("[订单消息]", text(2, R.id.message_content));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.message_dot).getVisibility());
        assertEquals("合婚详批", text(3, R.id.message_product));
        assertEquals("两人很合适，祝你们幸福。", text(3, R.id.message_content));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.message_dot).getVisibility());
    }

    @Test
    public void aSessionWhoseLastTimeDoesNotParseShowsNoTime() {
        // Blanking createTime on every message of order 502 leaves that session with a last time
        // that cannot be parsed. The row still shows, with empty time text.
        for (Object m : server.rows("chatMessages")) if (((JSONObject) m).getIntValue("orderId") == 502) ((JSONObject) m).put("createTime", "");
        open(true);
        assertEquals("合婚详批", text(3, R.id.message_product));
        assertEquals("", text(3, R.id.message_time));
    }

    @Test
    public void theSystemAndServiceRowsOpenTheirPages() {
        open(true);
        // Rows 0 and 1 react to a plain click rather than the list's item click. Each opens
        // WebViewActivity with a type query of system or service.
        list.getChildAt(0).performClick();
        assertEquals("https://account.app.example/appPage/message?type=system", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        list.getChildAt(1).performClick();
        Intent service = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("https://account.app.example/appPage/message?type=service", service.getStringExtra("url"));
    }

    @Test
    public void aSessionOpensItsChatAndTheListReloadsWhenTheChatReturns() {
        open(true);
        // A session row starts ChatActivity for a result with request code 19, passing the order
        // number and MessageActivity as returnUrl.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult chat = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals("SBB900001", chat.intent.getStringExtra("number"));
        assertEquals("MessageActivity", chat.intent.getStringExtra("returnUrl"));
        assertEquals(19, chat.requestCode);
        // Messages 12 and 13 are marked read on the server. After the result, the reload must pick
        // that up and clear the dot on row 2.
        for (int id : new int[]{12, 13}) row(id).put("isRead", true); // read in the chat
        shadowOf(a).receiveResult(chat.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getChildCount() == 4 && list.getChildAt(2).findViewById(R.id.message_dot).getVisibility() == View.GONE);
    }

    @Test
    public void aMessageFromTheHubReloadsTheSessions() {
        open(true);
        // Passing true makes the fastjson object keep its keys in insertion order.
        JSONObject m = new JSONObject(true);
        m.put("id", 16);
        m.put("orderId", 502);
        m.put("senderId", 2);
        m.put("receiverId", 1);
        m.put("messageType", 1);
        m.put("message", "{\"text\":\"补充一句：明年宜早定日子。\"}");
        m.put("isRead", false);
        m.put("createTime", "2024-06-01 08:00:00");
        server.rows("chatMessages").add(m);
        // The hub push carries only ids and the order number, not the text. The new text appears
        // only because the list reloads from the server, where message 16 was added first.
        ChatImMessageModel im = new ChatImMessageModel();
        im.setSenderId(2);
        im.setReceiverId(1);
        im.setMessageId(16);
        im.setMessageType(1);
        im.setOrderNumber("SBB900002");
        server.get().hub.send(1, "receiver", im);
        // The session of order 502 now has the newest message and moves to row 2.
        waitFor(() -> list.getChildCount() == 4 && text(2, R.id.message_product).equals("合婚详批"));
        assertEquals("补充一句：明年宜早定日子。", text(2, R.id.message_content));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.message_dot).getVisibility());
    }

    @Test
    public void aFailedLoadShowsATipThatClosesAfter1500Ms() {
        // An unknown token makes the load fail with a login prompt in a tip dialog, so open does
        // not wait for rows.
        Constant.TOKEN = "token-unknown";
        open(false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.msg)).getText().toString().contains("请先登录"));
        // Advancing the main looper clock by 1500 ms runs the delayed dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(tip.isShowing());
    }

    /**
     * Finds a chatMessages row by id, or returns null if no row has it.
     */
    private JSONObject row(int id) {
        for (Object o : server.rows("chatMessages")) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }
}
