/*
 * Lets the user pick or type a reward amount and a message, then submits a reward order and opens
 * the payment page in WebViewActivity. initPrice fills a grid from the prices array. A view binder
 * paints the tile matching the price field as selected, and the item listener updates price, the
 * amount field and the styles of the two affected tiles. Submitting checks the amount field and
 * sends the user to LoginActivity for a result when Constant.TOKEN is empty. Otherwise it shows a
 * loading dialog while ConfirmOrderModel.submitRewardOrder runs, and both callbacks close that
 * dialog.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RewardActivity extends AppCompatActivity {
    private RelativeLayout back;

    private GridView price_spec;

    private EditText priceText, msgText;

    private TipDialog orderDialog;

    private TextView submit;

    //选项
    private int[] prices = {8, 18, 38, 88};

    /**
     * Each map holds a single key, price, with text such as "￥38" that both the adapter and the
     * view binder read.
     */
    private List<Map<String, Object>> priceListItem = new ArrayList<>();

    //选择的价格
    private int price = 8;
    //当前选择位置
    private int checked = 0;

    /**
     * Sends the order request; its success and failure callbacks drive the dialog and navigation
     * steps in click.
     */
    private ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();
    private MemberModel memberModel = new MemberModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        init();
        click();
        initPrice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void init() {
        back = findViewById(R.id.reward_back);

        price_spec = findViewById(R.id.reward_price_spec);

        priceText = findViewById(R.id.reward_price);

        msgText = findViewById(R.id.reward_massage);

        submit = findViewById(R.id.reward_submit);

        // Built once and reused by every submit, so each request shows it and each of its
        // callbacks dismisses it.
        orderDialog = new TipDialog(this, Constant.TIP_LOADING, "正在加载");
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount field stops the submit with a short text tip lasting 1500 ms.
                if (priceText.getText().toString().equals("")) {
                    TipDialog.TipDialog(RewardActivity.this,
                            Constant.TIP_ONLY_TEXT, "金额不能为空", 1500);
                    return;
                }

                // With an empty Constant.TOKEN no order is sent; LoginActivity is started for a
                // result, with returnClass naming this screen, and onActivityResult only calls
                // super, so the order goes out on a later submit.
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(RewardActivity.this, LoginActivity.class);
                    intent.putExtra("returnClass", "RewardActivity");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                    return;
                }

                orderDialog.show();
                // Sends the daShiMemberId extra from the launching intent (0 when absent), the
                // amount text and the message. An empty message field falls back to its hint text.
                confirmOrderModel.submitRewardOrder(
                        getIntent().getIntExtra("daShiMemberId", 0),
                        priceText.getText().toString(),
                        msgText.getText().toString().equals("") ? msgText.getHint().toString() : msgText.getText().toString(),
                        "ChatActivity", new OnNewResponseListener<String>() {
                            @Override
                            public void OnSuccessCallback(String json) throws JSONException {
                                // The returned json string is appended as the O value of the
                                // payment address passed to WebViewActivity in the url extra.
                                orderDialog.dismiss();
                                //创建成功后 跳转到支付页面
                                Intent intent = new Intent(RewardActivity.this, WebViewActivity.class);
                                intent.putExtra("url", "https://pay.example/order3/payway?O=" + json);
                                startActivity(intent);
                            }

                            @Override
                            public void OnFailedCallback(String failedMessage) {
                                orderDialog.dismiss();
                                //失败提示
                                final TipDialog failDialog = new TipDialog(RewardActivity.this, Constant.TIP_LOADING,
                                        "创建订单失败：" + failedMessage);
                                failDialog.show();
                                // The failure dialog is closed by a task posted on the submit
                                // button with a 2000 ms delay.
                                submit.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        failDialog.dismiss();
                                    }
                                }, 2000);
                            }
                        });
            }
        });

    }

    //初始化价格选项
    public void initPrice() {
        // Tile text is the currency sign plus the number, so 38 becomes "￥38"; the view binder
        // compares against this exact form.
        for (int i = 0; i < prices.length; i++) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("price", "￥" + prices[i]);
            priceListItem.add(listItem);
        }
        SimpleAdapter adapter = new SimpleAdapter(RewardActivity.this, priceListItem,
                R.layout.activity_reward_item, new String[]{"price"},
                new int[]{R.id.reward_item_price});
        price_spec.setAdapter(adapter);

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                TextView priceSpec = (TextView) view;
                // A tile gets the selected style when its text equals "￥" + price. With the
                // starting price of 8, tile "￥8" is red-filled with white text and the others are
                // outlined in red. Returning false lets SimpleAdapter still set the text after
                // this styling.
                if (data.toString().equals("￥" + price)) {
                    priceSpec.setBackground(getResources().getDrawable(R.drawable.shape_corners_8_solid_red));
                    priceSpec.setTextColor(getResources().getColor(R.color.white));
                } else {
                    priceSpec.setBackground(getResources().getDrawable(R.drawable.shape_border_8_solid_red));
                    priceSpec.setTextColor(getResources().getColor(R.color.red));
                }
                return false;
            }
        });

        price_spec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeping price in step makes a rebind highlight the same tile, and the amount is
                // copied into the text field that submit reads.
                price = prices[position];
                priceText.setText(prices[position] + "");
                // Restores the outline style on the previous tile through its child index, skipped
                // when the tapped tile is already selected. Example: with checked 0, tapping
                // position 2 outlines tile 0, fills tile 2, and sets price to 38 and checked to 2.
                if (checked != position){
                    TextView priceSpec = parent.getChildAt(checked).findViewById(R.id.reward_item_price);
                    priceSpec.setBackground(getResources().getDrawable(R.drawable.shape_border_8_solid_red));
                    priceSpec.setTextColor(getResources().getColor(R.color.red));
                }

                TextView priceSpec = view.findViewById(R.id.reward_item_price);
                priceSpec.setBackground(getResources().getDrawable(R.drawable.shape_corners_8_solid_red));
                priceSpec.setTextColor(getResources().getColor(R.color.white));

                //赋值给checked
                checked = position;
            }
        });

    }
}
