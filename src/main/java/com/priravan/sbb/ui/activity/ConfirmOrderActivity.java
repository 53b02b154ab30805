/*
 * Shows an order that arrives as JSON and lets the user choose one or two people it is for. When
 * getShuShuId() is 3, it also collects three photos per person. It then submits the order and
 * opens a web page carrying the order number it gets back. onCreate binds the views, wires the
 * click handlers and fills the screen from the parsed model, in that order. Photos pass through
 * shared fields: an image click records its slot in currClick, popCheck offers camera or gallery,
 * onActivityResult decodes the picked image, and showXiangShuImg uploads it and stores the
 * returned URL in that slot's field. The submit handler reads the tester ids and those URL fields
 * to validate the order and build the request.
 */
package com.priravan.sbb.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ChatMessageModel;
import com.priravan.sbb.models.CommonTesterModel;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.PermissionUtil;
import com.priravan.sbb.weight.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends AppCompatActivity {
    /**
     * Log tag used by camera() and compress().
     */
    private static final String TAG = "ConfirmOrderActivity";
    private RelativeLayout back;
    private LinearLayout tester;
    private RelativeLayout coupon;
    private TipDialog loading;
    private TextView submitOrder;
    private TipDialog submitOrderLoading;
    /**
     * Tester one's text fields; the same names ending in 2 below belong to tester two.
     */
    private TextView xing, name, sex, date, address;
    private TextView xing2, name2, sex2, date2, address2;
    private TextView type, produceName, price, discount, finalPrice, remark, teacher;
    private ImageView icon, head,
            face, left, right,
            face2, left2, right2;
    private TextView faceText, leftText, rightText,
                     faceText2, leftText2, rightText2;
    private LinearLayout tester2;
    private RelativeLayout testerInfo1,testerInfo2;
    private LinearLayout testerAdd1,testerAdd2;
    /**
     * Photo slot being filled: face, left or right, or the same names ending in 2 for tester two.
     * An image click sets it before any picker opens. camera() reads it later to name the file,
     * and the upload callback reads it to pick the target view and URL field. The slot used is
     * whatever this field holds when the upload returns.
     */
    private String currClick;

    /**
     * init replaces this with the order parsed from the intent's "order" extra, and every later
     * read goes through getItemOrder() of that parsed model.
     */
    private ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();
    private MemberModel memberModel = new MemberModel();
    /**
     * Used only to upload photos in showXiangShuImg.
     */
    private ChatMessageModel chatMessageModel = new ChatMessageModel();

    /**
     * Ids of the chosen testers; 0 means no tester in that slot, and both start at 0. On double
     * orders, submit checks tester2Id against 0.
     */
    private int tester1Id, tester2Id = 0;

    /**
     * Uploaded photo URLs for tester one. The empty string means no photo has been uploaded yet,
     * which is exactly what submit tests for.
     */
    private String faceUrl = "";
    private String leftUrl = "";
    private String rightUrl = "";

    /**
     * Tester two's uploaded photo URLs, with the same empty-string rule.
     */
    private String face2Url = "";
    private String left2Url = "";
    private String right2Url = "";
    private LinearLayout xiangShu, xiangShu2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        // init must run first, because click() and loadingData() use the views it looks up and the
        // model it parses.
        init();
        click();
        loadingData();

    }
    /**
     * Output Uri of the last camera launch, kept between camera() and the CAMERA_SYSTEM result
     * that reads the image back from it.
     */
    private Uri path;

    /**
     * Request codes: TESTER_ACTIVITY is the tester picker, CAMERA_SYSTEM the camera,
     * GALLERY_SYSTEM the gallery. Results other than RESULT_OK are ignored, so a cancelled pick
     * leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                case Constant.TESTER_ACTIVITY://选择测算人返回
                    // The picker's reply names the slot in the extra "ConfirmOrderActivity". A
                    // value of "1" fills tester one; any other value fills tester two.
                    if (data.getStringExtra("ConfirmOrderActivity").equals("1")) {
                        testerAdd1.setVisibility(View.GONE);
                        testerInfo1.setVisibility(View.VISIBLE);
                        // Falls back to 0, the "no tester" value, when the reply carries no
                        // testerId.
                        tester1Id = data.getIntExtra("testerId", 0);
                        xing.setText(data.getStringExtra("xing"));
                        // The full name is the family name followed directly by the given name,
                        // with no separator.
                        name.setText(data.getStringExtra("xing") + data.getStringExtra("ming"));
                        // Sex code 1 and 2 map to the two labels. Any other code, including the
                        // default 3 used when the extra is missing, shows the "other" label.
                        sex.setText(data.getIntExtra("sex", 3) == 1 ? "男" :
                                data.getIntExtra("sex", 3) == 2 ? "女" :
                                        "其他");
                        // isSolar picks the solar or lunar calendar prefix, and lunar is used when
                        // the flag is absent. The date string is appended exactly as sent.
                        String calendar = data.getBooleanExtra("isSolar", false) ? "阳（公）历" : "阴（农）历";
                        date.setText(calendar + data.getStringExtra("date"));
                        address.setText(data.getStringExtra("address"));
                    } else {
                        testerAdd2.setVisibility(View.GONE);
                        testerInfo2.setVisibility(View.VISIBLE);
                        tester2Id = data.getIntExtra("testerId", 0);
                        xing2.setText(data.getStringExtra("xing"));
                        name2.setText(data.getStringExtra("xing") + data.getStringExtra("ming"));
                        sex2.setText(data.getIntExtra("sex", 3) == 1 ? "男" :
                                data.getIntExtra("sex", 3) == 2 ? "女" :
                                        "其他");
                        String calendar = data.getBooleanExtra("isSolar", false) ? "阳（公）历" : "阴（农）历";
                        date2.setText(calendar + data.getStringExtra("date"));
                        address2.setText(data.getStringExtra("address"));
                    }
                    break;

                case Constant.CAMERA_SYSTEM://拍照返回
                    try {
                        //照片已写入path，从path读取
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(path));
                        showXiangShuImg(bitmap);
                    } catch (Exception e) {
                        // A failed decode only prints the stack trace: the slot stays unfilled and
                        // no dialog is shown.
                        e.printStackTrace();
                    }
                    break;

                case Constant.GALLERY_SYSTEM://相册返回
                    // The picked image's content Uri, from whichever picker action photo() chose.
                    Uri uri = data.getData();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        showXiangShuImg(bitmap);
                    } catch (Exception e) {
                        TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "相册获取照片失败：" + e.getMessage(), 1500);
                    }
                    break;
            }
        }
    }

    /**
     * Looks up every view, parses the order and creates both loading dialogs; click() and
     * loadingData() depend on all of it.
     */
    public void init() {
        this.back = (RelativeLayout) findViewById(R.id.confirm_order_back);
        this.tester = (LinearLayout) findViewById(R.id.confirm_order_tester);
        this.coupon = (RelativeLayout) findViewById(R.id.confirm_order_coupon);

        // The whole order arrives as one JSON string in the "order" extra, and fastjson maps it
        // onto ConfirmOrderModel.
        this.confirmOrderModel = JSON.parseObject(getIntent().getStringExtra("order"), ConfirmOrderModel.class);

        this.xing = (TextView) findViewById(R.id.confirm_order_tester_xing);
        this.name = (TextView) findViewById(R.id.confirm_order_tester_name);
        this.sex = (TextView) findViewById(R.id.confirm_order_tester_sex);
        this.date = (TextView) findViewById(R.id.confirm_order_tester_date);
        this.address = (TextView) findViewById(R.id.confirm_order_tester_address);
        this.xiangShu = (LinearLayout) findViewById(R.id.confirm_order_tester_xiang_shu);
        this.face = (ImageView) findViewById(R.id.confirm_order_tester_face);
        this.left = (ImageView) findViewById(R.id.confirm_order_tester_left);
        this.right = (ImageView) findViewById(R.id.confirm_order_tester_right);
        this.faceText = (TextView) findViewById(R.id.confirm_order_tester_face_text);
        this.leftText = (TextView) findViewById(R.id.confirm_order_tester_left_text);
        this.rightText = (TextView) findViewById(R.id.confirm_order_tester_right_text);

        this.xing2 = (TextView) findViewById(R.id.confirm_order_tester2_xing);
        this.name2 = (TextView) findViewById(R.id.confirm_order_tester2_name);
        this.sex2 = (TextView) findViewById(R.id.confirm_order_tester2_sex);
        this.date2 = (TextView) findViewById(R.id.confirm_order_tester2_date);
        this.address2 = (TextView) findViewById(R.id.confirm_order_tester2_address);
        this.xiangShu2 = (LinearLayout) findViewById(R.id.confirm_order_tester2_xiang_shu);
        this.face2 = (ImageView) findViewById(R.id.confirm_order_tester2_face);
        this.left2 = (ImageView) findViewById(R.id.confirm_order_tester2_left);
        this.right2 = (ImageView) findViewById(R.id.confirm_order_tester2_right);
        this.faceText2 = (TextView) findViewById(R.id.confirm_order_tester2_face_text);
        this.leftText2 = (TextView) findViewById(R.id.confirm_order_tester2_left_text);
        this.rightText2 = (TextView) findViewById(R.id.confirm_order_tester2_right_text);

        this.tester2 = (LinearLayout) findViewById(R.id.confirm_order_tester2);
        this.testerInfo2 = (RelativeLayout) findViewById(R.id.confirm_order_tester2_info);
        this.testerInfo1 = (RelativeLayout) findViewById(R.id.confirm_order_tester1_info);
        this.testerAdd2 = (LinearLayout) findViewById(R.id.confirm_order_tester2_add);
        this.testerAdd1 = (LinearLayout) findViewById(R.id.confirm_order_tester1_add);
        this.icon = (ImageView) findViewById(R.id.confirm_order_icon);
        this.head = (ImageView) findViewById(R.id.confirm_order_head);

        this.type = (TextView) findViewById(R.id.confirm_order_type);
        this.produceName = (TextView) findViewById(R.id.confirm_order_name);
        this.teacher = (TextView) findViewById(R.id.confirm_order_teacher);
        this.remark = (TextView) findViewById(R.id.confirm_order_remark);
        this.price = (TextView) findViewById(R.id.confirm_order_price);
        this.discount = (TextView) findViewById(R.id.confirm_order_final_discount);
        this.finalPrice = (TextView) findViewById(R.id.confirm_order_final_price);
        this.submitOrder = (TextView) findViewById(R.id.confirm_order_submit);

        // Two separate loading dialogs: this one covers order submission, and the one below covers
        // photo uploads in showXiangShuImg.
        this.submitOrderLoading = new TipDialog(ConfirmOrderActivity.this, Constant.TIP_LOADING, "正在提交订单");

        this.loading = new TipDialog(ConfirmOrderActivity.this, Constant.TIP_LOADING, "加载中");
    }

    /**
     * Attaches the click handlers. Each of the six photo images runs the same
     * permission-then-sheet flow and differs only in the slot name it stores.
     */
    public void click() {
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.tester.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, CommonTesterActivity.class);
                // The suffix after ? tells the result which tester slot to fill, since both slots
                // share request code TESTER_ACTIVITY.
                intent.putExtra("returnClass", "ConfirmOrderActivity?1");
                startActivityForResult(intent, Constant.TESTER_ACTIVITY);
            }
        });
        this.tester2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, CommonTesterActivity.class);
                intent.putExtra("returnClass", "ConfirmOrderActivity?2");
                startActivityForResult(intent, Constant.TESTER_ACTIVITY);
            }
        });
        this.coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is recorded before anything asynchronous starts, since popCheck,
                // camera() and the upload callback all read currClick later. Without permission,
                // PermissionUtil is asked to check it and no sheet opens on this click.
                currClick = "face";
                if (PermissionUtil.isPermissionGranted(ConfirmOrderActivity.this)) {
                    popCheck();
                } else {
                    PermissionUtil.checkPermission(ConfirmOrderActivity.this);
                }
            }
        });
        this.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currClick = "left";
                if (PermissionUtil.isPermissionGranted(ConfirmOrderActivity.this)) {
                    popCheck();
                } else {
                    PermissionUtil.checkPermission(ConfirmOrderActivity.this);
                }
            }
        });
        this.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currClick = "right";
                if (PermissionUtil.isPermissionGranted(ConfirmOrderActivity.this)) {
                    popCheck();
                } else {
                    PermissionUtil.checkPermission(ConfirmOrderActivity.this);
                }
            }
        });
        this.face2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tester two's slots use names ending in 2, which camera() and the upload callback
                // map to that tester's file names, views and URL fields.
                currClick = "face2";
                if (PermissionUtil.isPermissionGranted(ConfirmOrderActivity.this)) {
                    popCheck();
                } else {
                    PermissionUtil.checkPermission(ConfirmOrderActivity.this);
                }
            }
        });
        this.left2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currClick = "left2";
                if (PermissionUtil.isPermissionGranted(ConfirmOrderActivity.this)) {
                    popCheck();
                } else {
                    PermissionUtil.checkPermission(ConfirmOrderActivity.this);
                }
            }
        });
        this.right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currClick = "right2";
                if (PermissionUtil.isPermissionGranted(ConfirmOrderActivity.this)) {
                    popCheck();
                } else {
                    PermissionUtil.checkPermission(ConfirmOrderActivity.this);
                }
            }
        });
        this.submitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failing one stops submission. No token
                // opens login. Then come a double order without a second tester, then missing
                // tester-one photos, then missing tester-two photos on double orders. Photos are
                // required only when getShuShuId() is 3, the same case in which loadingData shows
                // the photo rows.
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, LoginActivity.class);
                    intent.putExtra("returnClass", "ConfirmOrderActivity");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                } else if (confirmOrderModel.getItemOrder().getIsDouble() && tester2Id == 0) {
                    TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "必须填写测算人", 1500);
                } else if (confirmOrderModel.getItemOrder().getShuShuId() == 3 && (faceUrl.equals("") || leftUrl.equals("") || rightUrl.equals(""))) {
                    TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "请完善测算人一的照片信息", 1500);
                } else if (confirmOrderModel.getItemOrder().getIsDouble() && confirmOrderModel.getItemOrder().getShuShuId() == 3 && (face2Url.equals("") || left2Url.equals("") || right2Url.equals(""))) {
                    TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "请完善测算人二的照片信息", 1500);
                } else {
                    // Each tester's three URLs are joined with commas in face, left, right order,
                    // so a, b and c give "a,b,c". An empty face URL sends an empty string for that
                    // tester, whatever the other two hold.
                    String xiangShu1 = faceUrl.equals("") ? "" : faceUrl + "," + leftUrl + "," + rightUrl;
                    String xiangShu2 = face2Url.equals("") ? "" : face2Url + "," + left2Url + "," + right2Url;
                    // Shown before the request and dismissed in each of the two callbacks.
                    submitOrderLoading.show();

                    confirmOrderModel.submitOrder(confirmOrderModel.getItem(), tester1Id, tester2Id, 0, xiangShu1, xiangShu2, "",
                            new OnNewResponseListener<String>() {
                                @Override
                                public void OnSuccessCallback(String result) throws JSONException {
                                    submitOrderLoading.dismiss();
                                    // The success body is JSON whose "number" field holds the
                                    // order number. A missing field makes get throw JSONException,
                                    // which OnSuccessCallback declares.
                                    JSONObject json = new JSONObject(result);
                                    String orderCode = json.get("number").toString();
                                    // The order number goes into query parameter O of the payment
                                    // page opened in WebViewActivity. This screen is not finished,
                                    // so it stays beneath that page.
                                    Intent intent = new Intent(ConfirmOrderActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", "https://shop.example/order3/payway?O="+orderCode);
                                    startActivity(intent);
                                }

                                @Override
                                public void OnFailedCallback(String error) {
                                    submitOrderLoading.dismiss();
                                    // The error shows in its own dialog, which the delayed dismiss
                                    // closes after 2000 ms; the field stays the submitting dialog.
                                    final TipDialog failDialog = new TipDialog(ConfirmOrderActivity.this, Constant.TIP_FAIL, error);
                                    failDialog.show();
                                    submitOrder.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            failDialog.dismiss();
                                        }
                                    }, 2000);
                                }
                            });
                }
            }
        });
    }

    /**
     * Fills the screen from the parsed order and is called once, from onCreate, after init.
     */
    public void loadingData() {
        CommonTesterModel tester1 = confirmOrderModel.getItemOrder().getTester1();
        // A preset tester one fills slot one and sets tester1Id so submit sends it. Without one,
        // the add prompt shows and a pick through onActivityResult fills the slot later.
        if (tester1 != null) {

            testerInfo1.setVisibility(View.VISIBLE);
            testerAdd1.setVisibility(View.GONE);
            tester1Id = tester1.getId();

            xing.setText(tester1.getXing());
            name.setText(tester1.getXing() + tester1.getMing());
            sex.setText(tester1.getSex() == 1 ? "男" : tester1.getSex() == 2 ? "女" : "其他");
            String calendar = tester1.isSolar() ? "阳（公）历" : "阴（农）历";
            // A negative hour or minute (-1 for an unknown time) shows 未知, so 1990-5-3 at 8:00
            // reads "1990年5月3日 8时0分".
            String birth =
                    tester1.getYear() + "年" +
                            tester1.getMonth() + "月" +
                            tester1.getDay() + "日 " +
                            (tester1.getHour() < 0 ? "未知" : tester1.getHour()) + "时" +
                            (tester1.getMinute() >= 0 ? tester1.getMinute() : "未知") + "分";
            date.setText(calendar + birth);
            address.setText(tester1.getAddress());
        } else {
            testerInfo1.setVisibility(View.GONE);
            testerAdd1.setVisibility(View.VISIBLE);
        }

        // When getShuShuId() is 3, both photo rows are shown; otherwise both are hidden. The same
        // value decides in submit whether photos are required.
        if (confirmOrderModel.getItemOrder().getShuShuId() == 3) {
            xiangShu.setVisibility(View.VISIBLE);
            xiangShu2.setVisibility(View.VISIBLE);
        } else {
            xiangShu.setVisibility(View.GONE);
            xiangShu2.setVisibility(View.GONE);
        }


        // Double orders show the tester two block, and submit then requires a second tester.
        if (confirmOrderModel.getItemOrder().getIsDouble()) {
            tester2.setVisibility(View.VISIBLE);
        } else {
            tester2.setVisibility(View.GONE);
        }


        type.setText(confirmOrderModel.getItemOrder().getProductTypeName());
        produceName.setText(confirmOrderModel.getItemOrder().getProductName());
        // An empty consultant name hides the line rather than showing the prefix alone.
        if (confirmOrderModel.getItemOrder().getDaShiName().equals("")) {
            teacher.setVisibility(View.GONE);
        } else {
            teacher.setText("咨询师：" + confirmOrderModel.getItemOrder().getDaShiName());
        }

        // Shows the tip when one is set, otherwise the planned time in gray, and hides the line
        // when neither exists. A tip wins over a planned time.
        if (confirmOrderModel.getItemOrder().getTipRemark().equals("") && confirmOrderModel.getItemOrder().getPlanTime() == null) {
            remark.setVisibility(View.GONE);
        } else if (!confirmOrderModel.getItemOrder().getTipRemark().equals("")) {
            remark.setText(confirmOrderModel.getItemOrder().getTipRemark());
        } else {
            remark.setText("预约时间：" + confirmOrderModel.getItemOrder().getPlanTime());
            remark.setTextColor(getResources().getColor(R.color.gray_999));
        }

        // Both price lines show the current price with ".00" appended, so 99 reads "99.00"; the
        // discount view isn't set here.
        price.setText(confirmOrderModel.getItemOrder().getCurrentPrice() + ".00");
        finalPrice.setText(confirmOrderModel.getItemOrder().getCurrentPrice() + ".00");
        GlideImagesUtil.with(this, confirmOrderModel.getItemOrder().getProductImageUrl(), head, 20);
        // Maps the four known product type names to their icons. Any other name leaves the icon
        // the layout gives it.
        switch (confirmOrderModel.getItemOrder().getProductTypeName()) {
            case "在线测试":
                icon.setImageDrawable(getDrawable(R.drawable.order_computer));
                break;
            case "即时咨询":
                icon.setImageDrawable(getDrawable(R.drawable.order_consultant));
                break;
            case "千字命稿":
                icon.setImageDrawable(getDrawable(R.drawable.order_minggao));
                break;
            case "快问快答":
                icon.setImageDrawable(getDrawable(R.drawable.order_ask));
                break;
        }
    }

    /**
     * Requests storage write permission under request code 1, which onRequestPermissionsResult
     * matches. If it is already granted, it opens the picker sheet at once.
     */
    public void permission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ConfirmOrderActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            popCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults counts as a denial. Only the first permission's result is
                // checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    popCheck();
                } else {
                    TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "您已禁止打开相机/相册", 1500);
                }
                break;
        }
    }

    /**
     * Offers camera or gallery for the slot in currClick; the choice leads through
     * onActivityResult to showXiangShuImg.
     */
    public void popCheck() {
        // A bottom grid with a camera item, a gallery item and a cancel button. The 0 and 1 passed
        // to addItem are read back below as each item view's tag.
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.camera, "拍照", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.album, "相册", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed first, so it is gone before the camera or gallery
                        // activity opens.
                        dialog.dismiss();
                        int code = (int) itemView.getTag();
                        switch (code) {
                            case 0://拍照
                                camera();

                                break;
                            case 1://相册
                                photo();

                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    public void camera() {

        // The file name follows the slot, so each of the six photos is captured to its own file in
        // the app's external cache directory.
        String imgName = "";
        switch (currClick) {
            case "face":
                imgName = "face.jpg";
                break;
            case "left":
                imgName = "left.jpg";
                break;
            case "right":
                imgName = "right.jpg";
                break;
            case "face2":
                imgName = "face2.jpg";
                break;
            case "left2":
                imgName = "left2.jpg";
                break;
            case "right2":
                imgName = "right2.jpg";
                break;
        }

        try {
            File file = new File(getExternalCacheDir(), imgName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = FileProvider.getUriForFile(ConfirmOrderActivity.this, "com.priravan.sbb.fileprovider", file);
            } else {
                path = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to path instead of returning a
            // thumbnail. onActivityResult reads it back from that same field.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
            startActivityForResult(intent, Constant.CAMERA_SYSTEM);
        } catch (Exception e) {
            // Any failure building the Uri or starting the camera shows the message and logs it,
            // and no camera opens.
            TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "打开相机失败：" + e.getMessage(), 1500);
            Log.d(TAG, "camera: 错误：" + e.getMessage());
        }
    }

    /**
     * Opens a picker for any image type; the result comes back under GALLERY_SYSTEM.
     */
    public void photo() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Before KitKat only ACTION_GET_CONTENT is available; later versions use the document
        // picker. Both return the picked image's Uri in data.getData().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, Constant.GALLERY_SYSTEM);
    }
    /**
     * Scales the photo, writes it as tu.jpg at the root of external storage and uploads it. The
     * loading dialog is dismissed in both upload callbacks, and when the file can't be written,
     * which is told and not uploaded.
     */
    public void showXiangShuImg(Bitmap bitmap) {
        loading.show();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Scale factors 1 and 1 are non-negative, so compress keeps shrinking by 0.9 for as long
        // as the size check passes.
        Bitmap bm = compress(bitmap, 1, 1);
        // JPEG quality 100 keeps full quality, so the byte size drops only through the scaling
        // above.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Every photo is written to this same file, replacing the previous one, before being
        // uploaded.
        File file = new File(Environment.getExternalStorageDirectory(), "tu.jpg");
        FileOutputStream fos = null;
        // The outer catch covers opening the file and the inner one covers writing and closing it.
        // Both dismiss the loading dialog, show the error and return before any upload.
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                loading.dismiss();
                TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "上传图片失败：" + e.getMessage(), 1500);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading.dismiss();
            TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "上传图片失败：" + e.getMessage(), 1500);
            return;
        }

        chatMessageModel.uploaderImage(file, new OnNewResponseListener<String>() {
            @Override
            public void OnSuccessCallback(String result) throws JSONException {
                // The slot is read from currClick when the upload returns. The view shows the
                // original bitmap, while the server received the scaled JPEG. The returned string
                // becomes the slot's URL, which submit checks and joins.
                switch (currClick) {
                    case "face":
                        faceUrl = result;
                        face.setImageBitmap(bitmap);
                        faceText.setVisibility(View.GONE);
                        loading.dismiss();
                        break;
                    case "left":
                        leftUrl = result;
                        left.setImageBitmap(bitmap);
                        leftText.setVisibility(View.GONE);
                        loading.dismiss();
                        break;
                    case "right":
                        rightUrl = result;
                        right.setImageBitmap(bitmap);
                        rightText.setVisibility(View.GONE);
                        loading.dismiss();
                        break;
                    case "face2":
                        face2Url = result;
                        face2.setImageBitmap(bitmap);
                        faceText2.setVisibility(View.GONE);
                        loading.dismiss();
                        break;
                    case "left2":
                        left2Url = result;
                        left2.setImageBitmap(bitmap);
                        leftText2.setVisibility(View.GONE);
                        loading.dismiss();
                        break;
                    case "right2":
                        right2Url = result;
                        right2.setImageBitmap(bitmap);
                        rightText2.setVisibility(View.GONE);
                        loading.dismiss();
                        break;
                }
            }

            @Override
            public void OnFailedCallback(String error) {
                // A failed upload leaves the slot's URL unchanged, so an empty slot still blocks
                // submission.
                loading.dismiss();
                TipDialog.TipDialog(ConfirmOrderActivity.this, Constant.TIP_ONLY_TEXT, "上传图片失败：" + error, 1500);
            }
        });
    }

    /**
     * Returns the bitmap scaled to 0.9 of its width and height, repeating on the result while the
     * input is over 10 MB. size counts whole megabytes by integer division and is measured before
     * scaling, so the output is always one step below the last input checked. For example, an 11
     * MB bitmap gives size 11 and is scaled to about 8.9 MB; the recursive call sees 8, scales
     * once more and returns about 7.2 MB.
     */
    public Bitmap compress(Bitmap bitmap, float x, float y) {
        int size = bitmap.getByteCount() / 1024 / 1024;
        Matrix matrix = new Matrix();//每次缩小到0.9倍
        matrix.setScale(0.9F, 0.9F);
        // Scaling with filtering on smooths the result. Width and height each shrink to 0.9, so
        // the byte count drops to about 0.81 per step.
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Log.d(TAG, "compress: 图片大小:" + size);
        // x and y only gate the recursion and are passed through unchanged; with the 1 and 1 that
        // showXiangShuImg passes, size alone decides.
        if (size > 10 && x >= 0 && y >= 0) {
            scaled = compress(scaled, x, y);
        }
        return scaled;
    }
}
