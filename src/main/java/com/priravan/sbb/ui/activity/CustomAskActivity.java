/*
 * Builds the screen where a user writes a question, picks a topic and, when a teacher is already
 * chosen, picks a method that adds to the price. onCreate binds views and, if the intent carries a
 * teacher id, fills the method row from the "label" extra. The rows of pill buttons are built from
 * parallel arrays and lists that share an index, and each click repaints the row and stores the
 * chosen id. Submit checks length and login, then creates an order through ConfirmOrderModel and
 * opens ConfirmOrderActivity. Without a teacher, "next" passes the question and topic to
 * SelectTeacherActivity instead.
 */
package com.priravan.sbb.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.weight.TipDialog;
import com.priravan.sbb.weight.WrapLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CustomAskActivity extends AppCompatActivity {

    private static final String TAG = "CustomAskActivity";
    private WrapLinearLayout typesLin, shuShuLin;
    private TextView tip, tip_text, submit, next;
    private RelativeLayout back;
    private EditText ques;
    /**
     * types and typeIds are read by the same index: the label at position j is sent to the server
     * as typeIds[j], so both arrays must keep the same length and order.
     */
    private String[] types = {"婚恋感情","事业财运","孕育健康", "流年运势", "升学求学"};
    private  int[] typeIds = {1,2,3,4,28};
    /**
     * shuShu, shuShuTips, shuShuIds and shuShuPrice form one table by index, so every entry must
     * be added to all four lists together or the click handler reads mismatched values.
     */
    private List<String> shuShu = new ArrayList<>();
    private List<String> shuShuTips = new ArrayList<>();
    private List<Integer> shuShuIds = new ArrayList<>();
    private List<Integer> shuShuPrice = new ArrayList<>();

    /**
     * The defaults match the first entry of each row, typeIds[0] and the id 0 of the default
     * method, which addItemTextView highlights before any click.
     */
    private int typeChecked = 1;
    private int shuShuChecked = 0;
    /**
     * price is the base plus the teacher's extra; curPrice adds the chosen method's surcharge and
     * only feeds the button text.
     */
    private int price,curPrice;
    private MemberModel memberModel = new MemberModel();
    private ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();
    private TipDialog orderDialog;
    private TipDialog infoDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before click and loadingTypes, since both use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ask);
        init();
        click();
        loadingTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("SetTextI18n")
    public void init(){
        infoDialog = new TipDialog(this, Constant.TIP_INFO, "至少输入5个字");
        orderDialog = new TipDialog(this, Constant.TIP_LOADING, "正在创建订单");
        typesLin = findViewById(R.id.custom_ask_type);
        shuShuLin = findViewById(R.id.custom_ask_shushu);
        tip = findViewById(R.id.custom_ask_tip);
        tip_text = findViewById(R.id.custom_ask_shushu_text);
        submit = findViewById(R.id.custom_ask_submit);
        next = findViewById(R.id.custom_ask_next);

        back = findViewById(R.id.custom_ask_back);
        ques = findViewById(R.id.custom_ask_ques);

        shuShu.add("推荐");
        shuShuIds.add(0);
        shuShuPrice.add(0);
        shuShuTips.add("老师使用最擅长的术数，解答您的问题");

        // With no teacher id the screen only gathers the question: price and method rows are
        // hidden and "next" leads on to choosing a teacher.
        if(getIntent().getIntExtra("daShiId",-1) == -1){
            submit.setVisibility(View.GONE);
            tip_text.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        }else{
            // For example, if BASE_PRICE were 30 and additionalValue 10, the button would show 40.
            price = Constant.BASE_PRICE + getIntent().getIntExtra("additionalValue",0);
            submit.setText("(￥" + price +")立即提问");
            loadingShuShu();
        }
    }


    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than 5 characters shows a short hint that is dismissed after one second
                // instead of sending anything.
                if(ques.getText().length() < 5 ){
                    infoDialog.show();
                    submit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            infoDialog.dismiss();
                        }
                    } ,1000);
                    return;
                }
                // An empty token sends the user to login; onActivityResult only calls super, so
                // the question is not sent until submit is tapped again.
                if(Constant.TOKEN.equals("")){
                    Intent login = new Intent(CustomAskActivity.this, LoginActivity.class);
                    login.putExtra("returnClass","CustomAskActivity");
                    startActivityForResult(login,Constant.LOGIN_ACTIVITY);
                }else{
                    orderDialog.show();
                    // productId and daShiId fall back to 0 if missing, and the order carries the
                    // stored type and method ids, not the shown price.
                    confirmOrderModel.submitKuaiDaOrder(getIntent().getIntExtra("productId",0),
                            getIntent().getIntExtra("daShiId",0), typeChecked,shuShuChecked, ques.getText().toString(), new OnNewResponseListener<ConfirmOrderModel>() {
                                @Override
                                public void OnSuccessCallback(ConfirmOrderModel order) throws JSONException {
                                    orderDialog.dismiss();
                                    Intent confirm = new Intent(CustomAskActivity.this,ConfirmOrderActivity.class);
                                    // The order is handed on as a JSON string, so
                                    // ConfirmOrderActivity has to parse it back.
                                    confirm.putExtra("order", JSON.toJSONString(order));
                                    startActivity(confirm);
                                }

                                @Override
                                public void OnFailedCallback(String reason) {
                                    orderDialog.dismiss();
                                    // The reason is shown in a dialog of its own, so orderDialog
                                    // still shows the waiting text on the next try; it closes
                                    // after 2 seconds.
                                    final TipDialog failDialog = new TipDialog(CustomAskActivity.this, Constant.TIP_LOADING, "创建订单失败：" + reason);
                                    failDialog.show();
                                    submit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            failDialog.dismiss();
                                        }
                                    },2000);
                                }
                            });
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same length check as submit, so neither path can proceed with a question under 5
                // characters.
                if(ques.getText().length() < 5 ){
                    infoDialog.show();
                    submit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            infoDialog.dismiss();
                        }
                    } ,1000);
                    return;
                }
                Intent intent = new Intent(CustomAskActivity.this, SelectTeacherActivity.class);
                intent.putExtra("type", typeChecked);
                intent.putExtra("question", ques.getText().toString());
                // orderType tells SelectTeacherActivity this flow came from a custom question.
                intent.putExtra("orderType", "customAsk");
                startActivity(intent);
            }
        });
    }

    public void loadingTypes(){
        // Each pill is added in array order, so child j of typesLin is types[j]; the click loop
        // depends on that.
        for (int i = 0; i < types.length; i++) {
            TextView item = addItemTextView(types[i]);
            typesLin.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < types.length; j++) {
                        TextView itemView = (TextView)typesLin.getChildAt(j);
                        // The clicked view is found by comparing it with each child; that child
                        // turns primary and stores its id, every other child turns gray.
                        if(v.equals(typesLin.getChildAt(j))){
                            typeChecked = typeIds[j];
                            itemView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_primary));
                            itemView.setTextColor(ContextCompat.getColor(CustomAskActivity.this, R.color.white));
                        }else{
                            itemView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_gray2));
                            itemView.setTextColor(ContextCompat.getColor(CustomAskActivity.this, R.color.black));
                        }
                    }
                }
            });
        }
    }
    public void loadingShuShu(){
        // Each method found in the label is appended after the default entry, in a fixed order; a
        // label holding all three gives four entries.
        if(getIntent().getStringExtra("label")!=null){
            String label = getIntent().getStringExtra("label");
            if(label.indexOf("八字") > -1){
                shuShu.add("八字");
                shuShuIds.add(1);
                shuShuPrice.add(6);
                shuShuTips.add("老师使用周易八字，解答您的问题。");
            }
            if(label.indexOf("紫微") > -1){
                shuShu.add("紫微");
                shuShuIds.add(2);
                shuShuPrice.add(6);
                shuShuTips.add("老师使用紫微斗数，解答您的问题。");
            }
            if(label.indexOf("相术") > -1){
                shuShu.add("八字+相术");
                shuShuIds.add(3);
                shuShuPrice.add(10);
                shuShuTips.add("老师使用相术，解答您的问题，需要上传您的面部和手掌的图片。");
            }
        }
        // The loop covers the default entry too, so shuShuLin ends with one pill per list entry.
        for (int i = 0; i < shuShu.size(); i++) {
            TextView item = addItemTextView(shuShu.get(i));
            shuShuLin.addView(item);
            // The tip text is captured per pill when it is built, so a click shows the text of the
            // pill that created the listener.
            String tipStr = shuShuTips.get(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < shuShu.size(); j++) {
                        TextView itemView = (TextView)shuShuLin.getChildAt(j);
                        if(v.equals(shuShuLin.getChildAt(j))){
                            // The surcharge is added to the base, never to a previous curPrice, so
                            // switching methods does not stack; with price 40, the third-listed
                            // method gives 50.
                            curPrice = price + shuShuPrice.get(j);
                            submit.setText("(￥" + curPrice +")立即提问");
                            shuShuChecked = shuShuIds.get(j);
                            tip.setText(tipStr);
                            itemView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_primary));
                            itemView.setTextColor(ContextCompat.getColor(CustomAskActivity.this, R.color.white));
                        }else{
                            itemView.setBackground(getDrawable(R.drawable.shape_corners_15_solid_gray2));
                            itemView.setTextColor(ContextCompat.getColor(CustomAskActivity.this, R.color.black));
                        }
                    }
                }
            });
        }
    }

    public TextView addItemTextView(String text){
        // Padding is converted from dp so pills look the same on any screen density.
        int dp15 = QMUIDisplayHelper.dp2px(CustomAskActivity.this,15);
        int dp5 = QMUIDisplayHelper.dp2px(CustomAskActivity.this,5);
        TextView tv = new TextView(typesLin.getContext());
        tv.setPadding(dp15,dp5,dp15,dp5);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        tv.setText(text);
        // The starting highlight is chosen by matching text, so it agrees with typeChecked and
        // shuShuChecked only while those two labels stay first in their rows.
        if(text.equals("婚恋感情") || text.equals("推荐")){
            tv.setBackground(getDrawable(R.drawable.shape_corners_15_solid_primary));
            tv.setTextColor(ContextCompat.getColor(CustomAskActivity.this, R.color.white));
        }else{
            // Unselected pills keep the default text color until a click sets black explicitly.
            tv.setBackground(getDrawable(R.drawable.shape_corners_15_solid_gray2));
        }
        return tv;
    }
}
