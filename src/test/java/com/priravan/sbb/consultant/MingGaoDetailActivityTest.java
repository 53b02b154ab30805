/*
 * Checks the written-reading detail screen: prices, intro with images, comments, links and the
 * spec popup shown before ordering. open builds the activity for an id, waits until the name
 * arrives and keeps the activity in a field for started(). One test adds a comment row to the
 * ServerRule that the whole class shares.
 */
package com.priravan.sbb.consultant;

import static com.priravan.sbb.TestUi.started;
import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.consultant.Ui.popup;
import static com.priravan.sbb.consultant.Ui.row;
import static com.priravan.sbb.consultant.Ui.texts;
import static com.priravan.sbb.consultant.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.ui.activity.DaShiListActivity;
import com.priravan.sbb.ui.activity.KuaiDaListActivity;
import com.priravan.sbb.ui.activity.MingGaoDetailActivity;
import com.priravan.sbb.ui.activity.SelectTeacherActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MingGaoDetailActivityTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private MingGaoDetailActivity activity;

    /**
     * Each call replaces the activity, so a test can open a second reading and read the new one's
     * intents.
     */
    private View open(int id) {
        activity = Robolectric.buildActivity(MingGaoDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.minggao_detail_name).isEmpty());
        return root;
    }

    @Test
    public void showsTheReadingWithImagesAndTopCommentsAndItsLinks() {
        View root = open(1);
        assertEquals("婚恋感情详批", text(root, R.id.minggao_detail_name));
        assertEquals("￥99", text(root, R.id.minggao_detail_cur_price));
        TextView original = root.findViewById(R.id.minggao_detail_ori_price);
        assertEquals("￥199", original.getText().toString());
        // The original price is struck through by its paint flag, not by the text.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ViewGroup intro = root.findViewById(R.id.minggao_detail_intro);
        // As on the quick-answer screen, child 0 is not a section, so 3 children mean 2 parts.
        // Index 2 is an image, so the intro mixes pictures with text.
        assertEquals(2, intro.getChildCount() - 1);
        assertTrue(intro.getChildAt(2) instanceof ImageView);
        ListView comments = root.findViewById(R.id.minggao_detail_comment_list);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("详批写得很用心。|内容全面。", texts(comments, R.id.kuaida_comment_item_content));
        assertEquals("玄真子|归元", texts(comments, R.id.kuaida_comment_item_dashi_name));
        // Comment rows show each master's years, built as "从业" plus the number plus "年".
        assertEquals("从业15年", text(row(comments, 0), R.id.kuaida_comment_item_dashi_year));

        for (int id : new int[]{R.id.minggao_detail_comment_more, R.id.minggao_detail_comment_more_img}) {
            root.findViewById(id).performClick();
            assertEquals("https://account.app.example/AppPage/ServiceComment?id=1&type=minggao", started(activity, WebViewActivity.class).getStringExtra("url"));
        }
        root.findViewById(R.id.minggao_detail_case).performClick();
        assertEquals("https://account.app.example/AppPage/MingGaoCase?id=1", started(activity, WebViewActivity.class).getStringExtra("url"));
        root.findViewById(R.id.minggao_detail_select).performClick();
        // Unlike the quick-answer screen, "ask" here passes the tag id 0 rather than the name
        // 全部服务, and "select" opens the list on 命稿.
        assertEquals("命稿", started(activity, KuaiDaListActivity.class).getStringExtra("type"));
        root.findViewById(R.id.minggao_detail_ask).performClick();
        assertEquals(0, started(activity, DaShiListActivity.class).getIntExtra("tagId", -1));
    }

    @Test
    public void consultPicksASpecInThePopupOrGoesStraightOn() {
        View root = open(1);
        root.findViewById(R.id.minggao_detail_consultant).performClick();
        // Reading 1 has specs, so consulting first shows a popup; Ui.popup returns its content
        // only while it is showing.
        View spec = popup();
        assertEquals("适用方向", text(spec, R.id.minggao_detail_spec_title));
        ViewGroup options = spec.findViewById(R.id.minggao_detail_spec);
        assertEquals(3, options.getChildCount());
        // Option 1 of the 3 is 婚姻, which the order below must carry as selectSpec.
        options.getChildAt(1).performClick();
        spec.findViewById(R.id.minggao_detail_spec_submit).performClick();
        Intent order = started(activity, SelectTeacherActivity.class);
        assertEquals(1, order.getIntExtra("productId", 0));
        assertEquals(99, order.getIntExtra("price", 0));
        assertEquals("mingGao", order.getStringExtra("orderType"));
        assertEquals("婚姻", order.getStringExtra("selectSpec"));

        // Reading 3 has no spec popup: one click goes straight to SelectTeacherActivity, with
        // price 199 and an empty selectSpec.
        root = open(3);
        root.findViewById(R.id.minggao_detail_consultant).performClick();
        order = started(activity, SelectTeacherActivity.class);
        assertEquals(3, order.getIntExtra("productId", 0));
        assertEquals(199, order.getIntExtra("price", 0));
        assertEquals("", order.getStringExtra("selectSpec"));
    }

    @Test
    public void aCommentWithoutAHeadImageStillShows() {
        // The member object carries a name only, so the row must draw without a head image;
        // reading 2 then shows exactly this one comment.
        server.rows("productComments").add(new JSONObject().fluentPut("type", "minggao").fluentPut("productId", 2).fluentPut("daShiId", 1)
                .fluentPut("content", "很准。").fluentPut("member", new JSONObject().fluentPut("name", "阿青")));
        ListView comments = open(2).findViewById(R.id.minggao_detail_comment_list);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("阿青", texts(comments, R.id.kuaida_comment_item_name));
    }
}
