/*
 * Drives ChatActivity against the server of ServerRule, held here as a per-test @Rule rather than
 * a class rule; the tests rely on seed rows, such as 15 chat messages, at their start. open builds
 * the chat for an order number, keeps its list and the SignalR hub connection it starts, and waits
 * for the first page. item scrolls a message into view and returns its row, while row and
 * lastMessage read what the server stored. Sends, uploads and hub traffic finish off the main
 * thread, so most tests act in the UI and then poll the server rows or the adapter.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.tipText;
import static com.priravan.sbb.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestMainApp;
import com.priravan.sbb.adapter.ChatAdapter;
import com.priravan.sbb.adapter.EmojiAdapter;
import com.priravan.sbb.bean.EmojiDate;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.models.ChatImMessageModel;
import com.priravan.sbb.utils.DateUtil;
import com.priravan.sbb.utils.SignalRUtil;
import com.priravan.sbb.weight.RecordButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInServer;

/** The order chat as the client member (id 1) against the stand-in server; the master (id 2) acts through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private ChatActivity a;
    private HubConnection hub;
    private RecyclerView list;

    @Before
    public void up() {
        // Every test acts as the member whose token is token-client-1.
        Constant.TOKEN = "token-client-1";
    }

    @After
    public void down() {
        // Stops the app's hub only if one exists, then waits for the connection captured by open
        // to disconnect; hub stays null in tests that never call open.
        if (SignalRUtil.getInstance().getHubConnection() != null) SignalRUtil.getInstance().stopHubConnection();
        if (hub != null) waitFor(() -> hub.getConnectionState() == HubConnectionState.DISCONNECTED);
    }

    /** Opens the chat as MessageActivity does and waits for its newest page. */
    private void open(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("number", number).putExtra("returnUrl", "MessageActivity");
        a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        list = a.findViewById(R.id.chat_list);
        // Captured right after setup, because leaving the chat sets the util's reference to null.
        hub = SignalRUtil.getInstance().getHubConnection();
        // The adapter may be set before any message arrives, so the wait also needs at least one
        // item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    private ChatAdapter adapter() {
        return (ChatAdapter) list.getAdapter();
    }

    /** The item view on screen showing the message with that id. */
    private View item(int messageId) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (adapter().getItem(i).getId() == messageId) {
                // scrollToPosition followed by idle lays the row out;
                // findViewHolderForAdapterPosition returns null for a row that is not on screen.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                assertNotNull("message " + messageId + " not laid out", h);
                return h.itemView;
            }
        }
        // Fails the test when no adapter item has that id.
        throw new AssertionError("no message " + messageId);
    }

    private JSONObject row(String key, int id) {
        // Matches on the integer id field and returns null when no row has it.
        for (Object o : server.rows(key)) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    private JSONObject lastMessage() {
        return server.rows("chatMessages").getJSONObject(server.rows("chatMessages").size() - 1);
    }

    private static String http(String token, Request.Builder b) throws Exception {
        // Calls the server directly with the given token header, outside the app; the body is read
        // before try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(b.header("token", token).build()).execute()) {
            return r.body().string();
        }
    }

    private void typeAndSend(String text) {
        ((EditText) a.findViewById(R.id.chat_text_input)).setText(text);
        a.findViewById(R.id.chat_send).performClick();
    }

    @Test
    public void opensTheOrderWithItsNewestMessagesAndMarksReceivedOnesRead() {
        open("SBB900001");
        assertEquals("八字详批 - 清风居士", ((TextView) a.findViewById(R.id.chat_title)).getText().toString());
        // The newest page holds ten messages, here beginning at id 4; older ones come only by
        // pulling.
        assertEquals(10, adapter().getItemCount());
        assertEquals(4, adapter().getItem(0).getId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_bottom).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.chat_bottom_show).getVisibility());
        assertEquals("感情方面秋天会有转机。", ((TextView) item(10).findViewById(R.id.chat_item_content_text)).getText().toString());
        // Opening marks the received messages 12 and 13 read on the server and leads to two hub
        // messages, the first of type 6.
        waitFor(() -> server.rows("hubMessages").size() == 2);
        for (int id : new int[]{12, 13}) assertTrue(row("chatMessages", id).getBooleanValue("isRead"));
        assertEquals(6, server.rows("hubMessages").getJSONObject(0).getIntValue("messageType"));
    }

    @Test
    public void endedOrderShowsTheEndedBarWithTheMasterRewardAndEvaluationLinks() {
        open("SBB900002");
        // For an ended order, the ended bar replaces the input bar.
        assertEquals(View.GONE, a.findViewById(R.id.chat_bottom).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_bottom_show).getVisibility());
        a.findViewById(R.id.chat_teacher).performClick();
        Intent teacher = shadowOf(a).getNextStartedActivity();
        assertEquals(TeacherActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher screen and the reward screen both get the master's id 2, but under different
        // extra keys.
        assertEquals(2, teacher.getIntExtra("id", 0));
        a.findViewById(R.id.chat_reward).performClick();
        Intent reward = shadowOf(a).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(2, reward.getIntExtra("daShiMemberId", 0));
        a.findViewById(R.id.chat_evaluate).performClick();
        assertEquals("https://account.app.example/appPage/comment?number=SBB900002",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void sendsTextThroughTheServerAndTheHub() {
        open("SBB900001");
        EditText input = a.findViewById(R.id.chat_text_input);
        input.setText("还想问问健康[微笑]");
        // Once there is text, the send button takes the place of the more button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_send).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.chat_more).getVisibility());
        a.findViewById(R.id.chat_send).performClick();
        // The message is shown at once, before the server answers, and the input is cleared.
        assertEquals(11, adapter().getItemCount());
        assertEquals("", input.getText().toString());
        // With 15 seed rows, the server gives the new message id 16, and item 10 of the adapter
        // then takes that id.
        waitFor(() -> lastMessage().getIntValue("id") == 16 && adapter().getItem(10).getId() == 16);
        assertEquals("还想问问健康[微笑]", JSON.parseObject(lastMessage().getString("message")).getString("text"));
        // The send is also pushed through the hub, carrying that messageId.
        waitFor(() -> server.rows("hubMessages").stream().anyMatch(m -> ((JSONObject) m).getIntValue("messageId") == 16));
        View sent = item(16);
        assertEquals(View.INVISIBLE, sent.findViewById(R.id.chat_item_progress).getVisibility());
        assertEquals(View.INVISIBLE, sent.findViewById(R.id.chat_item_fail).getVisibility());
        CharSequence shown = ((TextView) sent.findViewById(R.id.chat_item_content_text)).getText();
        // The [微笑] tag is drawn as a single ImageSpan.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void aSendTheServerRefusesIsMarkedFailedWithATip() {
        open("SBB900001");
        row("chatOrders", 501).put("status", 3); // the order ended meanwhile
        typeAndSend("在吗？");
        // Item 10 is the new message at the end of the list; a refused send stays in the list
        // marked as failed.
        waitFor(() -> adapter().getItem(10).isError());
        View failed = item(0); // a refused message keeps id 0
        assertEquals(View.VISIBLE, failed.findViewById(R.id.chat_item_fail).getVisibility());
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.chat_item_progress).getVisibility());
        assertTrue(tipText(), tipText().startsWith("发送消息失败：") && tipText().contains("订单已结束"));
        // Still 15 rows, so nothing was stored.
        assertEquals(15, server.rows("chatMessages").size());
    }

    @Test
    public void emojiPagesInsertTagsAsImagesAndTheDeleteCellDeletesThem() {
        open("SBB900001");
        a.findViewById(R.id.chat_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_face_content).getVisibility());
        ViewPager pager = a.findViewById(R.id.chat_emoji_face);
        // The full emoji list fills four pages.
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // Cell 0 is the first emoji; cell 23 is the delete cell that ends each page, as the next
        // test shows.
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText input = a.findViewById(R.id.chat_text_input);
        assertEquals("[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        page.findViewHolderForAdapterPosition(23).itemView.performClick();
        assertEquals("", input.getText().toString()); // the whole image goes, as a key press would
    }

    @Test
    public void twoFullPagesOfEmojiMakeTwoPagesEachEndingInTheDeleteCell() {
        Map<String, Integer> all = EmojiDate.emojiList;
        // The static emoji map is swapped for its first 46 entries before open, since the pages
        // are built then; finally restores it even if open fails. 46 emoji at 23 per page make
        // exactly two pages, each with delete as cell 23.
        EmojiDate.emojiList = new LinkedHashMap<>();
        all.entrySet().stream().limit(46).forEach(e -> EmojiDate.emojiList.put(e.getKey(), e.getValue()));
        try {
            open("SBB900001");
        } finally {
            EmojiDate.emojiList = all;
        }
        a.findViewById(R.id.chat_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = a.findViewById(R.id.chat_emoji_face);
        assertEquals(2, pager.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("delete", ((EmojiAdapter) ((RecyclerView) pager.getChildAt(i)).getAdapter()).getItem(23).getName());
        }
    }

    @Test
    public void todayStartsAtLocalMidnight() {
        TimeZone zone = TimeZone.getDefault();
        // In GMT+14, local midnight is 14 hours away from UTC midnight, so a day start taken in
        // UTC would put these times on the wrong day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        try {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            // One minute after midnight shows only the time; one minute before shows 昨天, two
            // spaces, then the time.
            assertEquals("00:01", DateUtil.formatTime(new Date(midnight.getTimeInMillis() + 60000), ""));
            assertEquals("昨天  23:59", DateUtil.formatTime(new Date(midnight.getTimeInMillis() - 60000), ""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sendsAPickedImageAfterUploadingIt() throws Exception {
        open("SBB900001");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.chat_more).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_more_content).getVisibility());
        a.findViewById(R.id.chat_img).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The image button starts ACTION_OPEN_DOCUMENT for result; the test answers with a file
        // Uri.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png());
        }
        File blocked = new File(Environment.getExternalStorageDirectory(), "tu.png");
        assertTrue(blocked.mkdirs());   // where the picture is written: a folder cannot be written, so nothing goes up
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(tipText(), tipText().startsWith("发送图片失败："));
        // Lets pending calls finish, so the check for zero uploads does not come too early.
        TestMainApp.waitForCalls();
        assertEquals(0, server.rows("uploads").size());
        // Removing the folder lets the second attempt, with the same pick intent, upload and send.
        assertTrue(blocked.delete());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Type 2 is an image message, and its url must be the one the upload stored.
        waitFor(() -> lastMessage().getIntValue("messageType") == 2);
        String url = server.rows("uploads").getJSONObject(0).getString("url");
        assertEquals(url, JSON.parseObject(lastMessage().getString("message")).getString("url"));
        assertEquals(2, adapter().getItem(adapter().getItemCount() - 1).getMessageType());
    }

    /**
     * Fetches a PNG from the server, so the picked file holds real image bytes.
     */
    private byte[] png() throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/img/p.png").build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    public void recordsAndSendsAVoiceMessage() throws Exception {
        open("SBB900001");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.chat_voice).performClick();
        RecordButton button = a.findViewById(R.id.chat_voice_input);
        assertEquals(View.VISIBLE, button.getVisibility());
        // ACTION_DOWN starts recording and sets the private path field, which is read through
        // reflection.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field path = RecordButton.class.getDeclaredField("path");
        path.setAccessible(true);
        File recording = new File((String) path.get(button));
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("#!AMR\n recorded".getBytes()); // what the microphone would have written
        }
        // ACTION_UP ends the recording: the file goes to the voices rows, is sent as type 3, and
        // is then deleted.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> lastMessage().getIntValue("messageType") == 3);
        assertFalse(recording.exists());
        JSONObject body = JSON.parseObject(lastMessage().getString("message"));
        assertEquals(server.rows("voices").getJSONObject(0).getString("url"), body.getString("url"));
        waitFor(() -> adapter().getItem(10).getId() == 16);
        // The shown duration for this recording is 0 followed by a quote mark.
        assertEquals("0\"", ((TextView) item(16).findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void playsAVoiceMessageWithTheAnimationUntilItCompletes() {
        open("SBB900001");
        String url = server.url() + "/voice/SBB900001-seed.amr";
        // Registers the seeded voice URL as 2000 ms of media with no preparation delay, so
        // playback completes within the 3 seconds idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View voice = item(12);
        voice.findViewById(R.id.rlAudio).performClick();
        View icon = voice.findViewById(R.id.ivAudio);
        assertTrue(icon.getBackground() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After playback completes, the icon shows the still left_3 frame, not the animation.
        assertEquals(R.mipmap.audio_animation_list_left_3, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappingAnImageOpensTheBigImage() {
        open("SBB900001");
        item(11).findViewById(R.id.bivPic).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        // The big image screen gets the message's image URL as src.
        assertEquals(server.url() + "/img/chat11.png", big.getStringExtra("src"));
    }

    @Test
    public void longPressOffersCopyOnlyAndCopiesTheText() {
        open("SBB900001");
        item(10).findViewById(R.id.chat_item_layout_content).performLongClick();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // On a message this member received, withdraw is hidden, so copy is the only choice.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.msg_withdraw).getVisibility());
        popup.getContentView().findViewById(R.id.msg_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("感情方面秋天会有转机。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also dismisses the popup.
        assertFalse(popup.isShowing());

        item(11).findViewById(R.id.chat_item_layout_content).performLongClick();   // an image copies empty text
        popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.msg_copy).performClick();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void answeringYesToTheEndOrderPromptEndsTheOrder() {
        open("SBB900001");
        // Message 13 is an end-order prompt; answering yes sends a type 5 message pointing at it,
        // and the server sets order 501 to status 3.
        item(13).findViewById(R.id.chat_endOrder_yes).performClick();
        waitFor(() -> lastMessage().getIntValue("messageType") == 5);
        JSONObject answer = JSON.parseObject(lastMessage().getString("message"));
        assertEquals(13, answer.getIntValue("for"));
        assertEquals("true", answer.getString("result"));
        assertEquals(3, row("chatOrders", 501).getIntValue("status"));
        View prompt = item(13);
        // In the prompt's row, the yes/no part gives way to the result.
        assertEquals(View.GONE, prompt.findViewById(R.id.chat_end_order_judge).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.chat_end_order_result).getVisibility());
    }

    @Test
    public void pullingLoadsTheOlderPageAtTheTop() throws Exception {
        open("SBB900001");
        SwipeRefreshLayout refresh = a.findViewById(R.id.chat_refresh);
        // mListener is private, so the test reads it through reflection and calls onRefresh
        // itself, as the pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, so the test can check that the load turns it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(); // the pull gesture's call
        // The older page adds three messages, ids 1 to 3, ahead of id 4.
        waitFor(() -> adapter().getItemCount() == 13);
        assertEquals(1, adapter().getItem(0).getId());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void pullingAnOrderWithoutMessagesLoadsItsNewestPage() throws Exception {
        // Withdrawing every message leaves the first load empty; the activity is built here
        // because open would wait for at least one item.
        for (Object m : server.rows("chatMessages")) ((JSONObject) m).put("isWithdraw", true);
        a = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("number", "SBB900001")).setup().get();
        list = a.findViewById(R.id.chat_list);
        hub = SignalRUtil.getInstance().getHubConnection();
        waitFor(() -> list.getAdapter() != null);
        // Waits for pending calls and idles, so the empty page has been applied before the count
        // is checked.
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter().getItemCount());
        row("chatMessages", 10).put("isWithdraw", false);   // the master's first answer
        SwipeRefreshLayout refresh = a.findViewById(R.id.chat_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // With nothing loaded, a pull loads the newest page, which here holds only message 10.
        waitFor(() -> adapter().getItemCount() == 1);
        assertEquals(10, adapter().getItem(0).getId());
    }

    @Test
    public void aHubThatCannotConnectRetriesOnOneTimerAtATime() throws Exception {
        // Counts the threads named Timer- before the attempt.
        long before = timers();
        System.setProperty("sbb.server", "http://127.0.0.1:1");   // nothing listens there
        // With nothing listening, the retries must run on at most one new Timer thread over two
        // seconds.
        SignalRUtil.getInstance().startHubConnection();
        Thread.sleep(2000);
        assertTrue(timers() <= before + 1);
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aMessageTheMasterSendsThroughTheHubShowsLiveAndGoesWhenWithdrawn() throws Exception {
        open("SBB900001");
        // A second hub connection, this one as the master with clientType 2.
        HubConnection master = HubConnectionBuilder.create(server.url() + "/im3hub?token=token-master-2&clientType=2").build();
        master.start().blockingAwait(10, TimeUnit.SECONDS);
        // The master first stores the message through postMsg, then announces its id through
        // SendMessage; that hub message carries no text, so the client must fetch the text from
        // the server.
        String posted = http("token-master-2", new Request.Builder().url(server.url() + "/api/im3/postMsg").post(new FormBody.Builder()
                .add("orderId", "501").add("senderId", "2").add("receiverId", "1").add("messageType", "1")
                .add("message", "{\"text\":\"健康方面注意休息。\"}").build()));
        int id = JSON.parseObject(posted).getIntValue("id");
        ChatImMessageModel m = new ChatImMessageModel();
        m.setSenderId(2);
        m.setReceiverId(1);
        m.setMessageId(id);
        m.setMessageType(1);
        m.setOrderNumber("SBB900001");
        master.send("SendMessage", m);
        waitFor(() -> adapter().getItemCount() == 11);
        assertEquals("健康方面注意休息。", ((TextView) item(id).findViewById(R.id.chat_item_content_text)).getText().toString());
        // Showing the message marks it read on the server.
        waitFor(() -> row("chatMessages", id).getBooleanValue("isRead"));

        // A withdrawal on the server, followed by a type 7 hub message, makes the client drop the
        // message from the list.
        http("token-master-2", new Request.Builder().url(server.url() + "/api/im3/WithdrawMsg")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"id\":" + id + "}")));
        m.setMessageType(7);
        master.send("SendMessage", m);
        waitFor(() -> adapter().getItemCount() == 10);
        master.stop().blockingAwait(10, TimeUnit.SECONDS);
    }

    @Test
    public void backReturnsOkToTheSessionsAndStopsTheHub() throws Exception {
        CountDownLatch left = new CountDownLatch(1);   // the read marks are answered only after the chat is left
        // Replaces the readMsg route with one that holds each answer until the latch opens, or for
        // at most 5 seconds.
        server.get().route("POST", "api/im3/readMsg", q -> {
            left.await(5, TimeUnit.SECONDS);
            return StandInServer.Reply.json(new JSONObject().fluentPut("id", q.queryInt("id", 0)));
        });
        open("SBB900001");
        waitFor(() -> hub.getConnectionState() == HubConnectionState.CONNECTED);
        a.findViewById(R.id.chat_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Going back sets the util's hub to null.
        assertNull(SignalRUtil.getInstance().getHubConnection());
        // Opening the latch lets the held read answers come back after the hub is gone.
        left.countDown();
        TestMainApp.waitForCalls();
        shadowOf(Looper.getMainLooper()).idle();   // their answers find no hub and throw nothing
    }
}
