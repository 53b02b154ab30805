/*
 * Makes the order text that ConfirmOrderActivity receives by running a ConfirmOrderModel submit
 * call against the ServerRule server, then opens the activity with it and checks what it shows and
 * what it sends. order blocks until either callback fires and returns the JSON text, or a failed:
 * message. open passes that text as the order extra, and payway waits for the started screen and
 * reads its url extra. The model call already adds an orders row, and the activity's submit fills
 * it in. After each submit the tests read that last orders row to see which testers and images
 * were saved.
 */
package com.priravan.sbb.ui.activity;

import static com.priravan.sbb.TestUi.text;
import static com.priravan.sbb.TestUi.tipText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.R;
import com.priravan.sbb.ServerRule;
import com.priravan.sbb.TestUi;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.CommonTesterModel;
import com.priravan.sbb.models.ConfirmOrderModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void up() {
        // The token is static and shared by every screen, and the server calls here depend on it,
        // so it is reset before each test.
        Constant.TOKEN = "token-client-1";
    }

    /** The "order" extra as the ordering screens make it: the model's answer through JSON.toJSONString. */
    static String order(Consumer<OnNewResponseListener<ConfirmOrderModel>> submit) {
        // The one-element array lets the anonymous listener hand its result back. out[0] stays
        // null until a callback has run, which is what the wait polls.
        String[] out = {null};
        submit.accept(new OnNewResponseListener<ConfirmOrderModel>() {
            @Override
            public void OnSuccessCallback(ConfirmOrderModel data) {
                out[0] = JSON.toJSONString(data);
            }

            @Override
            public void OnFailedCallback(String msg) {
                out[0] = "failed: " + msg;
            }
        });
        TestUi.waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * The order text is the only extra the activity is given.
     */
    private static ConfirmOrderActivity open(String order) {
        return Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent().putExtra("order", order)).setup().get();
    }

    /**
     * Waits until some activity has been started, then consumes it and returns its url extra.
     */
    private static String payway(Activity a) {
        TestUi.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getStringExtra("url");
    }

    /**
     * The model's submit call has already added this row. A null number on it means the activity's
     * submit sent nothing.
     */
    private JSONObject lastOrder() {
        return server.rows("orders").getJSONObject(server.rows("orders").size() - 1);
    }

    @Test
    public void showsOrderWithDefaultTesterAndOpensPayway() {
        // Sets isLeap on the first tester before the order is made, so the test can check that the
        // flags survive the JSON round trip through the order text.
        server.rows("testers").getJSONObject(0).put("isLeap", true);
        // The first argument chooses the ordered item: 3 gives a single-tester order, and 4 below
        // gives one that needs two testers.
        String order = order(l -> new ConfirmOrderModel().submitComputerOrder(3, "", l));
        CommonTesterModel tester = JSON.parseObject(order, ConfirmOrderModel.class).getItemOrder().getTester1();
        assertTrue(tester.isSolar() && tester.isDefault() && tester.isLeap());
        ConfirmOrderActivity a = open(order);
        assertEquals("在线测试", text(a, R.id.confirm_order_type));
        assertEquals("财运详批", text(a, R.id.confirm_order_name));
        // The price here has two decimals and no currency sign.
        assertEquals("88.00", text(a, R.id.confirm_order_final_price));
        // A computer order shows no teacher line, no second tester and no photo section.
        assertEquals(View.GONE, a.findViewById(R.id.confirm_order_teacher).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.confirm_order_tester2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.confirm_order_tester_xiang_shu).getVisibility());
        // the default tester came through the order text with its flags (solar)
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirm_order_tester1_info).getVisibility());
        assertEquals("张三", text(a, R.id.confirm_order_tester_name));
        assertEquals("阳（公）历1981年1月2日 7时30分", text(a, R.id.confirm_order_tester_date));

        // With the default tester already in place, submit sends at once. The next screen's url
        // ends in the order number, and the row saves tester 1 with status unpaid.
        a.findViewById(R.id.confirm_order_submit).performClick();
        assertEquals("https://shop.example/order3/payway?O=SBB100001", payway(a));
        assertEquals(1, lastOrder().getIntValue("tester1Id"));
        assertEquals("unpaid", lastOrder().getString("status"));
    }

    @Test
    public void orderWithoutTesterIsRefusedUntilOneIsPicked() {
        // With no tester marked default, the order arrives without a tester and the add slot is
        // shown instead.
        for (Object t : server.rows("testers")) ((JSONObject) t).put("isDefault", false);
        ConfirmOrderActivity single = open(order(l -> new ConfirmOrderModel().submitComputerOrder(3, "", l)));
        assertEquals(View.VISIBLE, single.findViewById(R.id.confirm_order_tester1_add).getVisibility());
        single.findViewById(R.id.confirm_order_submit).performClick();
        // The refusal appears in a tip dialog. The row keeps a null number and no screen is
        // started.
        TestUi.waitFor(() -> ShadowDialog.getLatestDialog() != null && tipText().contains("请选择测算人"));
        assertNull(lastOrder().getString("number"));
        assertNull(shadowOf(single).getNextStartedActivity());

        // a double order: the second tester is asked for before anything is sent
        ConfirmOrderActivity a = open(order(l -> new ConfirmOrderModel().submitComputerOrder(4, "", l)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirm_order_tester2).getVisibility());
        a.findViewById(R.id.confirm_order_submit).performClick();
        assertEquals("必须填写测算人", tipText());

        // Rows 1 and 2 on the tester screen are the testers with ids 2 and 3, which the order
        // stores as tester1Id and tester2Id.
        pickTester(a, R.id.confirm_order_tester, 1);
        pickTester(a, R.id.confirm_order_tester2, 2);
        assertEquals("李四", text(a, R.id.confirm_order_tester_name));
        assertEquals("王五", text(a, R.id.confirm_order_tester2_name));
        assertEquals("阳（公）历1983年3月4日", text(a, R.id.confirm_order_tester2_date));
        a.findViewById(R.id.confirm_order_submit).performClick();
        assertTrue(payway(a).endsWith("?O=SBB100001"));
        assertEquals(2, lastOrder().getIntValue("tester1Id"));
        assertEquals(3, lastOrder().getIntValue("tester2Id"));
    }

    /** Taps a tester slot and picks the row on the tester screen, which hands the tester back. */
    private static void pickTester(ConfirmOrderActivity a, int slot, int row) {
        // The slot starts CommonTesterActivity. That intent is built into a real activity, so its
        // result intent can be handed back through receiveResult as a return would be.
        a.findViewById(slot).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonTesterActivity.class.getName(), pick.getComponent().getClassName());
        CommonTesterActivity testers = Robolectric.buildActivity(CommonTesterActivity.class, pick).setup().get();
        ListView list = testers.findViewById(R.id.common_tester_list);
        TestUi.waitFor(() -> list.getAdapter() != null);
        // A null view is passed, so the pick goes by row position.
        list.performItemClick(null, row, row);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(testers).getResultIntent());
    }

    /**
     * Writes an 8 by 8 PNG to file and returns its file Uri, giving the upload a real image to
     * read.
     */
    private static Uri png(Activity a, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void threePhotosPerTesterForFaceReading() throws Exception {
        // This order type shows a system-matched teacher and the photo section. Submitting without
        // photos is refused for the first tester.
        ConfirmOrderActivity a = open(order(l -> new ConfirmOrderModel().submitMingGaoOrder(1, 0, 3, "", l)));
        assertEquals("千字命稿", text(a, R.id.confirm_order_type));
        assertEquals("咨询师：系统匹配", text(a, R.id.confirm_order_teacher));
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirm_order_tester_xiang_shu).getVisibility());
        a.findViewById(R.id.confirm_order_submit).performClick();
        assertEquals("请完善测算人一的照片信息", tipText());

        // no permission yet: the tap asks for it (request 1), and the grant opens the sheet
        a.findViewById(R.id.confirm_order_tester_face).performClick();
        // Without permissions, the first photo tap requests them with code 1. After granting,
        // calling onRequestPermissionsResult with that code opens the source dialog.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // Clears the started-activity queue so the next read returns the intent opened from the
        // dialog.
        shadowOf(a).clearNextStartedActivities();
        TestUi.clickInDialog("相册");
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // The gallery returns the image Uri as result data. The face label hides once the image is
        // in place.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(png(a, new File(a.getCacheDir(), "g.png"))));
        TestUi.waitFor(() -> a.findViewById(R.id.confirm_order_tester_face_text).getVisibility() == View.GONE);

        // The left and right slots take the camera path. The result comes back with null data, so
        // the activity must read left.jpg or right.jpg from the external cache directory, which
        // the test writes first.
        for (int slot : new int[]{R.id.confirm_order_tester_left, R.id.confirm_order_tester_right}) {
            a.findViewById(slot).performClick();
            TestUi.clickInDialog("拍照");
            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            String name = slot == R.id.confirm_order_tester_left ? "left.jpg" : "right.jpg";
            png(a, new File(a.getExternalCacheDir(), name));
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
            int label = slot == R.id.confirm_order_tester_left ? R.id.confirm_order_tester_left_text : R.id.confirm_order_tester_right_text;
            TestUi.waitFor(() -> a.findViewById(label).getVisibility() == View.GONE);
        }
        // Each photo is uploaded as soon as it is chosen, before the order is submitted.
        assertEquals(3, server.rows("uploads").size());

        a.findViewById(R.id.confirm_order_submit).performClick();
        assertTrue(payway(a).endsWith("?O=SBB100001"));
        // images1 joins the three upload addresses with commas in slot order (face, left, right),
        // numbered 1 to 3 in upload order.
        String base = server.url() + "/img/upload";
        assertEquals(base + "1.jpg," + base + "2.jpg," + base + "3.jpg", lastOrder().getString("images1"));
    }
}
