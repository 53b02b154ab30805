/*
 * Lets the user pick a category chip and then a consultant from a paged list, and submits an order
 * for that pair. onCreate reads the order type and base price from the Intent, then fetches the
 * four category names and prices from the server. Only after they arrive are the chips built, and
 * building the first chip selects it and loads page 1. Each chip tap clears the list, the adapter
 * and the page counter and loads page 1 again, while scrolling to the last row loads the next
 * page. A successful submit opens the confirm screen with the returned order as JSON.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.SelectTeacherAdapter;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.DaShiModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.models.ShuShuModel;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SelectTeacherActivity extends AppCompatActivity {

    /**
     * UI
     */
    private RelativeLayout back;
    private TextView submit;
    private LinearLayout shuShuLin;
    private ListView list;
    private SelectTeacherAdapter adapter;
    private TipDialog loading,orderDialog;
    private String question;

    /**
     * Logic
     */
    private static final String TAG = "SelectTeacherActivity";
    /**
     * Chip labels and extra prices, index for index. loadingShuShu overwrites all four entries
     * before any chip is built, so these initial values are never shown as chips.
     */
    private String[] shuShuNames = new String[]{"推荐","八字","紫微斗数","八字+相术"};
    private int[] shuShuIds = new int[]{0,1,2,3};
    private int basePrice;
    private int[] shuShuPrice = new int[]{0,6,6,10};
    /**
     * shuShuChecked is the selected chip's index, 0 to 3, and is what the order request carries.
     * itemListChecked is the list row whose "checked" flag is true.
     */
    private int shuShuChecked = 0,itemListChecked;
    private String shuShuName,remark="",selectSpec="";
    private DaShiModel daShiModel = new DaShiModel();
    private ShuShuModel shuShuModel = new ShuShuModel();
    private MemberModel memberModel = new MemberModel();

    /**
     * pageIndex is the next page to request and starts at 1. shuShuCheckedPrice is the selected
     * chip's extra price. daShiId 0 matches the system-match row at the top of page 1.
     */
    private int pageIndex = 1,pageSize = 10,shuShuCheckedPrice = 0,daShiId = 0;
    /**
     * True while a page request is pending, so that scrolling does not start a second request on
     * top of it.
     */
    private boolean pageLoading;
    /**
     * Rows handed to SelectTeacherAdapter; each map holds id, head, name, year, price, des and
     * checked. A chip tap replaces this list object rather than clearing it.
     */
    private List<Map<String, Object>> itemList;

    private ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teacher);
        // init must run first, because click and loadingData use the views it looks up.
        init();
        click();
        loadingShuShu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void init() {
        // A missing question becomes an empty string, so submitKuaiDa never sends null for it.
        question = getIntent().getStringExtra("question") == null ? "" : getIntent().getStringExtra("question");
        back = findViewById(R.id.select_teacher_back);
        submit = findViewById(R.id.select_teacher_submit);
        shuShuLin = findViewById(R.id.select_teacher_shushu);
        list = findViewById(R.id.select_teacher_list);
        itemList = new ArrayList<Map<String, Object>>();
        loading = new TipDialog(this,Constant.TIP_LOADING,"正在加载");
        orderDialog = new TipDialog(this,Constant.TIP_LOADING,"正在创建订单");

        // The 98 and 8 defaults apply only when the Intent has no "price" extra. Only mingGao
        // reads remark and selectSpec, which stay "" for the other types.
        switch (getIntent().getStringExtra("orderType")){
            case "mingGao":
                basePrice = getIntent().getIntExtra("price",98);
                remark = getIntent().getStringExtra("remark");
                selectSpec = getIntent().getStringExtra("selectSpec");
                break;
            case "kuaiDa":
                basePrice = getIntent().getIntExtra("price",8);
                break;
            case "customAsk":
            default:
                basePrice = Constant.BASE_PRICE;
                break;
        }
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token sends the user to LoginActivity for a result and submits nothing.
                // Because onActivityResult adds no handling, the user has to tap submit again
                // after logging in.
                if(Constant.TOKEN.equals("")){
                    Intent intent = new Intent(SelectTeacherActivity.this, LoginActivity.class);
                    intent.putExtra("returnClass","SelectTeacherActivity");
                    startActivityForResult(intent,Constant.LOGIN_ACTIVITY);
                }else{
                    // orderDialog stays up until a submit callback dismisses it, on success or on
                    // failure. Every type other than mingGao, customAsk included, goes through
                    // submitKuaiDa.
                    orderDialog.show();
                    if(getIntent().getStringExtra("orderType").equals("mingGao"))
                        submitMingGao();
                    else
                        submitKuaiDa();
                }
            }
        });
    }

    public void loadingShuShu(){
        if(getIntent().getStringExtra("orderType").equals("mingGao")){
            shuShuModel.getMingGaoShuShu(new OnNewResponseListener<List<ShuShuModel>>() {
                @Override
                public void OnSuccessCallback(List<ShuShuModel> data) throws JSONException {
                    // Reads the first four server entries into the parallel arrays, one per chip.
                    // loadingData runs only after this, so the chips show the server's names and
                    // prices.
                    for(int i =0 ; i< 4 ; i++){
                        shuShuNames[i] = data.get(i).getName();
                        shuShuPrice[i] = data.get(i).getPrice();
                    }
                    loadingData();
                }
                @Override
                public void OnFailedCallback(String msg) {
                    ShowToastDialog.showShortToast(SelectTeacherActivity.this,"术数加载失败:"+msg);
                }
            });
        }else{
            shuShuModel.getKuaiDaShuShu(new OnNewResponseListener<List<ShuShuModel>>() {
                @Override
                public void OnSuccessCallback(List<ShuShuModel> data) throws JSONException {
                    // Same as the mingGao branch, but filled from the kuaiDa category list.
                    for(int i =0 ; i< 4 ; i++){
                        shuShuNames[i] = data.get(i).getName();
                        shuShuPrice[i] = data.get(i).getPrice();
                    }
                    loadingData();
                }
                @Override
                public void OnFailedCallback(String msg) {
                    ShowToastDialog.showShortToast(SelectTeacherActivity.this,"术数加载失败:"+msg);
                }
            });
        }
    }

    public void loadingData(){
        // Builds the chips in array order, so child j of shuShuLin matches index j of the arrays.
        // The tap handler relies on this when it walks children 0 to 3.
        for(int i=0 ; i<shuShuNames.length ; i++){
            View view = addItemShuShuView(i);
            shuShuLin.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView shuShuItem = view.findViewById(R.id.select_teacher_shushu_text);
                    TextView chip;
                    for(int j=0 ; j<shuShuNames.length ; j++){
                        chip = shuShuLin.getChildAt(j).findViewById(R.id.select_teacher_shushu_text);
                        // The tapped chip is found among the children by identity. It gets the
                        // selected style, and every other chip gets the plain style.
                        if(chip.equals(shuShuItem)){
                            shuShuName = shuShuNames[j];
                            shuShuCheckedPrice = shuShuPrice[j];
                            shuShuChecked = j;
                            shuShuItem.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_primary));
                            shuShuItem.setTextColor(getResources().getColor(R.color.white));
                            // A null adapter makes initTeacherData create a new one bound to the
                            // new list, because the old adapter still holds the old list object.
                            // Tapping the chip that is already selected also reloads from page 1.
                            pageIndex = 1;
                            itemList = new ArrayList<Map<String, Object>>();
                            adapter = null;
                            loadingTeacherList();
                        }else{
                            chip.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_gray2));
                            chip.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            });
        }
    }

    public View addItemShuShuView(int i){
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_select_teacher_shushu_item, null);
        TextView text = view.findViewById(R.id.select_teacher_shushu_text);
        text.setText(shuShuNames[i]);
        // Chip 0 starts selected. Building it sets the selected name and price and starts the
        // page-1 load before the other chips exist.
        if(i==0){
            shuShuName = shuShuNames[i];
            shuShuCheckedPrice = shuShuPrice[i];
            shuShuChecked = i;
            text.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_primary));
            text.setTextColor(getResources().getColor(R.color.white));
            loadingTeacherList();
        }else{
            text.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_gray2));
        }
        return view;
    }

    public void loadingTeacherData(){
        // Category filter sent to the server: "推荐" sends "" (no filter), "八字+相术" sends "相术", and
        // any other name is sent as is. A response for a list that a chip tap has since replaced is
        // dropped.
        final List<Map<String, Object>> pageList = itemList;
        pageLoading = true;
        if(getIntent().getStringExtra("orderType").equals("mingGao"))
            daShiModel.geMingGaoTeacherList(pageIndex, pageSize, shuShuName.equals("推荐") ? "" : shuShuName.equals("八字+相术") ? "相术" : shuShuName, new OnNewResponseListener<List<DaShiModel>>() {
                @Override
                public void OnSuccessCallback(List<DaShiModel> data) throws JSONException {
                    if (pageList != itemList) return;
                    pageLoading = false;
                    initTeacherData(data);
                }
                @Override
                public void OnFailedCallback(String msg) {
                    if (pageList != itemList) return;
                    pageLoading = false;
                    loading.dismiss();
                    ShowToastDialog.showShortToast(SelectTeacherActivity.this,"加载列表失败："+msg);
                }
            });
        else
            daShiModel.getKuaiDaTeacherList(pageIndex, pageSize, shuShuName.equals("推荐") ? "" : shuShuName.equals("八字+相术") ? "相术" : shuShuName, new OnNewResponseListener<List<DaShiModel>>() {
                @Override
                public void OnSuccessCallback(List<DaShiModel> data) throws JSONException {
                    if (pageList != itemList) return;
                    pageLoading = false;
                    initTeacherData(data);
                }
                @Override
                public void OnFailedCallback(String msg) {
                    if (pageList != itemList) return;
                    pageLoading = false;
                    loading.dismiss();
                    ShowToastDialog.showShortToast(SelectTeacherActivity.this,"加载列表失败："+msg);
                }
            });
    }

    public void initTeacherData(List<DaShiModel> data){
        loading.dismiss();
        // Page 1 is always rendered, even when empty, so the system-match row appears. A later
        // empty page adds nothing and leaves pageIndex unchanged, so the next scroll asks for the
        // same page again.
        if(pageIndex==1 || data.size() > 0){
            if(pageIndex==1){
                // Page 1 opens with a system-match row, with id 0, checked, and priced at base
                // plus chip price. For example, basePrice 8 and a chip price of 6 show "￥14". The
                // selection and daShiId reset to this row.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", 0);
                map.put("head", "");
                map.put("name", "系统匹配咨询师");
                map.put("year", "");
                map.put("price", "￥"+(basePrice + shuShuCheckedPrice));
                map.put("des", "根据您的提问类型，系统自动匹配咨询师作答");
                map.put("checked", true);
                itemList.add(map);
                itemListChecked = 0;
                daShiId = 0;
            }
            // Only pages actually received advance the counter, so pageIndex stays one past the
            // last page added.
            pageIndex++;
            for(int i=0;i<data.size();i++){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", data.get(i).getId());
                map.put("head", data.get(i).getHeadImageUrl());
                map.put("name", data.get(i).getName());
                map.put("year", "从业"+data.get(i).getWorkYear()+"年");
                // A consultant's price adds their additional value, doubled for mingGao. For
                // example, base 98, chip 10 and additional 5 give "￥118" for mingGao, while base
                // 8, chip 6 and additional 5 give "￥19" for kuaiDa.
                if(getIntent().getStringExtra("orderType").equals("mingGao"))
                    map.put("price", "￥"+(basePrice + shuShuCheckedPrice+data.get(i).getAdditionalValue()*2));
                else
                    map.put("price", "￥"+(basePrice + shuShuCheckedPrice+data.get(i).getAdditionalValue()));
                map.put("des", data.get(i).getWorkExperience());
                map.put("checked", false);
                itemList.add(map);
            }
            // An adapter is created once per list object. Later pages only notify it, since they
            // were appended to the list it already holds.
            if(adapter == null){
                adapter = new SelectTeacherAdapter(SelectTeacherActivity.this,itemList);
                list.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void loadingTeacherList(){
        // The loading dialog is closed by initTeacherData or by a failure callback.
        loading.show();
        loadingTeacherData();

        // Setting the listeners again on each chip tap replaces the previous ones, so only one of
        // each is active.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page when the scroll state changes while the last row is
                // visible and no page is on its way.
                if (!pageLoading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    loadingTeacherData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the row's map, so tapping the system-match row sets daShiId
                // back to 0. The previous row is unchecked before the new one is checked, which
                // keeps exactly one checked row even when the same row is tapped.
                daShiId = Integer.parseInt(itemList.get(position).get("id").toString());
                itemList.get(itemListChecked).put("checked",false);
                itemListChecked = position;
                itemList.get(position).put("checked",true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void submitMingGao(){
        // productId is 0 when the extra is absent. This order sends remark, not the question text.
        confirmOrderModel.submitMingGaoOrder(getIntent().getIntExtra("productId",0), daShiId, shuShuChecked, remark, new OnNewResponseListener<ConfirmOrderModel>() {
            @Override
            public void OnSuccessCallback(ConfirmOrderModel data) throws JSONException {
                orderDialog.dismiss();
                Intent intent = new Intent(SelectTeacherActivity.this, ConfirmOrderActivity.class);
                // The returned order goes to ConfirmOrderActivity as a JSON string in the "order"
                // extra, and this screen stays open underneath.
                intent.putExtra("order", JSON.toJSONString(data));
                startActivity(intent);
            }
            @Override
            public void OnFailedCallback(String msg) {
                orderDialog.dismiss();
                // The error has a dialog of its own, so orderDialog keeps its waiting text for the
                // next try. The submit view's queue removes it after 2000 ms.
                final TipDialog failDialog = new TipDialog(SelectTeacherActivity.this, Constant.TIP_LOADING,"创建订单失败："+msg);
                failDialog.show();
                submit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        failDialog.dismiss();
                    }
                }, 2000);
            }
        });
    }

    public void submitKuaiDa(){
        // Unlike submitMingGao, this sends the "type" extra, 1 when absent, and the question text.
        // Success and failure are handled the same way.
        confirmOrderModel.submitKuaiDaOrder(getIntent().getIntExtra("productId",0), daShiId, getIntent().getIntExtra("type", 1), shuShuChecked, question,new OnNewResponseListener<ConfirmOrderModel>() {
            @Override
            public void OnSuccessCallback(ConfirmOrderModel data) throws JSONException {
                orderDialog.dismiss();
                Intent intent = new Intent(SelectTeacherActivity.this,ConfirmOrderActivity.class);
                intent.putExtra("order", JSON.toJSONString(data));
                startActivity(intent);
            }
            @Override
            public void OnFailedCallback(String msg) {
                orderDialog.dismiss();
                final TipDialog failDialog = new TipDialog(SelectTeacherActivity.this, Constant.TIP_LOADING,"创建订单失败："+msg);
                failDialog.show();
                submit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        failDialog.dismiss();
                    }
                }, 2000);
            }
        });
    }
}
