/*
 * Shows the detail page for one quick-answer service whose id arrives in the launching Intent.
 * onCreate binds the views, wires the click handlers, then requests the service detail and its top
 * comments. Each request fills its part of the screen in its success callback. The detail callback
 * also stores the current price, which the consult button forwards, and parses a JSON description
 * that loadingDes turns into one inflated block per section. The other buttons open web pages
 * keyed by productId, or list screens.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.KuaiDaDetailDesModel;
import com.priravan.sbb.models.KuaiDaDetailModel;
import com.priravan.sbb.models.ProductCommentModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.weight.NoScrollListView;
import com.priravan.sbb.weight.ShowToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KuaiDaDetailActivity extends AppCompatActivity {

    private static final String TAG = "KuaiDaDetailActivity";

    private RelativeLayout back; // 快答返回
    /**
     * Read once in init and then used by every request and every outgoing Intent; it is 0 when a
     * plain launch carries no int "id" extra.
     */
    private int productId;
    private ImageView headImg; // 快答服务头图
    private TextView name;
    private TextView curPrice;
    private TextView oriPrice;
    private TextView des;

    /**
     * Used only to issue the detail request; the filled detail comes back as the callback
     * argument, not through this instance.
     */
    private KuaiDaDetailModel kuaiDaDetailModel = new KuaiDaDetailModel();

    private NoScrollListView commentListView; // 评价列表
    private TextView commentMore; // 查看全部评论
    private ImageView commentMoreImg;

    private ProductCommentModel productCommentModel = new ProductCommentModel(); // 评论
    /**
     * One map per comment row, keyed by the names SimpleAdapter binds; rows are appended, so each
     * successful comment load adds to what is already there.
     */
    private List<Map<String, Object>> commentItemList = new ArrayList<>();

    private LinearLayout select; // 所有服务

    private LinearLayout kuaiDaCase; // 服务案例列表
    private TextView ask;
    private TextView consultant; // 立即咨询

    private LinearLayout contentDes; // 服务内容介绍
    /**
     * Section icons matched by position: section 0 gets the first drawable, section 1 the second,
     * and so on, across four entries.
     */
    private int[] contentDesImg = new int[]{R.drawable.kuaida_question, R.drawable.kuaida_content, R.drawable.kuaida_mode, R.drawable.kuaida_people};

    /**
     * Stays 0 until the detail request succeeds, so tapping consult earlier forwards a price of 0.
     */
    private int price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaida_detail);

        // init must run before click and the loaders, because they need the bound views and
        // productId.
        init();
        click();

        loadingInfo();
        loadingComment();
    }

    public void init() {
        back = findViewById(R.id.kuaida_detail_back);
        // With an action set, the id must be a decimal string extra, e.g. "42" becomes 42;
        // otherwise it is read as an int extra with a default of 0.
        if (getIntent().getAction() != null) { // 带 action 启动时 id 以字符串传入
            productId = Integer.parseInt(getIntent().getStringExtra("id"));
        } else {
            productId = getIntent().getIntExtra("id", 0);
        }
        headImg = findViewById(R.id.kuaida_detail_head);
        name = findViewById(R.id.kuaida_detail_name);
        curPrice = findViewById(R.id.kuaida_detail_cur_price);
        oriPrice = findViewById(R.id.kuaida_detail_ori_price);
        des = findViewById(R.id.kuaida_detail_des);
        commentListView = findViewById(R.id.kuaida_detail_comment_list);
        commentMore = findViewById(R.id.kuaida_detail_comment_more);
        commentMoreImg = findViewById(R.id.kuaida_detail_comment_more_img);
        select = findViewById(R.id.kuaida_detail_select);
        kuaiDaCase = findViewById(R.id.kuaida_detail_case);
        ask = findViewById(R.id.kuaida_detail_ask);
        consultant = findViewById(R.id.kuaida_detail_consultant);
        contentDes = findViewById(R.id.kuaida_detail_intro);
    }

    public void click() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The text and the arrow image both open the same full-comment web page for this productId
        // with type kuaida.
        commentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KuaiDaDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.sample-app.example/AppPage/ServiceComment?id=" + productId + "&type=kuaida");
                startActivity(intent);
            }
        });

        commentMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KuaiDaDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.sample-app.example/AppPage/ServiceComment?id=" + productId + "&type=kuaida");
                startActivity(intent);
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KuaiDaDetailActivity.this, KuaiDaListActivity.class);
                intent.putExtra("type", "全部");
                startActivity(intent);
            }
        });

        // Opens the case web page for this service, identified only by productId.
        kuaiDaCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KuaiDaDetailActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.sample-app.example/AppPage/KuaiDaCase?id=" + productId);
                startActivity(intent);
            }
        });

        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KuaiDaDetailActivity.this, DaShiListActivity.class);
                intent.putExtra("tagName", "全部服务");
                intent.putExtra("tagId", 0);
                startActivity(intent);
            }
        });

        consultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id, the loaded price and the fixed order type "kuaiDa" on to teacher
                // selection.
                Intent intent = new Intent(KuaiDaDetailActivity.this, SelectTeacherActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("price", price);
                intent.putExtra("orderType", "kuaiDa");
                startActivity(intent);
            }
        });
    }

    public void loadingInfo() {
        kuaiDaDetailModel.getKuaiDaDetailById(productId, new OnNewResponseListener<KuaiDaDetailModel>() {
            @Override
            public void OnSuccessCallback(KuaiDaDetailModel detail) throws JSONException {
                // Every field is filled only on success; the failure callback is empty, so a
                // failed load leaves the layout's default content in place.
                GlideImagesUtil.with(KuaiDaDetailActivity.this, detail.getBannerImageUrl(), headImg, false);
                name.setText(detail.getName());
                price = detail.getCurrentPrice();
                curPrice.setText("￥" + detail.getCurrentPrice());
                oriPrice.setText("￥" + detail.getOriginalPrice());
                // OR-ing in the strike-through flag keeps the paint's other flags, so only the
                // line-through is added to the original price.
                oriPrice.getPaint().setFlags(oriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);                // 添加删除线
                // 25dp converted to pixels for this screen, used as both width and height of the
                // quote icon.
                int width = QMUIDisplayHelper.dp2px(KuaiDaDetailActivity.this, 25);

                // The leading space is a one-character placeholder that the image span covers from
                // index 0 to 1, so the icon shows before the description without hiding any of its
                // text.
                SpannableString spannableString = new SpannableString(" " + detail.getDescription());
                Drawable drawable = getResources().getDrawable(R.drawable.kuaida_comma);
                // An ImageSpan draws the drawable at its bounds, so the bounds must be set first
                // or the icon has no size.
                drawable.setBounds(0, 0, width, width);
                ImageSpan imageSpan = new QMUIAlignMiddleImageSpan(drawable, 2, 2.2f);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                des.setText(spannableString);

                // The content description arrives as a JSON string and is parsed with fastjson
                // into sections, which loadingDes then renders.
                KuaiDaDetailDesModel itemDes = JSON.parseObject(detail.getContentDescription(), KuaiDaDetailDesModel.class);
                loadingDes(itemDes);
            }

            @Override
            public void OnFailedCallback(String message) {

            }
        });
    }

    // 获取前两条评论
    public void loadingComment() {
        productCommentModel.getKuaiDaTop2Comment(productId, new OnNewResponseListener<List<ProductCommentModel>>() {
            @Override
            public void OnSuccessCallback(List<ProductCommentModel> comments) throws JSONException {
                // Each comment must carry both a member and a dashi object, since both are
                // dereferenced. Work years are wrapped as text, e.g. 5 gives "从业5年".
                for (int i = 0; i < comments.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("headImg", comments.get(i).getMember().getHeadImageUrl());
                    item.put("name", comments.get(i).getMember().getName());
                    item.put("content", comments.get(i).getContent());
                    item.put("daShiHead", comments.get(i).getDaShi().getHeadImageUrl());
                    item.put("daShiName", comments.get(i).getDaShi().getName());
                    item.put("daShiYear", "从业" + comments.get(i).getDaShi().getWorkYear() + "年");
                    item.put("daShiLabel", comments.get(i).getDaShi().getLabel());
                    commentItemList.add(item);
                }
                // Keys and view ids pair by position, so the seven keys fill the seven row views
                // in order; changing one array means changing the other to match.
                SimpleAdapter simpleAdapter = new SimpleAdapter(KuaiDaDetailActivity.this, commentItemList, R.layout.activity_kuaida_comment_item,
                        new String[]{"headImg", "name", "content", "daShiHead", "daShiName", "daShiYear", "daShiLabel"}, new int[]{R.id.kuaida_comment_item_head, R.id.kuaida_comment_item_name, R.id.kuaida_comment_item_content,
                        R.id.kuaida_comment_item_dashi_head, R.id.kuaida_comment_item_dashi_name, R.id.kuaida_comment_item_dashi_year, R.id.kuaida_comment_item_dashi_label});
                commentListView.setAdapter(simpleAdapter);

                simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        // ImageView cells receive URL strings, which Glide loads; returning true
                        // marks them handled. Returning false hands TextViews back to
                        // SimpleAdapter's default text binding.
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;
                            GlideImagesUtil.with(KuaiDaDetailActivity.this, data.toString(), iv, true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            @Override
            public void OnFailedCallback(String message) {
                ShowToastDialog.showShortToast(KuaiDaDetailActivity.this, "评价加载失败" + message);
            }
        });
    }

    // 服务内容介绍
    public void loadingDes(KuaiDaDetailDesModel description) {
        // Builds one block per section and appends it to contentDes. Nothing is cleared first, so
        // a second call adds the sections again below the first set.
        for (int i = 0; i < description.getSection().size(); i++) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_kuaida_detail_des_item, null);
            ImageView imageView = item.findViewById(R.id.kuaida_detail_des_name);
            TextView title = item.findViewById(R.id.kuaida_detail_des_title);
            // The icon comes from contentDesImg by section index, so section order decides which
            // of the four icons each title shows.
            imageView.setImageDrawable(getResources().getDrawable(contentDesImg[i]));
            title.setText(description.getSection().get(i).getTitle());
            // Each child string becomes its own row: an oval bullet followed by the text.
            String[] itemDes = description.getSection().get(i).getChildren();
            for (int j = 0; j < itemDes.length; j++) {
                LinearLayout desItem = new LinearLayout(this);
                desItem.setOrientation(LinearLayout.HORIZONTAL);
                ImageView oval = new ImageView(this);
                oval.setImageDrawable(getDrawable(R.drawable.kuaida_oval));
                oval.setAdjustViewBounds(true);
                TextView text = new TextView(desItem.getContext());
                // Embedded newlines are removed, so one child shows as a single wrapped paragraph,
                // e.g. "a\nb" shows as "ab".
                text.setText(itemDes[j].replaceAll("\n", ""));
                // Adds 8dp of extra spacing between wrapped lines, with a line-height multiplier
                // of 1.
                text.setLineSpacing(QMUIDisplayHelper.dp2px(this, 8), 1);          // 设置行间距

                // The views are added before their params are read, because addView gives each
                // child the LinearLayout.LayoutParams that the casts below rely on.
                desItem.addView(oval);
                desItem.addView(text);

                LinearLayout.LayoutParams ovalParam = (LinearLayout.LayoutParams) oval.getLayoutParams();
                // The bullet is fixed at 20dp wide; adjustViewBounds lets its height follow the
                // drawable's aspect ratio.
                ovalParam.width = QMUIDisplayHelper.dp2px(this, 20);
                // Left 35dp, top 15dp and right 10dp indent the bullet and separate it from its
                // text.
                ovalParam.setMargins(QMUIDisplayHelper.dp2px(this, 35), QMUIDisplayHelper.dp2px(this, 15), QMUIDisplayHelper.dp2px(this, 10), 0);
                oval.setLayoutParams(ovalParam);

                LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) text.getLayoutParams();
                // The text's 15dp top margin matches the bullet's so their tops line up, and its
                // 35dp right margin mirrors the bullet's left indent.
                textParam.setMargins(0, QMUIDisplayHelper.dp2px(this, 15), QMUIDisplayHelper.dp2px(this, 35), 0);
                text.setLayoutParams(textParam);
                item.addView(desItem);
            }
            contentDes.addView(item);
        }
    }
}
