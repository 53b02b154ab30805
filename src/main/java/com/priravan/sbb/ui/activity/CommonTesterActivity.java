/*
 * Shows the user's saved testers in a paged list and lets them pick one or edit one. Pages come
 * from testerModel.testerList into testerList, which the single CommonTesterAdapter shares, and
 * pageIndex with pageLoading keeps scroll-triggered loads to one at a time. The adapter's row
 * callback calls update, which records pos and opens the edit screen. Tapping a row itself returns
 * that tester to the caller, in a way chosen by the selectType or returnClass extras. Adding or
 * editing comes back through onActivityResult, which appends or replaces the row at pos.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.adapter.CommonTesterAdapter;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.CommonTesterModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Description:常用测试人页
 **/
public class CommonTesterActivity extends AppCompatActivity {

    private final static String TAG = "CommonTesterActivity";

    private RelativeLayout back;
    private TextView add;
    private ListView listView;
    /**
     * Used only as the client for the list and set-default requests, not as row data.
     */
    private CommonTesterModel testerModel;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True from the start of a page request until its success or failure callback runs; while it
     * is set, the scroll listener starts no new request.
     */
    private boolean pageLoading;
    private List<CommonTesterModel> testerList = new ArrayList<>();
    private TipDialog loading, tipDialog;
    private TextView nullTip;
    private MemberModel memberModel;
    private CommonTesterAdapter adapter;
    /**
     * Row that the edit screen's result goes to: testerList.size() when adding, so the result is
     * appended, or an existing index when updating, so it replaces that row.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tester);
        init();
        click();
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request LOGIN_ACTIVITY returns from login and needs no action; request TESTER_ACTIVITY
        // returns from the edit screen, for both adding and updating.
        switch (requestCode){
            case Constant.LOGIN_ACTIVITY: //登录
                break;
            case Constant.TESTER_ACTIVITY: //编辑完成后，更新列表数据
                if (resultCode == RESULT_OK){
                    // Missing extras fall back to defaults: sex 1, year 1900, and -1 for month,
                    // day, hour and minute; an hour of -1 is later shown as an unknown time.
                    CommonTesterModel tester = new CommonTesterModel();
                    tester.setId(data.getIntExtra("id", 0));
                    tester.setXing(data.getStringExtra("xing"));
                    tester.setMing(data.getStringExtra("ming"));
                    tester.setSex(data.getIntExtra("sex", 1));
                    tester.setIsSolar(data.getBooleanExtra("isSolar", false));
                    tester.setIsLeap(data.getBooleanExtra("isLeap", false));
                    tester.setIsDefault(data.getBooleanExtra("isDefault", false));
                    tester.setYear(data.getIntExtra("year", 1900));
                    tester.setMonth(data.getIntExtra("month", -1));
                    tester.setDay(data.getIntExtra("day", -1));
                    tester.setHour(data.getIntExtra("hour", -1));
                    tester.setMinute(data.getIntExtra("minute", -1));
                    tester.setAddress(data.getStringExtra("address"));
                    // Example: with 3 rows, add sets pos to 3, which equals the size, so the new
                    // tester is appended; editing row 1 sets pos to 1, so set replaces that row.
                    if (pos == testerList.size()){
                        testerList.add(tester);
                    }else {
                        testerList.set(pos, tester);
                    }
                    // The adapter is still null when no page has filled it, e.g. after an empty
                    // first page, so the first added tester creates it and hides the empty tip.
                    if (adapter == null){
                        nullTip.setVisibility(View.GONE);
                        adapter = new CommonTesterAdapter(this, testerList, new CommonTesterAdapter.ClickCallback() {
                            @Override
                            public void click(View view, int pos) {
                                update(pos);
                            }
                        });
                        listView.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public void init(){
        memberModel = new MemberModel();

        back = findViewById(R.id.common_tester_back);
        add = findViewById(R.id.common_tester_add);
        listView = findViewById(R.id.common_tester_list);
        testerModel = new CommonTesterModel();

        // Shown by the scroll listener before each later page request; both request callbacks
        // dismiss it.
        loading = new TipDialog(CommonTesterActivity.this, Constant.TIP_LOADING, "正在加载");
        nullTip = findViewById(R.id.common_tester_null_tip);
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting pos to the current size before launching makes onActivityResult append
                // rather than replace.
                pos = testerList.size();
                Intent intent = new Intent(CommonTesterActivity.this, EditCommonTesterActivity.class);
                intent.putExtra("type", "add");
                intent.putExtra("id", 0);
                startActivityForResult(intent, Constant.TESTER_ACTIVITY);
            }
        });
    }

    /**
     * 加载ListView数据
     */
    public void loadingListData(){
        pageLoading = true;
        testerModel.testerList(pageIndex, pageSize, new OnNewResponseListener<List<CommonTesterModel>>() {
            @Override
            public void OnSuccessCallback(List<CommonTesterModel> page) throws JSONException {
                pageLoading = false;
                loading.dismiss();
                // The empty tip shows only when the first page is empty; an empty later page just
                // means there are no more rows, and the list stays visible.
                if(pageIndex <= 1 && page.size() <= 0){
                    nullTip.setVisibility(View.VISIBLE);
                }else{
                    nullTip.setVisibility(View.GONE);
                }
                // Returning here leaves pageIndex unchanged, so a later scroll to the end asks for
                // the same page again.
                if(page.size() <= 0) return;
                pageIndex ++;
                // The adapter holds testerList itself, so appending and then notifying is enough to
                // refresh the rows. The adapter is built only once.
                testerList.addAll(page);
                if(adapter == null){
                    adapter = new CommonTesterAdapter(CommonTesterActivity.this, testerList, new CommonTesterAdapter.ClickCallback() {
                        @Override
                        public void click(View view, int pos) {
                            update(pos);
                        }
                    });
                    listView.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailedCallback(String errMsg) {
                // pageIndex is not advanced, so the next scroll to the end retries the same page.
                pageLoading = false;
                Log.d(TAG, "OnFailedCallback: 常用测算人列表获取失败：" + errMsg);
                TipDialog.TipDialog(CommonTesterActivity.this, Constant.TIP_ONLY_TEXT, "列表获取失败：" + errMsg, 1500);
                loading.dismiss();
            }
        });
    }

    public void initListView(){
        //加载第一页数据
        loadingListData();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Every scroll state change, including settling to idle, requests page pageIndex
                // while the last row is visible and no page request is under way.
                if(!pageLoading && absListView.getLastVisiblePosition() == (absListView.getCount()-1)){
                    loading.show();
                    loadingListData();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectType takes precedence over returnClass; when neither extra is set, tapping
                // a row does nothing.
                if(getIntent().getStringExtra("selectType") != null){
                    selectToBack(position);
                }else if(getIntent().getStringExtra("returnClass") != null){
                    Intent intent = new Intent();
                    String className = getIntent().getStringExtra("returnClass");
                    // returnClass may carry "?" and a suffix: for "a.B?k=1" the class is "a.B",
                    // and the extra stored under the key "a.B" holds "k=1". Without "?", indexOf
                    // gives -1, so substring(0) makes that extra the whole string.
                    if(getIntent().getStringExtra("returnClass").indexOf("?") > -1){
                        className = getIntent().getStringExtra("returnClass").substring(0, getIntent().getStringExtra("returnClass").indexOf("?"));
                    }
                    intent.setClassName(CommonTesterActivity.this, className);
                    intent.putExtra(className, getIntent().getStringExtra("returnClass").substring(getIntent().getStringExtra("returnClass").indexOf("?") + 1));
                    // The tester goes back as display-ready extras: the date as year年month月day日
                    // text, and the time as hour时minute分 text, or the unknown-time text when hour
                    // is -1 or lower.
                    intent.putExtra("testerId", testerList.get(position).getId());
                    intent.putExtra("xing", testerList.get(position).getXing());
                    intent.putExtra("ming", testerList.get(position).getMing());
                    intent.putExtra("sex", testerList.get(position).getSex());
                    intent.putExtra("isSolar", testerList.get(position).isSolar());
                    intent.putExtra("date", testerList.get(position).getYear() + "年" + testerList.get(position).getMonth() + "月" + testerList.get(position).getDay() + "日");
                    if(testerList.get(position).getHour() <= -1){
                        intent.putExtra("time", "未知时未知分");
                    }else {
                        intent.putExtra("time", testerList.get(position).getHour() + "时" + testerList.get(position).getMinute() + "分");
                    }
                    intent.putExtra("address", testerList.get(position).getAddress());
                    intent.putExtra("isDefault", testerList.get(position).isDefault());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 选定测算人返回
     * @param pos
     */
    public void selectToBack(int pos){
        // Only the values "1" and "2" are matched; any other selectType takes the last branch.
        if(getIntent().getStringExtra("selectType").equals("1")){ //不做处理

        }else if(getIntent().getStringExtra("selectType").equals("2")){ //设置默认测算人，并返回

            // The activity finishes only after the server confirms the new default; the result
            // intent names the class from returnClass and carries no tester data.
            testerModel.setDefault(testerList.get(pos).getId(), new OnNewResponseListener<String>() {
                @Override
                public void OnSuccessCallback(String json) throws JSONException {
                    Intent intent = new Intent();
                    intent.setClassName(CommonTesterActivity.this, getIntent().getStringExtra("returnClass"));
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void OnFailedCallback(String errMsg) {
                    // On failure the list stays open, and the error closes itself after 1500 ms
                    // through a delayed post on the list view.
                    tipDialog = new TipDialog(CommonTesterActivity.this, Constant.TIP_ONLY_TEXT, errMsg);
                    tipDialog.show();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipDialog.dismiss();
                        }
                    }, 1500);
                }
            });

        }else{ //返回给selectTag所对应的webView
            // The result carries the caller's selectTag back as "index", together with the chosen
            // tester's id.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("index", getIntent().getStringExtra("selectTag"));
            intent.putExtra("testerId", testerList.get(pos).getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void update(int pos){
        // An empty token means not logged in. Login uses request LOGIN_ACTIVITY, whose result is
        // ignored, so the edit screen does not open afterwards.
        if(Constant.TOKEN.equals("")){
            Intent intent = new Intent(CommonTesterActivity.this, LoginActivity.class);
            intent.putExtra("returnClass", "CommonTesterActivity");
            startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
        }else{
            // Remembering pos lets the request TESTER_ACTIVITY result replace this row.
            this.pos = pos;
            Intent intent = new Intent(this, EditCommonTesterActivity.class);
            intent.putExtra("type", "update");
            // Sends the same display fields as the returnClass result, but the id goes under "id"
            // rather than "testerId", and type "update" tells the edit screen to load this tester.
            intent.putExtra("id", testerList.get(pos).getId());
            intent.putExtra("xing", testerList.get(pos).getXing());
            intent.putExtra("ming", testerList.get(pos).getMing());
            intent.putExtra("sex", testerList.get(pos).getSex());
            intent.putExtra("isSolar", testerList.get(pos).isSolar());
            intent.putExtra("date", testerList.get(pos).getYear() + "年" + testerList.get(pos).getMonth() + "月" + testerList.get(pos).getDay() + "日");
            if(testerList.get(pos).getHour() <= -1){
                intent.putExtra("time", "未知时未知分");
            }else {
                intent.putExtra("time", testerList.get(pos).getHour() + "时" + testerList.get(pos).getMinute() + "分");
            }
            intent.putExtra("address", testerList.get(pos).getAddress());
            intent.putExtra("isDefault", testerList.get(pos).isDefault());
            startActivityForResult(intent, Constant.TESTER_ACTIVITY);
        }
    }
}
