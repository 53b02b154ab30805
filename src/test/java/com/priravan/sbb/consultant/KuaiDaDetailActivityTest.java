/*
 * Drives the quick-answer detail screen for item 1 against a ServerRule that the whole class
 * shares. It waits until the name is filled in and checks the prices, description, intro sections
 * and the two comments. It then clicks each button in turn and reads the intent that the click
 * started.
 */
package com.priravan.sbb.consultant;

import static com.priravan.sbb.TestUi.started;
import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.consultant.Ui.texts;
import static com.priravan.sbb.consultant.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.ui.activity.DaShiListActivity;
import com.priravan.sbb.ui.activity.KuaiDaDetailActivity;
import com.priravan.sbb.ui.activity.KuaiDaListActivity;
import com.priravan.sbb.ui.activity.SelectTeacherActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KuaiDaDetailActivityTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void showsTheQuickAnswerWithSectionsAndCommentsAndConsultOrdersIt() {
        // The intent carries an action but no component, and the id goes in as the String "1"; the
        // order intent checked later still carries productId as the int 1.
        KuaiDaDetailActivity activity = Robolectric.buildActivity(KuaiDaDetailActivity.class, new Intent("KuaiDaDetailActivity").putExtra("id", "1")).setup().get();
        View root = activity.getWindow().getDecorView();
        // Ui.waitFor runs the main looper in 20 ms steps until the name is non-empty and fails
        // after five seconds, so the detail answer has arrived before anything else is read.
        waitFor(() -> !text(root, R.id.kuaida_detail_name).isEmpty());
        assertEquals("他还爱我吗", text(root, R.id.kuaida_detail_name));
        assertEquals("￥29", text(root, R.id.kuaida_detail_cur_price));
        assertEquals("￥59", text(root, R.id.kuaida_detail_ori_price));
        assertEquals(" 针对“他还爱我吗”，老师为你细致解答。", text(root, R.id.kuaida_detail_des));
        ViewGroup intro = root.findViewById(R.id.kuaida_detail_intro);
        // The intro holds one child besides its sections, at index 0, which is why the first
        // section is read at index 1 and five children mean four sections.
        assertEquals(4, intro.getChildCount() - 1);
        ViewGroup first = (ViewGroup) intro.getChildAt(1);
        assertEquals("可以问什么", text(first, R.id.kuaida_detail_des_title));
        // A section counts its entries the same way, one fewer than its children: here 3 children
        // mean 2 entries.
        assertEquals(2, first.getChildCount() - 1);
        assertEquals("服务方式", text(intro.getChildAt(3), R.id.kuaida_detail_des_title));
        ListView comments = root.findViewById(R.id.kuaida_detail_comment_list);
        // The comment rows fill in after the detail fields, so this waits again, this time for two
        // list children.
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("测试用户|小林", texts(comments, R.id.kuaida_comment_item_name));
        assertEquals("玄真子|明月", texts(comments, R.id.kuaida_comment_item_dashi_name));

        root.findViewById(R.id.kuaida_detail_consultant).performClick();
        Intent order = started(activity, SelectTeacherActivity.class);
        assertEquals(1, order.getIntExtra("productId", 0));
        // The price extra is the int 29, matching the "￥29" shown as the current price rather than
        // the original 59.
        assertEquals(29, order.getIntExtra("price", 0));
        assertEquals("kuaiDa", order.getStringExtra("orderType"));
        // The "more" text and its image each open the same comment page, so every click is checked
        // on its own.
        for (int id : new int[]{R.id.kuaida_detail_comment_more, R.id.kuaida_detail_comment_more_img}) {
            root.findViewById(id).performClick();
            assertEquals("https://account.sample-app.example/AppPage/ServiceComment?id=1&type=kuaida", started(activity, WebViewActivity.class).getStringExtra("url"));
        }
        root.findViewById(R.id.kuaida_detail_case).performClick();
        assertEquals("https://account.sample-app.example/AppPage/KuaiDaCase?id=1", started(activity, WebViewActivity.class).getStringExtra("url"));
        // Picking another quick answer opens the list on the 全部 category, and asking a master
        // opens the master list filtered by the name 全部服务.
        root.findViewById(R.id.kuaida_detail_select).performClick();
        assertEquals("全部", started(activity, KuaiDaListActivity.class).getStringExtra("type"));
        root.findViewById(R.id.kuaida_detail_ask).performClick();
        assertEquals("全部服务", started(activity, DaShiListActivity.class).getStringExtra("tagName"));
    }
}
