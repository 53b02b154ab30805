/*
 * Shows a detail page for one DaShi record: header images, stats, tag chips, description, a few
 * comments and status-dependent action buttons. onCreate binds views and reads the id in init,
 * wires click handlers, then starts two independent requests. loadingData fills the profile and
 * stores daShiName, label, planTime and additionalValue, while loadingComment fills the comment
 * list. The click handlers read those fields when tapped, so taps before loadingData succeeds pass
 * their initial values. Failures of either request are ignored and leave the views as laid out.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.DaShiCommentModel;
import com.priravan.sbb.models.DaShiModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.NumberCalculationUtil;
import com.priravan.sbb.weight.WrapLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TeacherActivity extends AppCompatActivity {

    private static final String TAG = "TeacherActivity";

    private RelativeLayout back;
    private TextView title;

    private ImageView backImg;
    private ImageView headImg;
    private TextView name;
    private TextView location;
    private TextView workYear;
    private TextView answerCount;
    private TextView commentCount;
    private TextView aptitude;
    private ImageView daShiImg;
    private TextView des;
    private TextView commentMore;
    private ImageView commentMoreIcon;

    private ListView commentList;

    private WrapLinearLayout shuShu;

    /**
     * Identifier sent to both requests and put into the comment, ask and consult intents; stays 0
     * when the intent lacks an int id.
     */
    private int daShiId = 0;
    /**
     * Set from the loaded name and inserted as is into the case-list URL; empty until loadingData
     * succeeds.
     */
    private String daShiName = "";
    /**
     * Copied from the loaded record at the end of the success callback and forwarded to
     * CustomAskActivity.
     */
    private int additionalValue = 0;
    /**
     * Only set when status is 2; otherwise SelectServiceActivity receives an empty string.
     */
    private String planTime = "";

    private TextView ask;
    private TextView consultant;

    private TextView btn;

    private DaShiModel daShiModel = new DaShiModel();
    private DaShiCommentModel daShiCommentModel = new DaShiCommentModel();

    /**
     * Rows for the SimpleAdapter, one map per comment keyed by the names in the adapter's from
     * array; it is only appended to.
     */
    private List<Map<String, Object>> commentItemList = new ArrayList<>();

    private LinearLayout daShiSelect;
    private LinearLayout daShiCase;

    /**
     * Raw comma-separated tag text from the loaded record; null until loadingData succeeds, which
     * is then what the ask intent carries.
     */
    private String label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        init();
        click();
        loadingData();
        loadingComment();
    }

    /**
     * Must run before click, which attaches listeners to the views looked up here.
     */
    public void init() {
        title = findViewById(R.id.dashi_detail_title);
        back = findViewById(R.id.dashi_detail_back);
        // With an action set, the id arrives as a string extra and must parse as an integer,
        // otherwise parseInt throws; without one it is read as an int extra defaulting to 0.
        if (getIntent().getAction() != null) {
            daShiId = Integer.parseInt(getIntent().getStringExtra("id"));
        } else {
            daShiId = getIntent().getIntExtra("id", 0);
        }
        backImg = findViewById(R.id.dashi_detail_background);
        headImg = findViewById(R.id.dashi_detail_head);
        name = findViewById(R.id.dashi_detail_name);
        location = findViewById(R.id.dashi_detail_address);
        workYear = findViewById(R.id.dashi_detail_year);
        answerCount = findViewById(R.id.dashi_detail_answer);
        commentCount = findViewById(R.id.dashi_detail_comment);
        aptitude = findViewById(R.id.dashi_detail_aptitude);
        commentMore = findViewById(R.id.dashi_detail_eva_more);
        commentMoreIcon = findViewById(R.id.dashi_detail_eva_go);
        daShiImg = findViewById(R.id.dashi_detail_image);
        des = findViewById(R.id.dashi_detail_text);
        commentList = findViewById(R.id.dashi_detail_eva_list);
        shuShu = findViewById(R.id.dashi_detail_shushu);
        daShiSelect = findViewById(R.id.dashi_detail_select);
        daShiCase = findViewById(R.id.dashi_detail_case);
        ask = findViewById(R.id.dashi_detail_ask);
        consultant = findViewById(R.id.dashi_detail_consultant);
        btn = findViewById(R.id.dashi_detail_btn);
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The text link and its arrow icon open the same comment page for this id.
        commentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.sample.example/AppPage/DaShiComment?daShiId=" + daShiId);
                startActivity(intent);
            }
        });

        commentMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.sample.example/AppPage/DaShiComment?daShiId=" + daShiId);
                startActivity(intent);
            }
        });

        daShiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DaShiListActivity with tag id 0 and a fixed label, independent of this
                // record.
                Intent intent = new Intent(TeacherActivity.this, DaShiListActivity.class);
                intent.putExtra("tagName", "全部服务");
                intent.putExtra("tagId", 0);
                startActivity(intent);
            }
        });

        daShiCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.sample.example/AppPage/DaShiCaseList?tag=" + daShiName);
                startActivity(intent);
            }
        });

        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherActivity.this, CustomAskActivity.class);
                intent.putExtra("daShiId", daShiId);
                intent.putExtra("additionalValue", additionalValue);
                intent.putExtra("label", label);
                startActivity(intent);
            }
        });

        consultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherActivity.this, SelectServiceActivity.class);
                intent.putExtra("id", daShiId);
                intent.putExtra("planTime", planTime);
                startActivity(intent);
            }
        });
    }

    public void loadingData() {
        // Fills the header from the result; the banner URL is loaded twice, into backImg and
        // daShiImg, with different GlideImagesUtil arguments.
        daShiModel.getDaShiDetail(daShiId, new OnNewResponseListener<DaShiModel>() {
            @Override
            public void OnSuccessCallback(DaShiModel data) throws JSONException {
                GlideImagesUtil.with(TeacherActivity.this, data.getTopBannerUrl(), backImg, 25, 5);
                GlideImagesUtil.with(TeacherActivity.this, data.getHeadImageUrl(), headImg, true);
                daShiName = data.getName();
                title.setText(data.getName() + "的首页");
                name.setText(data.getName());
                location.setText(data.getLocation());
                workYear.setText(data.getWorkYear() + "年\n从业");
                // Number formatting is delegated to NumberCalculationUtil; the line break puts the
                // unit label under the value.
                answerCount.setText(NumberCalculationUtil.DivisionWithTDec(data.getAnswerCount(), 10000, 1, 10000, "w") + "次\n互动");
                commentCount.setText(data.getCommentCount() + "人\n评价");
                aptitude.setText(data.getWorkAptitude());
                // label must be non-null here, since loadingShuShu calls replace on it.
                label = data.getLabel();
                loadingShuShu(data.getLabel());
                GlideImagesUtil.with(TeacherActivity.this, data.getTopBannerUrl(), daShiImg, 25);
                des.setText(data.getWorkExperience());

                // Status 0 hides ask and consultant and shows btn, 1 shows ask and consultant, 2
                // does the same but relabels consultant and records planTime; any other value
                // leaves visibility as laid out.
                switch (data.getStatus()) {
                    case 0 :
                        //下架
                        ask.setVisibility(View.GONE);
                        consultant.setVisibility(View.GONE);
                        btn.setVisibility(View.VISIBLE);
                        break;
                    case 1 :
                        ask.setVisibility(View.VISIBLE);
                        consultant.setVisibility(View.VISIBLE);
                        btn.setVisibility(View.GONE);
                        //上架
                        break;
                    case 2 :
                        //预约
                        ask.setVisibility(View.VISIBLE);
                        consultant.setVisibility(View.VISIBLE);
                        btn.setVisibility(View.GONE);
                        consultant.setText("预约咨询");
                        planTime = data.getPlanTime();
                        break;
                }

                // Runs after the switch for every status, including 0.
                additionalValue = data.getAdditionalValue();
            }

            @Override
            public void OnFailedCallback(String msg) {

            }
        });
    }

    public void loadingComment() {
        // Builds one row map per returned comment, then creates the adapter over the filled list;
        // an empty result gives an empty list.
        daShiCommentModel.getDaShiCommentList(1, 2, daShiId, new OnNewResponseListener<List<DaShiCommentModel>>() {
            @Override
            public void OnSuccessCallback(List<DaShiCommentModel> data) throws JSONException {
                for (int i = 0; i < data.size(); i++) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("head", data.get(i).getEvaluation().getMemberHeadImageUrl());
                    item.put("content", data.get(i).getEvaluation().getContent());
                    item.put("name", data.get(i).getEvaluation().getMemberName());
                    // Keeps the text before the first space of createTime, the date part of a
                    // date-and-time value; a value without a space makes indexOf return -1 and
                    // substring throw.
                    item.put("time", data.get(i).getEvaluation().getCreateTime().substring(0, data.get(i).getEvaluation().getCreateTime().indexOf(" ")));
                    item.put("product", "购买服务：" + data.get(i).getEvaluation().getProductName());
                    commentItemList.add(item);
                }

                SimpleAdapter adapter = new SimpleAdapter(TeacherActivity.this, commentItemList, R.layout.activity_dashi_comment_item,
                        new String[]{"head", "content", "name", "time", "product"},
                        new int[]{R.id.dashi_comment_head, R.id.dashi_comment_content, R.id.dashi_comment_name, R.id.dashi_comment_time, R.id.dashi_comment_product});
                commentList.setAdapter(adapter);
                // Image views whose value contains http are loaded by GlideImagesUtil and reported
                // handled; returning false lets SimpleAdapter bind text and other values itself.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        boolean bRet = false;
                        //判断是否为我们要处理的对象
                        if (view instanceof ImageView && String.valueOf(data).indexOf("http") > -1) {
                            bRet = true;
                            ImageView iv = (ImageView) view;
                            GlideImagesUtil.with(TeacherActivity.this, data.toString(), iv, true);
                        }
                        return bRet;
                    }
                });
            }

            @Override
            public void OnFailedCallback(String msg) {

            }
        });
    }

    public void loadingShuShu(String label) {
        // Both ASCII and full-width commas act as separators, e.g. "A,B，C" gives three chips A, B,
        // C; an empty label gives one empty chip, and trailing separators add none because split
        // drops trailing empty strings.
        String[] labels = label.replace(",", "，").split("，");
        for (int i = 0; i < labels.length; i++) {
            addItemToFloatLayout(labels[i]);
        }
    }

    /**
     * Builds one chip with 10dp horizontal and 3dp vertical padding, 13sp grey text and a bordered
     * background, then appends it to shuShu in label order.
     */
    private void addItemToFloatLayout(String name) {
        TextView tv = new TextView(shuShu.getContext());
        int paddingLeftRight = QMUIDisplayHelper.dp2px(this, 10);
        int paddingTopBottom = QMUIDisplayHelper.dp2px(this, 3);
        tv.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(ContextCompat.getColor(this, R.color.gray_999));
        tv.setText(name);
        tv.setBackground(getDrawable(R.drawable.shape_border_15_solid_gray));
        shuShu.addView(tv);
    }
}
