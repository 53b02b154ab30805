/*
 * Builds a payment-method choice screen. onCreate binds the views, wires the click handlers, then
 * fills the list, in that order because click and loadingData use the fields init sets.
 * loadingData turns the parallel types and icons arrays into one map per row for PayOrderAdapter.
 * The item listener then keeps checkedType, the row maps and the visible check images in step, so
 * one row shows as selected. Tapping the explanation text or its icon opens a full-screen popup
 * that closes on a blank-area tap.
 */
package com.priravan.sbb.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.PayOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayOrderActivity extends AppCompatActivity {
    private static final String TAG = "PayOrderActivity";

    private RelativeLayout back;

    private ListView listView;

    private TextView pay, explainCoin;

    private ImageView explainIcon;

    //支付方式
    private String[] types = {"神币", "微信", "支付宝", "兑换券"};

    /**
     * Parallel to types: icons[i] is the icon for the row labelled types[i], so both arrays must
     * keep the same length and order.
     */
    private int[] icons = {R.drawable.pay_coin, R.drawable.pay_wx
            , R.drawable.pay_zfb, R.drawable.pay_voucher};

    /**
     * One map per row, with keys icon, type, remark, isChecked and checked; the item listener
     * rewrites the checked entry so rebinding a row shows the current choice.
     */
    private List<Map<String, Object>> itemList = new ArrayList<>();

    private QMUIPopups coinPopup;

    /**
     * Index of the selected row; it stays -1 until loadingData picks index 1 as the default.
     */
    private int checkedType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        init();
        click();
        loadingData();
    }

    public void init() {
        back = findViewById(R.id.pay_order_back);

        listView = findViewById(R.id.pay_order_type);

        pay = findViewById(R.id.pay_order_pay);

        explainCoin = findViewById(R.id.pay_order_text);
        explainIcon = findViewById(R.id.pay_order_icon);
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        explainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainCoin(v);
            }
        });

        explainCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainCoin(v);
            }
        });

    }

    public void loadingData() {
        // Rows 0 and 3 get a remark, isChecked false and the icon_unchecked image; rows 1 and 2
        // get isChecked true and the button-style images.
        for (int i = 0; i < types.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", icons[i]);
            map.put("type", types[i]);

            switch (i) {
                case 0:
                    map.put("remark", "剩余：40（￥4）");
                    map.put("isChecked", false);
                    map.put("checked", R.drawable.icon_unchecked);
                    break;
                case 1:
                    map.put("isChecked", true);
                    map.put("remark", "");
                    // Row 1 becomes selected only while checkedType is still -1, which sets
                    // checkedType to 1 on the first build.
                    if (checkedType == -1) {
                        map.put("checked", R.drawable.icon_button_checked);
                        checkedType = i;
                    } else {
                        map.put("checked", R.drawable.icon_button_unchecked);
                    }
                    break;
                case 2:
                    map.put("isChecked", true);
                    map.put("remark", "");
                    map.put("checked", R.drawable.icon_button_unchecked);
                    break;
                case 3:
                    map.put("remark", "暂无可用");
                    map.put("isChecked", false);
                    map.put("checked", R.drawable.icon_unchecked);
                    break;
            }
            itemList.add(map);
        }

        PayOrderAdapter adapter = new PayOrderAdapter(PayOrderActivity.this, itemList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the check image of the previously chosen row, found by its child index;
                // this is skipped when the same row is tapped again.
                if (checkedType != position) {
                    ImageView img = parent.getChildAt(checkedType).findViewById(R.id.pay_order_item_check);
                    img.setImageDrawable(getResources().getDrawable(R.drawable.icon_button_unchecked));
                }
                // The old entry is unchecked before the new one is checked, so a repeat tap on the
                // same row still ends checked. Example: with checkedType 1, tapping row 2 marks
                // entry 1 unchecked and entry 2 checked, and sets checkedType to 2.
                itemList.get(checkedType).put("checked", R.drawable.icon_button_unchecked);
                itemList.get(position).put("checked", R.drawable.icon_button_checked);

                checkedType = position;
                ImageView img = view.findViewById(R.id.pay_order_item_check);
                img.setImageDrawable(getResources().getDrawable(R.drawable.icon_button_checked));
            }
        });

    }

    public void showExplainCoin(View view) {
        // The explanation layout is inflated without a parent and handed to a full-screen popup
        // anchored on the tapped view; with closeBtn(false), a blank-area tap is the dismiss path.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_explain_coin, null);
        QMUIPopups.fullScreenPopup(this)
                .addView(rootView)
                .closeBtn(false)
                .skinManager(QMUISkinManager.defaultInstance(this))
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                    @Override
                    public void onBlankClick(QMUIFullScreenPopup popup) {
                        popup.dismiss();
                    }
                })
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .show(view);
    }
}
