/*
 * Shows one product's detail page, loaded by id, and lets the user create an order for it.
 * loadingInfo fetches the product, fills the header and prices, then hands the comma-separated
 * description image list to loadingDes, which adds one full-width image per entry. The consult
 * button creates an order through confirmOrderModel and passes it to the confirm screen as JSON
 * text, or sends the user to login when no token is held. The other buttons open the product list
 * or a web page of cases for the same id.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.models.ProductModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Description:一些功能的详情页
 **/
public class ComputerDetailActivity extends AppCompatActivity {

    private static final String TAG = "ComputerDetailActivity";
    private RelativeLayout back;
    private List<Map<String, Object>> commentItemList = new ArrayList<>();

    /**
     * Read once in init and used by every request and link on this page; it is 0 when no id extra
     * is present.
     */
    private int productId;
    private ImageView headImg;
    private TextView name, curPrice, oriPrice;
    private TipDialog loading, orderDialog;

    private ProductModel productModel = new ProductModel();
    private MemberModel memberModel = new MemberModel();
    private ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();

    private LinearLayout select, computerCase, des;
    private TextView consultant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_computer_detail);
        init();
        click();
        loadingInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void init(){
        back = findViewById(R.id.computer_detail_back);

        // An intent with an action carries the id as a string, which must hold a decimal integer
        // for parseInt; otherwise the id comes as an int extra.
        if(getIntent().getAction() != null){
            productId = Integer.parseInt(getIntent().getStringExtra("id"));
        }else{
            productId = getIntent().getIntExtra("id", 0);
        }

        headImg = findViewById(R.id.computer_detail_head);
        name = findViewById(R.id.computer_detail_name);
        curPrice = findViewById(R.id.computer_detail_cur_price);
        oriPrice = findViewById(R.id.computer_detail_ori_price);

        select = findViewById(R.id.computer_detail_select);
        computerCase = findViewById(R.id.computer_detail_case);
        consultant = findViewById(R.id.computer_detail_consultant);

        des = findViewById(R.id.computer_detail_intro);

        loading = new TipDialog(this, Constant.TIP_LOADING, "正在加载");
        // Shown while an order is being created, and dismissed by either order callback.
        orderDialog = new TipDialog(this, Constant.TIP_LOADING, "正在创建订单");
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComputerDetailActivity.this, ComputerListActivity.class);
                startActivity(intent);
            }
        });

        computerCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComputerDetailActivity.this, WebViewActivity.class);
                // The case page is addressed by appending productId as the id query parameter.
                intent.putExtra("url", "https://account.example/AppPage/DianNaoCase?id=" + productId);
                startActivity(intent);
            }
        });

        consultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty token sends the user to login with request LOGIN_ACTIVITY.
                // onActivityResult does nothing on return, so no order is created until the button
                // is tapped again.
                if(Constant.TOKEN.equals("")){
                    Intent intent = new Intent(ComputerDetailActivity.this, LoginActivity.class);
                    intent.putExtra("returnClass", "ComputerDetailActivity");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else{
                    //直接生成一个订单
                    orderDialog.show();
                    confirmOrderModel.submitComputerOrder(productId, "", new OnNewResponseListener<ConfirmOrderModel>() {
                        @Override
                        public void OnSuccessCallback(ConfirmOrderModel content) throws JSONException {
                            orderDialog.dismiss();

                            Intent intent = new Intent(ComputerDetailActivity.this, ConfirmOrderActivity.class);
                            // The confirm screen receives the whole order serialized to one JSON
                            // string by fastjson, rather than as separate extras.
                            intent.putExtra("order", JSON.toJSONString(content));
                            startActivity(intent);
                        }

                        @Override
                        public void OnFailedCallback(String errMsg) {
                            orderDialog.dismiss();
                            // The error shows in its own dialog, which closes after 2000 ms; the
                            // field stays the creating-order dialog for later taps.
                            final TipDialog failDialog = new TipDialog(ComputerDetailActivity.this, Constant.TIP_LOADING, "创建订单失败：" + errMsg);
                            failDialog.show();
                            consultant.postDelayed(new Runnable() {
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

    public void loadingInfo(){
        productModel.getComputerDetailById(productId, new OnNewResponseListener<ProductModel>() {
            @Override
            public void OnSuccessCallback(ProductModel content) throws JSONException {
                GlideImagesUtil.with(ComputerDetailActivity.this, content.getBannerImageUrl(), headImg, false);
                name.setText(content.getName());
                curPrice.setText("￥" + content.getCurrentPrice());
                oriPrice.setText("￥" + content.getOriginalPrice());
                // setFlags replaces the paint's flags with the strike-through flag alone, which
                // crosses out the original price.
                oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Description images load only after the detail request succeeds; on failure the
                // page stays unfilled, because the failure callback does nothing.
                loadingDes(content.getDescriptionImagesUrl());
            }

            @Override
            public void OnFailedCallback(String errMsg) {

            }
        });
    }

    public void loadingDes(String img){
        // Example: "u1,u2" gives two images stacked in that order; an empty string still yields
        // one entry, and so one image view.
        String[] images = img.split(",");
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(this);
            // With adjustViewBounds and a match-parent width, each image keeps its aspect ratio at
            // full width.
            imageView.setAdjustViewBounds(true);
            // The view is added before its layout params are read, because LinearLayout.addView
            // gives it default LinearLayout.LayoutParams; before that, getLayoutParams returns
            // null and there is nothing to cast.
            des.addView(imageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Only the first image gets a 15 dp top margin, giving the block a gap at its top;
            // later images follow with no gap.
            if(i == 0){
                params.setMargins(0, QMUIDisplayHelper.dp2px(this, 15), 0, 0);
            }
            imageView.setLayoutParams(params);
            GlideImagesUtil.with(ComputerDetailActivity.this, images[i], imageView);
        }
    }
}
