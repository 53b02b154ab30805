/*
 * Lets the user choose one service of the record whose id arrives in the "id" extra, plus a
 * weekday and an hourly slot when the "planTime" extra is not empty, and then submits an order.
 * onCreate runs init to find the views and build the week and time grids, then click to attach the
 * back and submit handlers, then loadingData to fetch the services asynchronously. The grid
 * listeners write the shared selection fields checked, productId, weekChecked, timeChecked,
 * planTime and planTime_time, and the submit handler reads them. The time grid reads weekChecked
 * and planTimeModel, so the week grid must be built first. A successful order is sent as fastjson
 * JSON to ConfirmOrderActivity.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.DaShiServiceModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.models.PlanTimeModel;
import com.priravan.sbb.utils.DateUtil;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SelectServiceActivity extends AppCompatActivity {

    private static final String TAG = "SelectServiceActivity";
    private DaShiServiceModel daShiServiceModel = new DaShiServiceModel();
    /**
     * Read from the "id" extra in init, with 0 when the extra is absent, and sent with both the
     * service request and the order.
     */
    private int daShiId = 0;

    private GridView serviceList;
    private RelativeLayout back;
    private TextView submit;
    /**
     * Instance used to call submitQinSuanOrder; the success callback receives a separate model,
     * and that one is forwarded.
     */
    private ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();
    private MemberModel memberModel = new MemberModel();

    private TipDialog dialog,timeDialog, orderDialog;

    /**
     * One row per service, with keys id, img, name and price. A row's index equals its grid
     * position, so the click handler can look up the id by position.
     */
    private List<Map<String, Object>> itemList = new ArrayList<>();
    /**
     * Grid position of the selected service; -1 matches no row, so every cell draws unselected
     * until a tap.
     */
    private int checked = -1;
    /**
     * Stays 0 until a service is tapped, and submit refuses any value of 0 or below.
     */
    private int productId = 0;

    private LinearLayout planTimeLin;
    /**
     * Parsed from the "planTime" extra and read by weekday position, so entry 0 belongs to the
     * first entry of week.
     */
    private List<PlanTimeModel> planTimeModel;
    private GridView weekGrid, timeGrid;
    private String todayWeek;
    /**
     * Sunday comes first. The index is both the week grid position and the index into
     * planTimeModel, and todayWeek must equal one of these strings for today to be preselected.
     */
    private String[] week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Fifteen hourly slots. Their order must match the order of each day's open times, because
     * loadingPlanTime_time walks both lists together.
     */
    private String[] time = new String[]{"08:00",
            "09:00", "10:00", "11:00", "12:00", "13:00", "14:00",
            "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
            "21:00", "22:00"};
    private List<Map<String, Object>> weekItemList = new ArrayList<>();
    private List<Map<String, Object>> timeItemList = new ArrayList<>();
    /**
     * Set to today's index when the week grid is built and to -1 when nothing is chosen;
     * timeChecked goes back to -1 on every change of weekday.
     */
    private int weekChecked = -1;
    private int timeChecked = -1;
    private SimpleAdapter timeAdapter;

    /**
     * Date part of the order time, defaulting to today when the scheduling section is shown;
     * planTime_time holds the chosen slot such as 09:00 and is cleared on each change of weekday.
     */
    private String planTime = "";
    private String planTime_time = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        init();

        click();

        loadingData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void init() {
        daShiId = getIntent().getIntExtra("id", 0);
        serviceList = findViewById(R.id.select_service_list);
        back = findViewById(R.id.select_service_back);
        submit = findViewById(R.id.select_service_submit);
        // Built once and reused; dialog and timeDialog are shown briefly on failed validation, and
        // orderDialog covers the order request.
        dialog = new TipDialog(this, Constant.TIP_INFO, "请选择服务");
        timeDialog = new TipDialog(this, Constant.TIP_INFO, "请选择预约时间");
        orderDialog = new TipDialog(this, Constant.TIP_LOADING, "正在创建订单");
        weekGrid = findViewById(R.id.select_service_week);
        timeGrid = findViewById(R.id.select_service_time);
        planTimeLin = findViewById(R.id.select_service_plantime);


        todayWeek = DateUtil.getTodayWeekStr();
        // An empty "planTime" hides the scheduling section, leaves planTime empty and sends an
        // empty order time. Otherwise the extra is a JSON array that loadingPlanTime_week parses.
        if (getIntent().getStringExtra("planTime").equals("")) {
            planTimeLin.setVisibility(View.GONE);
        } else {
            // Must run first because it parses planTimeModel and sets weekChecked, which
            // loadingPlanTime_time indexes.
            loadingPlanTime_week();
            loadingPlanTime_time();
        }
    }

    /**
     * The submit handler checks in this order: a service is chosen, a slot is chosen if scheduling
     * is shown, and the user is logged in. Any failed check returns before the request.
     */
    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证
                if (productId <= 0) {
                    dialog.show();
                    // The delayed post runs on the submit view's handler and closes the tip after
                    // 1500 ms without blocking the screen.
                    submit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1500);
                    return;
                }
                // Without scheduling the order time stays planTime, which is empty in that case.
                String orderTime = planTime;
                if (!getIntent().getStringExtra("planTime").equals("")) {
                    if (planTime.equals("") || planTime_time.equals("")) {
                        timeDialog.show();
                        submit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timeDialog.dismiss();
                            }
                        }, 1500);
                        return;
                    } else {
                        // Combines the date from DateUtil with a space and the slot, for example
                        // the date followed by " 09:00".
                        orderTime = planTime + " " + planTime_time;
                    }
                }

                //判断用户是否登录
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(SelectServiceActivity.this, LoginActivity.class);
                    intent.putExtra("returnClass", "SelectServiceActivity");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                    return;
                }

                // Stays up until either callback dismisses it.
                orderDialog.show();
                confirmOrderModel.submitQinSuanOrder(productId, daShiId, orderTime, new OnNewResponseListener<ConfirmOrderModel>() {
                    @Override
                    public void OnSuccessCallback(ConfirmOrderModel confirmOrderModel) throws JSONException {
                        orderDialog.dismiss();
                        Intent intent = new Intent(SelectServiceActivity.this, ConfirmOrderActivity.class);
                        // The returned model is sent as a fastjson string in the "order" extra for
                        // the next screen to parse.
                        intent.putExtra("order", JSON.toJSONString(confirmOrderModel));
                        startActivity(intent);
                    }

                    @Override
                    public void OnFailedCallback(String msg) {
                        orderDialog.dismiss();
                        // The failure message has a dialog of its own, which the delayed dismiss
                        // below closes, so orderDialog keeps its waiting text for the next try.
                        final TipDialog failDialog = new TipDialog(SelectServiceActivity.this, Constant.TIP_LOADING, "创建订单失败：" + msg);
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
        });
    }

    public void loadingData() {
        daShiServiceModel.getDaShiServiceList(daShiId, new OnNewResponseListener<List<DaShiServiceModel>>() {
            @Override
            public void OnSuccessCallback(List<DaShiServiceModel> daShiServiceModels) throws JSONException {
                // Rows are appended in the order the server returns them, so grid positions and
                // itemList indices stay aligned.
                for (int i = 0; i < daShiServiceModels.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", daShiServiceModels.get(i).getQinsuanId());
                    item.put("img", daShiServiceModels.get(i).getProductSmImageUrl());
                    item.put("name", daShiServiceModels.get(i).getDisplayName());
                    // The price gets a yuan sign in front here, so the grid shows the text as
                    // built.
                    item.put("price", "￥" + daShiServiceModels.get(i).getCurrentPrice());
                    itemList.add(item);
                }
                // Only img, name and price are bound to views; id stays in the row for the click
                // handler.
                SimpleAdapter simpleAdapter = new SimpleAdapter(SelectServiceActivity.this, itemList, R.layout.activity_service_item, new String[]{"img", "name", "price"}, new int[]{R.id.select_service_img, R.id.select_service_name, R.id.select_service_price}) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Cells are recycled, so each one is drawn as selected or not from checked.
                        View view = super.getView(position, convertView, parent);
                        view.findViewById(R.id.select_service_item).setBackground(getDrawable(position == checked ? R.drawable.shape_border_15_solid_white : R.drawable.shape_corners_15_solid_white));
                        return view;
                    }
                };
                serviceList.setAdapter(simpleAdapter);
                // The binder loads the img URL into the ImageView through GlideImagesUtil.
                // Returning false for the text views leaves SimpleAdapter to set their text.
                simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object o, String s) {
                        if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            GlideImagesUtil.with(SelectServiceActivity.this, o.toString(), imageView, true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            // On failure the list stays empty, so no service can be chosen and submit keeps
            // showing the service tip.
            @Override
            public void OnFailedCallback(String msg) {

            }
        });

        // Attached before the data arrives; taps are only possible once rows exist.
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //选中
                checked = i;
                // The id is stored as an object in the row, so it is parsed back from its string
                // form.
                productId = Integer.parseInt(itemList.get(i).get("id").toString());
                //修改背景色
                ((SimpleAdapter) adapterView.getAdapter()).notifyDataSetChanged();
            }
        });
    }


    public void loadingPlanTime_week() {

        planTimeModel = JSON.parseArray(getIntent().getStringExtra("planTime"), PlanTimeModel.class);
        // Defaults to today's date to match the cell that is preselected below.
        planTime = DateUtil.getTodayStr();
        for (int i = 0; i < week.length; i++) {
            Map<String, Object> item = new HashMap<>();
            // Today's cell is labelled "今日" and its index becomes weekChecked; the checked key is
            // not bound to any view.
            if (week[i].equals(todayWeek)) {
                item.put("week", "今日");
                item.put("checked", true);
                weekChecked = i;
            } else {
                item.put("week", week[i]);
                item.put("checked", false);
            }
            weekItemList.add(item);
        }

        SimpleAdapter weekAdapter = new SimpleAdapter(this, weekItemList, R.layout.activity_select_service_time_item, new String[]{"week"}, new int[]{R.id.select_service_time});
        weekGrid.setAdapter(weekAdapter);
        // Highlighting depends on the label, so only the "今日" cell starts highlighted. Returning
        // false still lets SimpleAdapter set the text.
        weekAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object o, String s) {
                TextView cell = (TextView) view;
                if (o.toString().equals("今日")) {
                    cell.setBackground(getResources().getDrawable(R.drawable.shape_corners_0_solid_primary));
                    cell.setTextColor(getResources().getColor(R.color.white));
                } else {
                    cell.setBackground(getResources().getDrawable(R.drawable.shape_border_0_solid_primary));
                    cell.setTextColor(getResources().getColor(R.color.black));
                }
                cell.setPadding(10, 5, 10, 5);
                return false;
            }
        });

        weekGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the chosen day again does nothing, which keeps the current slot
                // selection.
                if (weekChecked == i) {
                    return;
                }
                // Resets the previous cell to unselected colours before marking the new one, so
                // only one day looks selected.
                TextView before = adapterView.getChildAt(weekChecked).findViewById(R.id.select_service_time);
                before.setBackground(getResources().getDrawable(R.drawable.shape_border_0_solid_primary));
                before.setTextColor(getResources().getColor(R.color.black));
                weekChecked = i;
                TextView text = view.findViewById(R.id.select_service_time);
                text.setBackground(getResources().getDrawable(R.drawable.shape_corners_0_solid_primary));
                text.setTextColor(getResources().getColor(R.color.white));
                //记录日期数据
                planTime = DateUtil.getDateByWeek(DateUtil.getIntervalWeekDays(week[i]));

                //刷新时间可选状态
                planTime_time = "";
                timeChecked = -1;
                // A new list is needed because loadingPlanTime_time appends 15 rows on every call.
                timeItemList = new ArrayList<>();
                timeAdapter = null;
                loadingPlanTime_time();

            }
        });

    }

    public void loadingPlanTime_time() {

        // The open times for the weekday at weekChecked.
        PlanTimeModel dayPlan = planTimeModel.get(weekChecked);
        int openIndex = 0;
        // This walks time and the day's open times together, so getTimes() must list its slots in
        // the same order as time. For example, open times 09:00 and 10:00 give 08:00 full, 09:00
        // and 10:00 bookable, and every later slot full. An open time missing from time stops
        // openIndex from advancing, so every later slot shows full.
        for (int i = 0; i < time.length; i++) {
            Map<String, Object> item = new HashMap<>();
            // openIndex points at the next open time that has not yet been matched; once all are
            // used, every remaining slot is full.
            if (openIndex < dayPlan.getTimes().size()) {
                if (dayPlan.getTimes().get(openIndex).getTime().equals(time[i])) {
                    openIndex += 1;
                    // For today, an open slot is bookable only when compareCurTime accepts it; on
                    // other days every open slot is bookable.
                    if (week[weekChecked].equals(todayWeek)) {
                        if (DateUtil.compareCurTime(time[i])) {
                            item.put("time", time[i] + "\n可预约");
                        } else {
                            item.put("time", time[i] + "\n已满");
                        }

                    } else {
                        item.put("time", time[i] + "\n可预约");
                    }
                } else {
                    item.put("time", time[i] + "\n已满");
                }
            } else {
                item.put("time", time[i] + "\n已满");
            }
            timeItemList.add(item);
        }


        // A new adapter is built on each rebuild, so the grid shows the fresh list.
        timeAdapter = new SimpleAdapter(this, timeItemList, R.layout.activity_select_service_time_item, new String[]{"time"}, new int[]{R.id.select_service_time});
        timeGrid.setAdapter(timeAdapter);
        timeAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object o, String s) {
                TextView cell = (TextView) view;
                cell.setPadding(10, 10, 10, 10);
                // A slot's state exists only in its label text, so this binder and the click
                // handler both test for "可预约".
                if (o.toString().indexOf("可预约") > -1) {
                    cell.setTextColor(getResources().getColor(R.color.primary));
                } else {
                    cell.setTextColor(getResources().getColor(R.color.gray_999));
                }

                return false;
            }
        });

        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView slotText = view.findViewById(R.id.select_service_time);
                // Taps on full slots are ignored and leave the current selection as it is.
                if (slotText.getText().toString().contains("可预约")) {
                    if (timeChecked != -1) {
                        // The previous cell goes back to bookable styling: primary text with no
                        // background.
                        TextView before = adapterView.getChildAt(timeChecked).findViewById(R.id.select_service_time);
                        before.setBackground(null);
                        before.setTextColor(getResources().getColor(R.color.primary));
                    }
                    timeChecked = i;
                    slotText.setBackground(getDrawable(R.drawable.shape_corners_0_solid_primary));
                    slotText.setTextColor(getResources().getColor(R.color.white));

                    // Stores the bare slot from time, without the label suffix, so that submit can
                    // append it to planTime.
                    planTime_time = time[i];
                }
            }
        });
    }
}
