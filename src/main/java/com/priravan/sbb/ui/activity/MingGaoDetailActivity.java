/*
 * Shows a product's detail page for the id passed in the Intent: banner, name, current and
 * struck-through original price, description images, and up to the top comments returned. onCreate
 * starts the detail fetch and the comment fetch one after the other, and each callback fills its
 * own views. The detail callback also stores the price and parses the spec JSON into spec. The
 * consultant button uses spec to either show a bottom popup of spec options or go straight to
 * SelectTeacherActivity. productId, price and specChecked are shared by these callbacks, the popup
 * and the outgoing Intents.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.MingGaoDetailModel;
import com.priravan.sbb.models.ProductCommentModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.weight.NoScrollListView;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.WrapLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MingGaoDetailActivity extends AppCompatActivity {

    private static final String TAG = "MingGaoDetailModel";

    private LinearLayout select, des, minggaoCase;
    private RelativeLayout back;
    private ImageView headImg, commentMoreImg;
    private TextView name, curPrice, oriPrice,
            commentMore, consultant, ask;
    /**
     * price stays 0 until loadingInfo succeeds, and whatever value it holds is what both
     * SelectTeacherActivity paths send.
     */
    private int price, productId;
    /**
     * Set to the first option when the popup is built and changed by option taps. The submit
     * button sends it as selectSpec.
     */
    private String specChecked;
    /**
     * Replaced by the parsed spec JSON in loadingInfo. loadingSpecPopup uses each key as the popup
     * title and parses each value as a JSON string array.
     */
    private Map<String, Object> spec = new HashMap<>();
    /**
     * Each successful loadingComment appends one map per comment. The keys match the from-array
     * given to SimpleAdapter.
     */
    private List<Map<String, Object>> commentItemList = new ArrayList<>();
    private NoScrollListView commentListView;
    private PopupWindow specPopup;
    private MingGaoDetailModel mingGaoDetailModel = new MingGaoDetailModel();
    private ProductCommentModel productCommentModel = new ProductCommentModel();
    /**
     * Holds the options of the spec entry processed last, and drives both the chips and the index
     * lookup in their click handler.
     */
    private String[] specs = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minggao_detail);

        // init runs first because every load and click URL uses the productId it reads.
        init();
        click();
        loadingInfo();
        loadingComment();
    }

    public void init() {
        back = findViewById(R.id.minggao_detail_back);
        // When the Intent carries an action, the id arrives as a string extra and is parsed; a
        // missing or non-numeric value throws NumberFormatException. Otherwise it is read as an
        // int extra with default 0.
        if (getIntent().getAction() != null) {
            productId = Integer.parseInt(getIntent().getStringExtra("id"));
        } else {
            productId = getIntent().getIntExtra("id", 0);
        }

        headImg = findViewById(R.id.minggao_detail_head);
        name = findViewById(R.id.minggao_detail_name);
        curPrice = findViewById(R.id.minggao_detail_cur_price);
        oriPrice = findViewById(R.id.minggao_detail_ori_price);
        commentListView = findViewById(R.id.minggao_detail_comment_list);
        commentMore = findViewById(R.id.minggao_detail_comment_more);
        commentMoreImg = findViewById(R.id.minggao_detail_comment_more_img);
        select = findViewById(R.id.minggao_detail_select);
        minggaoCase = findViewById(R.id.minggao_detail_case);
        ask = findViewById(R.id.minggao_detail_ask);
        consultant = findViewById(R.id.minggao_detail_consultant);
        des = findViewById(R.id.minggao_detail_intro);
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This listener and the image's listener below open the same comment page with productId,
        // so both must change together.
        commentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MingGaoDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.app.example/AppPage/ServiceComment?id=" + productId + "&type=minggao");
                startActivity(intent);
            }
        });

        // Tapping the arrow image does the same as tapping the text.
        commentMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MingGaoDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.app.example/AppPage/ServiceComment?id=" + productId + "&type=minggao");
                startActivity(intent);
            }
        });

        // Opens KuaiDaListActivity filtered by a fixed type string.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 筛选
                Intent intent = new Intent(MingGaoDetailActivity.this, KuaiDaListActivity.class);
                intent.putExtra("type", "命稿");
                startActivity(intent);
            }
        });

        minggaoCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MingGaoDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.app.example/AppPage/MingGaoCase?id=" + productId);
                startActivity(intent);
            }
        });

        // Opens DaShiListActivity with tag id 0 and its fixed tag name.
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MingGaoDetailActivity.this, DaShiListActivity.class);
                intent.putExtra("tagName", "全部服务");
                intent.putExtra("tagId", 0);
                startActivity(intent);
            }
        });

        consultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null spec opens the option popup. Otherwise the teacher screen opens
                // directly with an empty selectSpec.
                if (spec != null) {
                    // 弹出选择框
                    loadingSpecPopup();
                } else {
                    Intent intent = new Intent(MingGaoDetailActivity.this, SelectTeacherActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("price", price);
                    intent.putExtra("orderType", "mingGao");
                    // 适用方向为空
                    intent.putExtra("selectSpec", "");
                    startActivity(intent);
                }
            }
        });
    }

    public void loadingInfo() {
        mingGaoDetailModel.getMingGaoDetailById(productId, new OnNewResponseListener<MingGaoDetailModel>() {
            @Override
            public void OnSuccessCallback(MingGaoDetailModel model) throws JSONException {
                // The final false flag differs from the true passed for comment avatars below.
                GlideImagesUtil.with(MingGaoDetailActivity.this, model.getBannerImageUrl(), headImg, false);
                name.setText(model.getName());
                // The price is kept as an int for the Intents, while the labels show both prices
                // with a currency prefix.
                price = model.getCurrentPrice();
                curPrice.setText("￥" + model.getCurrentPrice());
                oriPrice.setText("￥" + model.getOriginalPrice());
                // Strike-through is added to the paint's existing flags.
                oriPrice.getPaint().setFlags(oriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // The description images are appended to des, so calling this again would add a
                // second set.
                loadingDes(model.getDescriptionImagesUrl());
                // fastjson's JSONObject implements Map<String, Object>, so the parsed result can
                // be assigned to spec directly.
                spec = JSON.parseObject(model.getSpec());
            }

            @Override
            public void OnFailedCallback(String msg) {
                ShowToastDialog.showShortToast(MingGaoDetailActivity.this, "详情加载失败" + msg);
            }
        });
    }

    public void loadingComment() {
        productCommentModel.getMingGaoTop2Comment(productId, new OnNewResponseListener<List<ProductCommentModel>>() {
            @Override
            public void OnSuccessCallback(List<ProductCommentModel> model) throws JSONException {
                // Each comment becomes one row map. The work year is wrapped in fixed text before
                // and after the number.
                for (int i = 0; i < model.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("headImg", model.get(i).getMember().getHeadImageUrl());
                    map.put("name", model.get(i).getMember().getName());
                    map.put("content", model.get(i).getContent());
                    map.put("daShiHead", model.get(i).getDaShi().getHeadImageUrl());
                    map.put("daShiName", model.get(i).getDaShi().getName());
                    map.put("daShiYear", "从业" + model.get(i).getDaShi().getWorkYear() + "年");
                    map.put("daShiLabel", model.get(i).getDaShi().getLabel());
                    commentItemList.add(map);
                }

                // From-keys and view ids are paired by index; for example, "daShiHead" (index 3)
                // goes to kuaida_comment_item_dashi_head.
                SimpleAdapter adapter = new SimpleAdapter(MingGaoDetailActivity.this, commentItemList,
                        R.layout.activity_kuaida_comment_item,
                        new String[]{"headImg", "name", "content", "daShiHead", "daShiName", "daShiYear", "daShiLabel"},
                        new int[]{R.id.kuaida_comment_item_head, R.id.kuaida_comment_item_name, R.id.kuaida_comment_item_content,
                                R.id.kuaida_comment_item_dashi_head, R.id.kuaida_comment_item_dashi_name, R.id.kuaida_comment_item_dashi_year,
                                R.id.kuaida_comment_item_dashi_label});
                commentListView.setAdapter(adapter);

                // For ImageViews, the bound value is treated as a URL and loaded with Glide,
                // returning true to skip default binding. Returning false lets SimpleAdapter set
                // text on the TextViews itself.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            GlideImagesUtil.with(MingGaoDetailActivity.this, String.valueOf(data), imageView, true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            @Override
            public void OnFailedCallback(String msg) {
                ShowToastDialog.showShortToast(MingGaoDetailActivity.this, "评价加载失败" + msg);
            }
        });
    }

    /**
     * Splits a comma-separated URL list and adds one full-width, bounds-adjusting ImageView per
     * URL. For example, "a,b" gives two images, and only the first gets a 15 dp top margin.
     */
    public void loadingDes(String desImgUrl) {
        String[] images = desImgUrl.split(",");
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(MingGaoDetailActivity.this);
            imageView.setAdjustViewBounds(true);
            // The view must be added before reading its params: addView gives it
            // LinearLayout.LayoutParams, which makes the cast below work instead of returning
            // null.
            des.addView(imageView);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (i == 0) {
                params.setMargins(0, QMUIDisplayHelper.dp2px(MingGaoDetailActivity.this, 15),
                        0, 0);
            }
            imageView.setLayoutParams(params);

            GlideImagesUtil.with(MingGaoDetailActivity.this, images[i], imageView);
        }
    }

    /**
     * Inflates a fresh popup on every call, so the chips and specChecked are rebuilt each time the
     * consultant button is tapped.
     */
    public void loadingSpecPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.acitivity_minggao_detail_spec, null);
        TextView specTitle = view.findViewById(R.id.minggao_detail_spec_title);
        // Each entry overwrites the title and specs, so with several entries only the last one
        // iterated is shown.
        for (Map.Entry<String, Object> entry : spec.entrySet()) {
            specTitle.setText(entry.getKey());
            // The value is expected as a JSON string array such as ["A","B"], which gives two
            // chips.
            specs = JSON.parseObject(entry.getValue().toString(), String[].class);
        }

        WrapLinearLayout wrapLinearLayout = view.findViewById(R.id.minggao_detail_spec);

        int paddingLeftRight = QMUIDisplayHelper.dp2px(MingGaoDetailActivity.this, 15);
        int paddingTopBottom = QMUIDisplayHelper.dp2px(MingGaoDetailActivity.this, 5);
        for (int i = 0; i < specs.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(specs[i]);
            textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

            // The first option is pre-selected and styled as checked. If specs is empty, no chip
            // is added and specChecked keeps its previous value.
            if (i == 0) {
                textView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_primary));
                textView.setTextColor(getResources().getColor(R.color.white));
                specChecked = specs[0];
            } else {
                textView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_gray2));
            }
            wrapLinearLayout.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Restyles all chips on each tap: the tapped child becomes primary with white
                    // text and the rest gray with black text. This relies on child i of the layout
                    // being the chip for specs[i].
                    for (int i = 0; i < specs.length; i++) {
                        TextView textView = (TextView) wrapLinearLayout.getChildAt(i);
                        if (v.equals(wrapLinearLayout.getChildAt(i))) {
                            textView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_primary));
                            textView.setTextColor(getResources().getColor(R.color.white));
                            specChecked = specs[i];
                        } else {
                            textView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_gray2));
                            textView.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            });
        }

        // The popup takes 80% of the screen height; for example, 2000 px gives 1600.
        int height = (int) (Constant.getScreenHeight(this) * 0.8);

        specPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                height, false);

        specPopup.setContentView(view);
        // 获取焦点
        specPopup.setFocusable(true);
        specPopup.setBackgroundDrawable(getDrawable(R.drawable.shape_corners_20_top_solid_white));
        // Anchored to the consultant view's window and pinned to the bottom edge.
        specPopup.showAtLocation(consultant, Gravity.BOTTOM, 0, 0);
        // Sends the same extras as the direct path in click, but with the chosen specChecked as
        // selectSpec.
        view.findViewById(R.id.minggao_detail_spec_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MingGaoDetailActivity.this, SelectTeacherActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("price", price);
                intent.putExtra("orderType", "mingGao");
                intent.putExtra("selectSpec", specChecked);
                startActivity(intent);
            }
        });
    }
}
