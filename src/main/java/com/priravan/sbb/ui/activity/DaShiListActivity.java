/*
 * Shows a paged list of masters fetched through DaShiModel and narrowed by a service tag, a sort
 * order, and a filter panel for status, sex and shuShu. The query is held in fields (tagId,
 * orderBy, status, sex, shuShu, pageIndex) that the popups change and loadingDaShiData reads.
 * Picking a tag or a sort order restarts the query at once. Filter-panel picks take effect only
 * when the confirm button restarts it. A restart sets pageIndex to 1, swaps in a fresh
 * daShiItemList, nulls daShiAdapter and loads page one, whose response builds a new adapter.
 * onCreate inflates the popup views first, because init and the initX methods look up views inside
 * them.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.CategoryModel;
import com.priravan.sbb.models.DaShiModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.NumberCalculationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DaShiListActivity extends AppCompatActivity {

    private RelativeLayout back;
    private LinearLayout tagsView, sortView, filterView;
    private TextView tagText, sortText, reset, sure;
    private GridView tagsNameGrid, statusGrid, sexGrid, shuShuGrid;
    private ImageView tagImg, sortImg;
    private ListView sortNameList, daShiListView;
    private PopupWindow tagsPopup, sortPopup, filterPopup;
    private View tagsPopupView, sortPopView, filterPopupView;
    /**
     * Used only to issue the category request in initServices.
     */
    private CategoryModel categoryModel = new CategoryModel();
    /**
     * Used only to issue the list request in loadingDaShiData.
     */
    private DaShiModel daShiModel = new DaShiModel();
    /**
     * Rows of the current query. A restart replaces this list rather than clearing it, so
     * loadingDaShiData can tell by reference whether a response still belongs to the current
     * query.
     */
    private List<Map<String, Object>> daShiItemList = new ArrayList<>();
    /**
     * Null means the next successful response builds a new adapter over the current daShiItemList.
     * Otherwise that response only notifies it.
     */
    private SimpleAdapter daShiAdapter;

    private List<Map<String, Object>> tagItemList = new ArrayList<>();
    private String tagName;
    /**
     * Index into tagItemList. Index 0 is the all-services entry added in initServices, so a
     * category at position i of the response is at i + 1.
     */
    private int tagChecked = -1;
    /**
     * Sent as the tag filter. 0 matches the id of the all-services entry.
     */
    private int tagId;

    private List<Map<String, Object>> sortItemList = new ArrayList<>();
    /**
     * Sort value sent to the server. Starting at 0 equals sortIds[0], so initSort marks the first
     * row as picked.
     */
    private int orderBy = 0;
    /**
     * Parallel to sortNames: the row at position i sends sortIds[i] and shows sortNames[i]. Both
     * arrays must keep the same length and order.
     */
    private int[] sortIds = {0, 5, 2, 1, 4, 3};
    private String[] sortNames = {"综合排序", "咨询最多", "平台推荐", "最新入驻", "价格最高", "价格最低"};
    /**
     * Row index of the picked sort. initSort sets it from orderBy before any click can read it.
     */
    private int sortChecked = -1;

    private int sex = Constant.Sex.NANORNV; // 3全部，1男，2女
    /**
     * Sent to the server as text. It must equal an entry of shuShuNames for its cell to be
     * highlighted.
     */
    private String shuShu = "全部";
    private int status = -1; // -1全部，1可接单，2可预约
    private static final String TAG = "DaShiListActivity";

    /**
     * Each entry is both the cell label and the value sent as shuShu. Entry 0 is the one reset
     * returns to.
     */
    private String[] shuShuNames = {"全部", "八字", "紫微斗数", "六爻", "奇门遁甲", "梅花易数", "占星", "七政四余", "风水", "相术", "解梦", "姓名"};
    private List<Map<String, Object>> shuShuItemList = new ArrayList<>();
    private int shuShuChecked = -1;

    private String[] sexNames = {"全部", "男", "女"};
    /**
     * Parallel to sexNames. The picked position i sets sex to sexIds[i].
     */
    private int[] sexIds = {Constant.Sex.NANORNV, Constant.Sex.NAN, Constant.Sex.NV};
    private List<Map<String, Object>> sexItemList = new ArrayList<>();
    private int sexChecked = -1;

    private String[] statusNames = {"全部", "可接单", "可预约"};
    /**
     * Parallel to statusNames. Position 0 gives -1, the starting status.
     */
    private int[] statusIds = {-1, 1, 2};
    private List<Map<String, Object>> statusItemList = new ArrayList<>();
    private int statusChecked = -1;

    /**
     * One-based number of the next page to request. A restart sets it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True while a list request is pending. The scroll listener checks it so it never starts a
     * second request.
     */
    private boolean pageLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashi_list);

        // 获取popup布局并且赋值
        tagsPopupView = LayoutInflater.from(DaShiListActivity.this).inflate(R.layout.activity_dashi_list_tags, null);
        // Each popup's content view is inflated once and reused by every PopupWindow built for it,
        // so the grids and list keep their adapters across openings.
        tagsNameGrid = (GridView) tagsPopupView.findViewById(R.id.dashi_list_tags_names);

        sortPopView = LayoutInflater.from(DaShiListActivity.this).inflate(R.layout.activity_dashi_list_sort, null);
        sortNameList = (ListView) sortPopView.findViewById(R.id.dashi_list_sort_names);

        filterPopupView = LayoutInflater.from(DaShiListActivity.this).inflate(R.layout.activity_dashi_list_filter, null);
        statusGrid = (GridView) filterPopupView.findViewById(R.id.dashi_list_filter_status_detail);
        sexGrid = (GridView) filterPopupView.findViewById(R.id.dashi_list_filter_sex_detail);
        shuShuGrid = (GridView) filterPopupView.findViewById(R.id.dashi_list_filter_shuShu_detail);

        // Must run after filterPopupView is inflated, because it looks up the reset and confirm
        // buttons inside it.
        init();

        // Depends on the views init looked up, so it has to come after init.
        click();

        initServices();

        // Runs after init so the first request already carries the tagId from the intent.
        initDaShiData();

        initSort();

        initFilter();

    }

    public void init() {
        back = findViewById(R.id.dashi_list_back);

        tagsView = findViewById(R.id.dashi_list_tags);
        tagText = findViewById(R.id.dashi_list_tags_text);
        tagImg = findViewById(R.id.dashi_list_tags_img);

        daShiListView = findViewById(R.id.dashi_list);

        // With no extra the id is 0, the all-services id, so the list starts unfiltered by tag.
        tagId = getIntent().getIntExtra("tagId", 0);
        // May be null when the extra is absent. Then no category name equals it and no tag cell is
        // drawn as picked.
        tagName = getIntent().getStringExtra("tagName");
        tagText.setText(getIntent().getStringExtra("tagName"));

        sortView = findViewById(R.id.dashi_list_sort);
        sortText = findViewById(R.id.dashi_list_sort_text);
        sortImg = findViewById(R.id.dashi_list_sort_img);

        filterView = findViewById(R.id.dashi_list_filter);

        // The filter panel's buttons live in the popup view, not in the activity layout, so they
        // are found through filterPopupView.
        reset = filterPopupView.findViewById(R.id.dashi_list_filter_reset);
        sure = filterPopupView.findViewById(R.id.dashi_list_filter_sure);

    }

    /**
     * Requests page pageIndex with the current filters and appends the results to daShiItemList.
     * The adapter is built on the first successful response after it has been cleared, and
     * notified on later ones. Failures are ignored, so pageIndex stays put and the same page is
     * asked for again on the next scroll to the end. A response for a list that a new query has
     * since replaced is dropped.
     */
    public void loadingDaShiData() {
        // Captures the list this request belongs to. If a restart has swapped in a new list before
        // the callback runs, the comparison below fails and the response is ignored.
        final List<Map<String, Object>> list = daShiItemList;
        pageLoading = true;
        daShiModel.getDaShiList(pageIndex, pageSize, shuShu, tagId, orderBy, sex, status, new OnNewResponseListener<List<DaShiModel>>() {
            @Override
            public void OnSuccessCallback(List<DaShiModel> daShiModels) throws JSONException {
                if (list != daShiItemList) return;
                pageLoading = false;
                // Page one always advances the page, even when it comes back empty, so an empty
                // first result still builds an adapter. A later empty page leaves pageIndex alone:
                // if page 3 returns nothing, the next scroll to the end asks for page 3 again.
                if (pageIndex == 1 || daShiModels.size() > 0) {
                    pageIndex++;
                    for (int i = 0; i < daShiModels.size(); i++) {
                        Map<String, Object> daShiItemMap = new HashMap<>();

                        daShiItemMap.put("id", daShiModels.get(i).getId());
                        daShiItemMap.put("head", daShiModels.get(i).getHeadImageUrl());
                        daShiItemMap.put("name", daShiModels.get(i).getName());
                        // The answer count goes through NumberCalculationUtil with 10000 and "w"
                        // as arguments, and the count label text is appended to its result.
                        daShiItemMap.put("count", NumberCalculationUtil.DivisionWithTDec(daShiModels.get(i).getAnswerCount(), 10000, 1, 10000, "w") + "次互动");
                        daShiItemMap.put("address", daShiModels.get(i).getLocation());
                        daShiItemMap.put("year", "从业" + daShiModels.get(i).getWorkYear() + "年");
                        daShiItemMap.put("des", daShiModels.get(i).getWorkAptitude());
                        daShiItemMap.put("skilled", "擅长 " + daShiModels.get(i).getLabel());

                        // daShiItemList is the same object as list here, because the stale check
                        // above passed.
                        daShiItemList.add(daShiItemMap);
                    }

                    // A restart has nulled the adapter, so the first page of each query builds a
                    // new one bound to the new list object. Merely notifying the old adapter would
                    // leave it showing the replaced list.
                    if (daShiAdapter == null) {
                        // 初始化大师列表
                        daShiAdapter = new SimpleAdapter(DaShiListActivity.this, daShiItemList,
                                R.layout.activity_dashi_item,
                                new String[]{
                                        "head",
                                        "name",
                                        "count",
                                        "address",
                                        "year",
                                        "des",
                                        "skilled",
                                },
                                new int[]{
                                        R.id.dashi_head,
                                        R.id.dashi_name,
                                        R.id.dashi_count,
                                        R.id.dashi_address,
                                        R.id.dashi_year,
                                        R.id.dashi_des,
                                        R.id.dashi_skilled,
                                });

                        daShiListView.setAdapter(daShiAdapter);

                        // Image cells whose value contains "http" are loaded through
                        // GlideImagesUtil. Returning true stops SimpleAdapter's own binding. Any
                        // other value returns false, so SimpleAdapter binds it as usual.
                        daShiAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                            @Override
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                if ((view instanceof ImageView) && String.valueOf(data).indexOf("http") > -1) {
                                    ImageView imageView = (ImageView) view;
                                    GlideImagesUtil.with(DaShiListActivity.this, data.toString(), imageView, true);

                                    return true;
                                }
                                return false;
                            }
                        });
                    } else {
                        daShiAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void OnFailedCallback(String error) {
                if (list != daShiItemList) return;
                pageLoading = false;
            }
        });

        // Set again on every load. It reads daShiItemList when the row is clicked, so positions
        // always map into the current query's rows.
        daShiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DaShiListActivity.this, TeacherActivity.class);
                // The id is parsed from its string form, so it opens the detail screen with an int
                // whatever type the model returned.
                intent.putExtra("id", Integer.parseInt(daShiItemList.get(position).get("id").toString()));
                startActivity(intent);
            }
        });

    }

    public void initDaShiData() {
        // Loads page one before the scroll listener exists. Later pages come only from scrolling.
        loadingDaShiData();
        daShiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on a scroll state change while the last row is visible and no page is on
                // its way, so a fling that ends at the bottom asks for the next page once.
                if (!pageLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Skipped while pageLoading is true. A response for a replaced list never
                    // clears the flag, but the new query's own request sets and clears it.
                    loadingDaShiData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaShiListActivity.this.finish();
            }
        });

        tagsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's view tag holds the "unfold" or "fold" state. This expects the layout
                // to give the image an initial tag string. The popup's dismiss listener sets it
                // back to "unfold" however the popup closes.
                if (tagImg.getTag().equals("unfold")) {
                    tagImg.setTag("fold");
                    tagImg.setImageDrawable(getDrawable(R.drawable.fold));
                    loadTagPopup();
                } else {
                    tagImg.setTag("unfold");
                    tagImg.setImageDrawable(getDrawable(R.drawable.unfold));
                }
            }
        });

        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fold and unfold toggle as the tag header, for the sort dropdown.
                if (sortImg.getTag().equals("unfold")) {
                    sortImg.setTag("fold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.fold));
                    loadSortPopup();
                } else {
                    sortImg.setTag("unfold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
                }
            }
        });

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new filter panel on every click. Nothing here closes the tag or sort
                // dropdowns.
                loadFilterPopup();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复位状态
                if (statusChecked != -1) {
                    // Grid children are looked up by the stored index, so the previous pick's cell
                    // is repainted directly, without rebinding through the adapter.
                    TextView statusTextView = statusGrid.getChildAt(statusChecked).findViewById(R.id.tag_name);
                    statusTextView.setTextColor(getResources().getColor(R.color.black));
                    statusTextView.setBackground(null);
                }

                // 复原性别
                if (sexChecked != -1) {
                    TextView sexTextView = sexGrid.getChildAt(sexChecked).findViewById(R.id.tag_name);
                    sexTextView.setTextColor(getResources().getColor(R.color.black));
                    sexTextView.setBackground(null);
                }

                // 复原术数
                if (shuShuChecked != -1) {
                    TextView shuShuTextView = shuShuGrid.getChildAt(shuShuChecked).findViewById(R.id.tag_name);
                    shuShuTextView.setTextColor(getResources().getColor(R.color.black));
                    shuShuTextView.setBackground(null);
                }

                // 设置状态样式
                TextView statusTextView = statusGrid.getChildAt(0).findViewById(R.id.tag_name);
                statusTextView.setTextColor(getResources().getColor(R.color.primary));
                statusTextView.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
                // 设置性别样式
                TextView sexTextView = sexGrid.getChildAt(0).findViewById(R.id.tag_name);
                sexTextView.setTextColor(getResources().getColor(R.color.primary));
                sexTextView.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
                //设置术数样式
                TextView shuShuTextView = shuShuGrid.getChildAt(0).findViewById(R.id.tag_name);
                shuShuTextView.setTextColor(getResources().getColor(R.color.primary));
                shuShuTextView.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));

                // 状态初始化
                statusChecked = 0;
                // Only the selection and the query fields change here. The list is reloaded when
                // the confirm button is pressed.
                sexChecked = 0;
                shuShuChecked = 0;
                status = statusIds[0];
                sex = sexIds[0];
                // With the defaults this gives status -1, sex Constant.Sex.NANORNV and shuShu
                // shuShuNames[0], the same values the fields start with.
                shuShu = shuShuNames[0];
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行刷新筛选后的列表
                pageIndex = 1;
                // The new list object makes any response still in flight for the old filters
                // stale, so it is dropped in loadingDaShiData.
                daShiItemList = new ArrayList<>();
                daShiAdapter = null;
                loadingDaShiData();
                filterPopup.dismiss();
            }
        });


    }

    public void initServices() {
        // 初始化推荐服务默认数据
        Map<String, Object> recommendServices = new HashMap<>();
        // Goes in before the request, so it always stays at index 0 and categories follow it from
        // index 1.
        recommendServices.put("id", 0);
        recommendServices.put("name", "全部服务");
        tagItemList.add(recommendServices);
        // 推荐ID==0
        categoryModel.getQinSuanProductList(new OnNewResponseListener<List<CategoryModel>>() {
            // The categories are requested once per screen. On failure the callback does nothing
            // and the tag grid never gets an adapter, so only the tag header text remains.
            @Override
            public void OnSuccessCallback(List<CategoryModel> categoryModels) throws JSONException {
                for (int i = 0; i < categoryModels.size(); i++) {
                    Map<String, Object> tagMap = new HashMap<>();
                    tagMap.put("id", categoryModels.get(i).getId());
                    tagMap.put("name", categoryModels.get(i).getDisplayName());

                    tagItemList.add(tagMap);

                    // Finds the category whose display name matches the starting tagName. If
                    // several match, the last one's index is kept.
                    if (categoryModels.get(i).getDisplayName().equals(tagName)) {
                        tagChecked = i + 1;
                    }
                }

                // 求签产品类别初始化
                SimpleAdapter serviceNameAdapter = new SimpleAdapter(DaShiListActivity.this, tagItemList,
                        R.layout.activity_dashi_list_tags_item,
                        new String[]{"name"},
                        new int[]{R.id.tag_name});

                // The adapter is created only after the categories arrive, so tag cells appear
                // only once the response is in.
                tagsNameGrid.setAdapter(serviceNameAdapter);

                serviceNameAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        // Highlights by name, not by position, so categories with the same display
                        // name as tagName are all highlighted. Cells are recycled, so each bind
                        // draws its cell as picked or not.
                        boolean picked = data.toString().equals(tagName);
                        TextView tagCell = (TextView) view;
                        tagCell.setBackground(getDrawable(picked ? R.drawable.shape_border_8_solid_primary : R.color.gray));
                        tagCell.setTextColor(getResources().getColor(picked ? R.color.primary : R.color.black));
                        // Returning false lets SimpleAdapter still set the cell's text after the
                        // colours are applied here.
                        return false;
                    }
                });

            }

            @Override
            public void OnFailedCallback(String error) {

            }
        });

        tagsNameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter draws the picked cell from tagName. tagChecked stays -1 until the
                // starting tag is found or a tag is clicked.
                tagChecked = position;
                tagName = tagItemList.get(position).get("name").toString();
                ((SimpleAdapter) parent.getAdapter()).notifyDataSetChanged();
                tagText.setText(tagItemList.get(position).get("name").toString());
                tagText.setTextColor(getResources().getColor(R.color.primary));
                // The all-services entry yields 0, which removes the tag filter.
                tagId = Integer.parseInt(tagItemList.get(position).get("id").toString());

                // 执行刷新筛选后的服务列表
                pageIndex = 1;
                // Restarts the query the same way the filter panel's confirm button does.
                daShiItemList = new ArrayList<>();
                daShiAdapter = null;
                loadingDaShiData();
                tagsPopup.dismiss();
            }
        });

    }

    public void loadTagPopup() {
        // Closes the sort dropdown first, so at most one of the two dropdowns shows at a time.
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        // A new PopupWindow is built on every opening around the same reused content view. It
        // spans the screen width and hangs below the tag header.
        tagsPopup = new PopupWindow(tagsPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        tagsPopup.setContentView(tagsPopupView);
        tagsPopup.setFocusable(true);
        tagsPopup.setBackgroundDrawable(getDrawable(R.drawable.shape_corners_15_solid_white));
        tagsPopup.showAsDropDown(tagsView);
        // Restores the arrow whether the popup was closed by a pick or any other way, keeping the
        // header's view tag in step for the next click.
        tagsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagImg.setTag("unfold");
                tagImg.setImageDrawable(getDrawable(R.drawable.unfold));
            }
        });
    }

    public void initSort() {
        for (int i = 0; i < sortIds.length; i++) {
            Map<String, Object> sortMap = new HashMap<>();
            sortMap.put("id", sortIds[i]);
            sortMap.put("name", sortNames[i]);
            // Marks the row whose id equals orderBy. With orderBy 0 that is row 0, so sortChecked
            // becomes 0.
            if (orderBy == sortIds[i]) {
                sortMap.put("checked", "√");
                sortChecked = i;
            } else {
                sortMap.put("checked", "");
            }

            sortItemList.add(sortMap);
        }

        SimpleAdapter sortAdapter = new SimpleAdapter(DaShiListActivity.this, sortItemList,
                R.layout.activity_dashi_list_sort_item,
                new String[]{"name", "checked"},
                new int[]{R.id.sort_name, R.id.sort_check});

        sortNameList.setAdapter(sortAdapter);

        sortAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // The name cell of the picked row turns the primary colour, and the check cell
                // holding "√" is made visible. Returning false still lets SimpleAdapter set the
                // text.
                if (data.toString().equals("√") || data.toString().equals(sortNames[sortChecked])) {
                    TextView checkName = (TextView) view;
                    if (data.toString().equals(sortNames[sortChecked])) {
                        checkName.setTextColor(getResources().getColor(R.color.primary));
                    }
                    if (data.toString().equals("√")) {
                        checkName.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        sortNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sortChecked != -1) {
                    // Repaints the previously picked row through its child view, since the adapter
                    // is not notified.
                    TextView sortName = parent.getChildAt(sortChecked).findViewById(R.id.sort_name);
                    sortName.setTextColor(getResources().getColor(R.color.black));
                }

                // 设置状态
                sortItemList.get(sortChecked).put("checked", "");
                // Moves the check mark in the data from the old row to the new one, so rows bound
                // later show it on the new pick.
                sortItemList.get(position).put("checked", "√");

                // Maps the row to the server's sort value through the parallel array. Row 1 sends
                // 5 and row 4 sends 4.
                orderBy = sortIds[position];

                // 修改标签文本
                sortText.setText(sortNames[position]);
                // 修改标签颜色
                sortText.setTextColor(getResources().getColor(R.color.primary));

                sortChecked = position;
                // 执行刷新筛选后的服务列表
                pageIndex = 1;
                // A sort pick restarts the query at once, the same way a tag pick does.
                daShiItemList = new ArrayList<>();
                daShiAdapter = null;
                loadingDaShiData();
                sortPopup.dismiss();
            }
        });
    }

    public void loadSortPopup() {
        if (tagsPopup != null) {
            tagsPopup.dismiss();
        }
        // Same construction as the tag dropdown, anchored below the sort header. Opening it closes
        // the tag dropdown.
        sortPopup = new PopupWindow(sortPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        sortPopup.setContentView(sortPopView);
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(getDrawable(R.drawable.shape_corners_15_solid_white));
        sortPopup.showAsDropDown(sortView);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortImg.setTag("unfold");
                sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
            }
        });
    }

    public void initFilter() {
        for (int i = 0; i < statusIds.length; i++) {
            Map<String, Object> statusMap = new HashMap<>();
            statusMap.put("id", statusIds[i]);
            statusMap.put("name", statusNames[i]);
            statusItemList.add(statusMap);
            // Starts the picked status at the entry whose id equals status. With status -1 that is
            // index 0.
            if (status == statusIds[i]) {
                statusChecked = i;
            }
        }

        SimpleAdapter statusNameAdapter = new SimpleAdapter(DaShiListActivity.this, statusItemList,
                R.layout.activity_dashi_list_tags_item,
                new String[]{"name"},
                new int[]{R.id.tag_name});

        statusGrid.setAdapter(statusNameAdapter);

        statusNameAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Compares the cell text with the name at statusChecked, so only the current pick
                // is drawn highlighted.
                if (data.toString().equals(statusNames[statusChecked])) {
                    TextView statusName = (TextView) view;
                    statusName.setTextColor(getResources().getColor(R.color.primary));
                    statusName.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
                }
                return false;
            }
        });

        statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the local status changes here. The list is requested again when the confirm
                // button is pressed.
                if (statusChecked != -1) {
                    TextView old = parent.getChildAt(statusChecked).findViewById(R.id.tag_name);
                    old.setTextColor(getResources().getColor(R.color.black));
                    old.setBackground(null);
                }
                statusChecked = position;
                // Reads from the parallel id array: position 2 sets status to 2.
                status = statusIds[statusChecked];
                TextView statusText = view.findViewById(R.id.tag_name);
                statusText.setTextColor(getResources().getColor(R.color.primary));
                statusText.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
            }
        });
        for (int i = 0; i < sexIds.length; i++) {
            Map<String, Object> sexMap = new HashMap<>();
            sexMap.put("id", sexIds[i]);
            sexMap.put("name", sexNames[i]);
            sexItemList.add(sexMap);
            // The starting sex is Constant.Sex.NANORNV, which is sexIds[0], so sexChecked starts
            // at 0.
            if (sex == sexIds[i]) {
                sexChecked = i;
            }
        }

        SimpleAdapter sexNameAdapter = new SimpleAdapter(DaShiListActivity.this, sexItemList,
                R.layout.activity_dashi_list_tags_item,
                new String[]{"name"},
                new int[]{R.id.tag_name});

        sexGrid.setAdapter(sexNameAdapter);

        sexNameAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Compares the cell text with sexNames[sexChecked], so only the current pick is
                // highlighted.
                if (data.toString().equals(sexNames[sexChecked])) {
                    TextView sexName = (TextView) view;
                    sexName.setTextColor(getResources().getColor(R.color.primary));
                    sexName.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
                }
                return false;
            }
        });

        sexGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sexChecked != -1) {
                    TextView old = parent.getChildAt(sexChecked).findViewById(R.id.tag_name);
                    old.setTextColor(getResources().getColor(R.color.black));
                    old.setBackground(null);
                }
                sexChecked = position;
                // Position i sends sexIds[i]. The grid order must match the sexIds order.
                sex = sexIds[sexChecked];
                TextView sexText = view.findViewById(R.id.tag_name);
                sexText.setTextColor(getResources().getColor(R.color.primary));
                sexText.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
            }
        });
        for (int i = 0; i < shuShuNames.length; i++) {
            Map<String, Object> shuShuMap = new HashMap<>();
            shuShuMap.put("name", shuShuNames[i]);
            shuShuItemList.add(shuShuMap);
            // shuShu starts as shuShuNames[0], so shuShuChecked starts at 0.
            if (shuShu.equals(shuShuNames[i])) {
                shuShuChecked = i;
            }
        }

        SimpleAdapter shuShuNameAdapter = new SimpleAdapter(DaShiListActivity.this, shuShuItemList,
                R.layout.activity_dashi_list_tags_item,
                new String[]{"name"},
                new int[]{R.id.tag_name});

        shuShuGrid.setAdapter(shuShuNameAdapter);

        shuShuNameAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Compares with the shuShu value itself, not with the stored index, so it
                // highlights whichever name is currently set.
                if (data.toString().equals(shuShu)) {
                    TextView shuShuName = (TextView) view;
                    shuShuName.setTextColor(getResources().getColor(R.color.primary));
                    shuShuName.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
                }
                return false;
            }
        });

        shuShuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shuShuChecked != -1) {
                    TextView old = parent.getChildAt(shuShuChecked).findViewById(R.id.tag_name);
                    old.setTextColor(getResources().getColor(R.color.black));
                    old.setBackground(null);
                }
                shuShuChecked = position;
                // The cell's name is also the value sent to the server as shuShu.
                shuShu = shuShuNames[shuShuChecked];
                TextView shuShuText = view.findViewById(R.id.tag_name);
                shuShuText.setTextColor(getResources().getColor(R.color.primary));
                shuShuText.setBackground(getDrawable(R.drawable.shape_border_8_solid_primary));
            }
        });

    }

    public void loadFilterPopup() {
        // Wraps its width and fills the height, and is shown against the right edge as a side
        // panel rather than as a dropdown.
        filterPopup = new PopupWindow(filterPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        filterPopup.setContentView(filterPopupView);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(getDrawable(R.drawable.shape_corners_15_solid_white));
        filterPopup.showAtLocation(filterView, Gravity.RIGHT, 0, 0);
        // Its dismiss listener does nothing. Dismissing the panel keeps the picks already made,
        // without reloading the list.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

}
