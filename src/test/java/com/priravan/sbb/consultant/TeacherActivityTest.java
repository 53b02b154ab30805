/*
 * Checks a master's home screen. It covers the stats, the skill chips and the two latest comments.
 * It also checks which buttons the master's data shows, and the intents those buttons send. open
 * waits until the name arrives and keeps the activity for started(). chips joins the chip texts
 * with "|" for single-string checks.
 */
package com.priravan.sbb.consultant;

import static com.priravan.sbb.TestUi.started;
import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.consultant.Ui.row;
import static com.priravan.sbb.consultant.Ui.texts;
import static com.priravan.sbb.consultant.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.ui.activity.CustomAskActivity;
import com.priravan.sbb.ui.activity.DaShiListActivity;
import com.priravan.sbb.ui.activity.SelectServiceActivity;
import com.priravan.sbb.ui.activity.TeacherActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherActivityTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private TeacherActivity activity;

    private View open(Intent intent) {
        activity = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.dashi_detail_name).isEmpty());
        return root;
    }

    /**
     * Each child of the chip row is cast to TextView, so every chip must be one.
     */
    private String chips(View root) {
        ViewGroup chips = root.findViewById(R.id.dashi_detail_shushu);
        StringBuilder b = new StringBuilder();
        // Joins with "|" only between chips, so one chip yields its bare text and none yields "".
        for (int i = 0; i < chips.getChildCount(); i++) b.append(b.length() > 0 ? "|" : "").append(((android.widget.TextView) chips.getChildAt(i)).getText());
        return b.toString();
    }

    @Test
    public void showsTheMasterWithTwoCommentsAndItsButtonsOpenTheirScreens() {
        View root = open(new Intent().putExtra("id", 1));
        // The title is the master's name followed by 的首页.
        assertEquals("玄真子的首页", text(root, R.id.dashi_detail_title));
        assertEquals("北京", text(root, R.id.dashi_detail_address));
        // Each stat shows its value and label on two lines. Master 1's interactions read as
        // "2.5w次", while master 2 shows the plain "8500次".
        assertEquals("15年\n从业", text(root, R.id.dashi_detail_year));
        assertEquals("2.5w次\n互动", text(root, R.id.dashi_detail_answer));
        assertEquals("320人\n评价", text(root, R.id.dashi_detail_comment));
        assertEquals("国学易学研究会会员", text(root, R.id.dashi_detail_aptitude));
        assertEquals("八字|紫微斗数|六爻", chips(root));
        ListView comments = root.findViewById(R.id.dashi_detail_eva_list);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("测试用户|小林", texts(comments, R.id.dashi_comment_name));
        assertEquals("2024-03-02|2024-02-18", texts(comments, R.id.dashi_comment_time));
        assertEquals("购买服务：婚恋感情", text(row(comments, 0), R.id.dashi_comment_product));
        // For master 1 the consult button shows and dashi_detail_btn is hidden; statusDecides…
        // shows the other cases.
        assertEquals(View.VISIBLE, root.findViewById(R.id.dashi_detail_consultant).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dashi_detail_btn).getVisibility());

        for (int id : new int[]{R.id.dashi_detail_eva_more, R.id.dashi_detail_eva_go}) {
            root.findViewById(id).performClick();
            assertEquals("https://account.sample.example/AppPage/DaShiComment?daShiId=1", started(activity, WebViewActivity.class).getStringExtra("url"));
        }
        root.findViewById(R.id.dashi_detail_case).performClick();
        // The case list is keyed by the master's name as the tag, not by the id.
        assertEquals("https://account.sample.example/AppPage/DaShiCaseList?tag=玄真子", started(activity, WebViewActivity.class).getStringExtra("url"));
        root.findViewById(R.id.dashi_detail_select).performClick();
        Intent list = started(activity, DaShiListActivity.class);
        assertEquals("全部服务", list.getStringExtra("tagName"));
        assertEquals(0, list.getIntExtra("tagId", -1));
        root.findViewById(R.id.dashi_detail_ask).performClick();
        Intent ask = started(activity, CustomAskActivity.class);
        assertEquals(1, ask.getIntExtra("daShiId", 0));
        // The ask intent carries the master's extra price 20 and the chips joined by commas. These
        // are the extras that AskTest's master() builds for CustomAskActivity.
        assertEquals(20, ask.getIntExtra("additionalValue", 0));
        assertEquals("八字,紫微斗数,六爻", ask.getStringExtra("label"));
        root.findViewById(R.id.dashi_detail_consultant).performClick();
        Intent consult = started(activity, SelectServiceActivity.class);
        assertEquals(1, consult.getIntExtra("id", 0));
        // Master 1 has no plan time, so the extra is the empty string, not null.
        assertEquals("", consult.getStringExtra("planTime"));
    }

    @Test
    public void statusDecidesTheButtonsAndBookingPassesThePlanTime() {
        // Master 6 hides both ask and consult and shows dashi_detail_btn instead.
        View root = open(new Intent().putExtra("id", 6));
        assertEquals(View.GONE, root.findViewById(R.id.dashi_detail_ask).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dashi_detail_consultant).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.dashi_detail_btn).getVisibility());

        // The id as a String with an action also works; master 8 labels consult 预约咨询 and keeps
        // dashi_detail_btn hidden.
        root = open(new Intent("TeacherActivity").putExtra("id", "8"));
        assertEquals("无尘", text(root, R.id.dashi_detail_name));
        assertEquals(View.GONE, root.findViewById(R.id.dashi_detail_btn).getVisibility());
        assertEquals("预约咨询", text(root, R.id.dashi_detail_consultant));
        root.findViewById(R.id.dashi_detail_consultant).performClick();
        // Row index 7 is the eighth master, the one opened as id 8; its planTime must pass through
        // unchanged.
        JSONObject master = server.rows("masters").getJSONObject(7);
        assertEquals(master.getString("planTime"), started(activity, SelectServiceActivity.class).getStringExtra("planTime"));

        root = open(new Intent().putExtra("id", 2));
        assertEquals("8500次\n互动", text(root, R.id.dashi_detail_answer));
        assertEquals("八字|奇门遁甲", chips(root));
    }

    @Test
    public void aCommentWithoutAHeadImageStillShows() {
        // The row has a member name but no head image, and master 4 then shows exactly this one
        // comment.
        server.rows("masterComments").add(new JSONObject().fluentPut("daShiId", 4).fluentPut("memberName", "阿青")
                .fluentPut("content", "很准。").fluentPut("createTime", "2024-04-01 09:00:00").fluentPut("productName", "事业财运"));
        ListView comments = open(new Intent().putExtra("id", 4)).findViewById(R.id.dashi_detail_eva_list);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("阿青", texts(comments, R.id.dashi_comment_name));
    }
}
