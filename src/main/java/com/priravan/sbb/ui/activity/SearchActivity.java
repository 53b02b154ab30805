/*
 * Runs a search screen. Typing fetches suggestions from SearchModel, and clearing the text shows
 * the history stored through BaseConfig. A search can start from the keyboard action, the search
 * icon, a suggestion, a history row or a hot label; each of these calls startSearch, which resets
 * the per-tab state and attaches the pager adapter again. The pager builds its pages lazily
 * through getPageView. Position 0 gathers a few results from every category, and the other
 * positions page through one category each through initData. Taps on a result go to gotoIntent.
 * The arrays indexed by tab position are shared by all of these paths.
 */
package com.priravan.sbb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.SearchHistoryAdapter;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.SearchModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.UniAppUtil;
import com.priravan.sbb.weight.NoScrollListView;
import com.priravan.sbb.weight.TipDialog;
import com.priravan.sbb.weight.WrapLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchActivity extends AppCompatActivity {
    private EditText input;
    private InputMethodManager inputManager;
    private TextView cancel;
    private LinearLayout content;
    private RelativeLayout content_focus;
    private ScrollView history;
    private ScrollView tip;
    private LinearLayout close;
    private WrapLinearLayout hotSearch;
    private TextView clearHistory;
    private TextView history_text;
    private NoScrollListView history_list;
    private NoScrollListView tip_list;
    private ImageView search_icon;
    private LinearLayout result;
    private QMUITabSegment result_tab;
    private ViewPager result_view;
    /**
     * Category labels in tab and pager order. Index 0 is the combined page and indexes 1 to 6 are
     * single categories. gotoIntent switches on these same strings, so the labels and its cases
     * must change together.
     */
    private String[] result_type = {"综合", "测试", "工具", "咨询师", "快答", "命稿", "文章"};
    /**
     * Next page number to request for each tab. It starts at 1, and initData advances it only
     * after a non-empty page arrives. startSearch replaces the whole array, and initData uses the
     * array's identity to recognise answers that belong to an older search.
     */
    private int[] pageIndex_arr = {1, 1, 1, 1, 1, 1, 1};
    /**
     * One adapter per tab, created on the first non-empty page and then reused so that later pages
     * append to the same list; null marks a tab that has no rows yet.
     */
    private SimpleAdapter[] adapters = {null, null, null, null, null, null, null};
    /**
     * Whether a page of each tab is being requested, so a tab asks for one page at a time.
     */
    private boolean[] pageLoading_arr = {false, false, false, false, false, false, false};
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Read from the launching intent's "focus" extra. When true, initView opens straight into the
     * editing header with the keyboard shown.
     */
    private boolean focus = false;
    /**
     * Page selected when the tabs are set up; Item1 is position 0, the combined page.
     */
    private ContentPage mDestPage = ContentPage.Item1;
    /**
     * Page count reported by resultAdapter, and the bound getItemPosition checks against; it
     * matches the length of result_type.
     */
    private int mCurrentItemCount = 7;
    /**
     * Built page views keyed by tab, so swiping back to a page reuses its view without searching
     * again; startSearch swaps in an empty map.
     */
    private Map<ContentPage, View> mPageMap = new HashMap<>();
    private TipDialog loading;
    /**
     * One model instance serves suggestions, combined results and paged results alike.
     */
    private SearchModel searchModel = new SearchModel();
    /**
     * Fixed labels that loadingHotSearch turns into tappable chips.
     */
    private String[] hotStr = {"运势","另一半","合婚","2022","财富","配对","木火通明"};
    private List<String> titleList = new ArrayList<>();
    /**
     * Copy of the stored history as last read by loadingSearchHistory. Row positions in the
     * history list and the index given to the remove callback both point into this array.
     */
    private String[] history_arr = {};
    private static final String TAG = "SearchActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        click();
        loadingHotSearch();
        loadingSearchHistory();
        initView();
    }
    /**
     * Reads the focus extra, looks up the views the other methods use and creates the one loading
     * dialog shared by every search path.
     */
    public void init(){
        Intent intent = getIntent();
        focus = intent.getBooleanExtra("focus", false);
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        cancel = findViewById(R.id.search_cancel);
        content = findViewById(R.id.search_content);
        content_focus = findViewById(R.id.search_content_focus);
        hotSearch = findViewById(R.id.search_hot);
        input = findViewById(R.id.search_input);
        close = findViewById(R.id.search_close);
        clearHistory = findViewById(R.id.search_clear_history);
        history_text = findViewById(R.id.search_history_text);
        history_list = findViewById(R.id.search_history_list);
        tip_list = findViewById(R.id.search_tip_list);
        history = findViewById(R.id.search_history);
        tip = findViewById(R.id.search_tip);
        search_icon = findViewById(R.id.search_icon);
        result = findViewById(R.id.search_result);
        result_tab = findViewById(R.id.search_result_tab);
        result_view = findViewById(R.id.search_result_view);
        loading = new TipDialog(this, Constant.TIP_LOADING, "加载中");
    }
    public void initView(){
        if(focus){
            content.setVisibility(View.GONE);
            content_focus.setVisibility(View.VISIBLE);
            input.requestFocus();
            inputManager.showSoftInput(input, 0);
        } else{
            content.setVisibility(View.VISIBLE);
            content_focus.setVisibility(View.GONE);
        }
        // One tab per category label, gray when normal and blue when selected. The tabs are added
        // by hand here, while the pager still has no adapter.
        QMUITabBuilder builder = result_tab.tabBuilder();
        builder.setColor(Color.parseColor("#FF999999"), Color.parseColor("#4c7df4"));
        for (int i = 0; i < result_type.length; i++) {
            QMUITab tab = builder
                    .setText(result_type[i])
                    .build(SearchActivity.this);
            result_tab.addTab(tab);
        }
        int space = QMUIDisplayHelper.dp2px(SearchActivity.this, 16);
        result_tab.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(SearchActivity.this, 2), false, false));
        result_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        result_tab.setItemSpaceInScrollMode(space);
        result_tab.setPadding(space, 0, space, 0);
        result_view.setCurrentItem(mDestPage.getPosition(), false);
        // The false argument keeps the hand-made tabs instead of taking titles from the pager
        // adapter, which defines none.
        result_tab.setupWithViewPager(result_view, false);
    }
    public void startSearch(){
        // A fresh map drops every cached page, and fresh page indexes, loading flags and adapters
        // start each tab at page 1, so each tab is rebuilt for the new query. Setting the adapter
        // again makes the pager instantiate its pages anew.
        mPageMap = new HashMap<>();
        pageIndex_arr = new int[]{1, 1, 1, 1, 1, 1, 1};
        pageLoading_arr = new boolean[]{false, false, false, false, false, false, false};
        adapters = new SimpleAdapter[]{null, null, null, null, null, null, null};
        result_view.setAdapter(resultAdapter);
        // The query is saved only after the pager reset; loadingSearchHistory later reads the
        // saved list back from BaseConfig.
        BaseConfig.setSearchHistory(SearchActivity.this, input.getText().toString());
    }
    /**
     * Wires the header, input and history controls. Every search trigger repeats the same steps:
     * show the loading dialog, show results, hide suggestions and history, then call startSearch.
     */
    public void click(){
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.setVisibility(View.GONE);
                content_focus.setVisibility(View.VISIBLE);
                input.requestFocus();
                inputManager.showSoftInput(input, 0);
            }
        });
        input.addTextChangedListener(textWatcher);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The length check is on the raw text, so text made only of spaces still starts a
                // search. The method returns false even after a search, which lets the keyboard's
                // own handling of the action go on.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(input.getText().length() <= 0) return false;
                    loading.show();
                    result.setVisibility(View.VISIBLE);
                    tip.setVisibility(View.GONE);
                    history.setVisibility(View.GONE);
                    startSearch();
                }
                return false;
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which hides results and reloads
                // history; the lines below set part of the same state.
                input.setText("");
                close.setVisibility(View.GONE);
                history.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
            }
        });
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored history and hides its header, list and clear button, without
                // rebuilding the adapter.
                BaseConfig.removeSearchHistory(SearchActivity.this);
                history_list.setVisibility(View.GONE);
                history_text.setVisibility(View.GONE);
                clearHistory.setVisibility(View.GONE);

            }
        });
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same empty-text check and the same steps as the keyboard search action.
                if(input.getText().length() <= 0) return;
                loading.show();
                result.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                history.setVisibility(View.GONE);
                startSearch();
            }
        });
        history.setOnTouchListener(new View.OnTouchListener() {
            // Start point of the current touch, kept between events
            float x1 = 0;
            float y1 = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    float x2 = event.getX();
                    float y2 = event.getY();
                    // With an empty input, a drag of more than 750 pixels on either axis from the
                    // touch-down point returns to the plain header and hides the keyboard, as in
                    // the unfocused start state. Returning false leaves the event to the scroll
                    // view so it still scrolls.
                    if(input.getText().length() <= 0 && (Math.abs(x2-x1) > 750 || Math.abs(y2-y1) > 750)){
                        content.setVisibility(View.VISIBLE);
                        content_focus.setVisibility(View.GONE);
                        close.setVisibility(View.GONE);
                        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-blank text after trimming fetches suggestions on every change. Blank text hides
            // results and suggestions and shows history read fresh from storage.
            if(input.getText().toString().trim().length() > 0){
                close.setVisibility(View.VISIBLE);
                searchTip();
            }
            else{
                close.setVisibility(View.GONE);
                history.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                loadingSearchHistory();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };
    private SearchHistoryAdapter.RemoveClick searchHistoryClick = new SearchHistoryAdapter.RemoveClick() {
        @Override
        public void removeClick(View view, int index) {

            // The entry is removed by its text, found by index in history_arr, and the list is
            // then rebuilt from storage rather than from the returned array.
            history_arr = BaseConfig.removeStrInSearchHistory(SearchActivity.this, history_arr[index]);
            loadingSearchHistory();
        }
    };
    /**
     * Sends the current text for suggestions. An empty answer falls back to the history view;
     * otherwise each returned string becomes one row of the suggestion list.
     */
    public void searchTip(){
        searchModel.getSearchTip(input.getText().toString(), new OnNewResponseListener<List<String>>() {
            @Override
            public void OnSuccessCallback(List<String> model) throws JSONException {
                if(model.size() <= 0){
                    history.setVisibility(View.VISIBLE);
                    loadingSearchHistory();
                    tip.setVisibility(View.GONE);
                    return;
                }
                history.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                List<Map<String,String>> data = new ArrayList<>();
                for(int i = 0;i < model.size();i++){
                    Map<String,String> map = new HashMap<>();
                    map.put("name", model.get(i));
                    data.add(map);
                }
                SimpleAdapter adapter = new SimpleAdapter(SearchActivity.this, data, R.layout.activity_search_tip_item,
                        new String[]{"name"},
                        new int[]{R.id.search_tip_item_content});
                tip_list.setAdapter(adapter);
                // The adapter and this listener are set together from the same answer, so a tapped
                // position picks the string shown on that row.
                tip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setInputValue(model.get(position));

                        loading.show();
                        result.setVisibility(View.VISIBLE);
                        tip.setVisibility(View.GONE);
                        history.setVisibility(View.GONE);
                        startSearch();
                    }
                });
            }
            @Override
            public void OnFailedCallback(String e) {
                // A failed suggestion request only shows a short text dialog; the visible lists
                // stay as they were.
                TipDialog.TipDialog(SearchActivity.this, Constant.TIP_ONLY_TEXT, e, 1500);
            }
        });
    }
    /**
     * Adds one padded, rounded chip per hotStr label to the wrapping layout. Tapping a chip fills
     * the input with its own text, switches to the editing header and runs a search.
     */
    public void loadingHotSearch(){
        for (int i = 0; i < hotStr.length; i++) {
            TextView textView = new TextView(hotSearch.getContext());
            int padding10 = QMUIDisplayHelper.dp2px(SearchActivity.this, 10);
            int padding3 = QMUIDisplayHelper.dp2px(SearchActivity.this, 3);
            textView.setPadding(padding10, padding3, padding10, padding3);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_999));
            textView.setText(hotStr[i]);
            textView.setBackground(getDrawable(R.drawable.shape_corners_8_solid_gray2));
            hotSearch.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loading.show();
                    setInputValue(textView.getText().toString());
                    content_focus.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    result.setVisibility(View.VISIBLE);
                    tip.setVisibility(View.GONE);
                    history.setVisibility(View.GONE);
                    startSearch();
                }
            });
        }
    }
    public void loadingSearchHistory(){
        // History is reread from storage on each call and gets a new adapter. With nothing stored,
        // the header, list and clear button are hidden and no adapter is set.
        history_arr = BaseConfig.getSearchHistory(this);
        if(history_arr.length <= 0){
            history_text.setVisibility(View.GONE);
            history_list.setVisibility(View.GONE);
            clearHistory.setVisibility(View.GONE);
            return;
        }
        history_text.setVisibility(View.VISIBLE);
        history_list.setVisibility(View.VISIBLE);
        clearHistory.setVisibility(View.VISIBLE);
        // The remove callback goes in with the adapter, so a remove tap calls searchHistoryClick
        // with the row index.
        searchHistoryAdapter = new SearchHistoryAdapter(this, history_arr, searchHistoryClick);
        history_list.setAdapter(searchHistoryAdapter);
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loading.show();
                result.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                history.setVisibility(View.GONE);
                // The history array is read again at tap time, so the row maps to the array loaded
                // most recently.
                setInputValue(history_arr[position]);
                startSearch();
            }
        });
    }
    public void setInputValue(String key){
        // The watcher is detached while the text is set, so filling the input from a suggestion,
        // history entry or hot label neither fetches suggestions nor reloads history; it is
        // attached again at the end.
        input.removeTextChangedListener(textWatcher);
        input.setText(key);
        // Clearing focus here stops the input from keeping the editing cursor once a search has
        // been chosen.
        input.clearFocus();
        close.setVisibility(View.VISIBLE);
        input.addTextChangedListener(textWatcher);
    }
    /**
     * Pages are built on demand through getPageView and removed from the container when the pager
     * destroys them. The view cached in mPageMap outlives that removal and is added back when the
     * page returns.
     */
    private PagerAdapter resultAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContentPage page = ContentPage.getPage(position);
            View view = getPageView(page,position);
            view.setTag(page);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public int getItemPosition(Object object) {
            // Views tagged with a page below mCurrentItemCount keep their place on a data change.
            // With a count of 7, every tagged page stays and only an untagged view is dropped.
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                if (((ContentPage) tag).getPosition() < mCurrentItemCount) {
                    return POSITION_UNCHANGED;
                } else {
                    return POSITION_NONE;
                }
            }
            return POSITION_NONE;
        }
    };

    /**
     * Maps pager positions 0 to 6 to keys for mPageMap and tags for the page views.
     */
    public enum ContentPage {
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4),
        Item6(5),
        Item7(6);
        private final int position;
        ContentPage(int position) {
            this.position = position;
        }
        /**
         * Any position outside 0 to 6 falls back to Item1, the combined page; for example,
         * getPage(9) returns Item1.
         */
        public static ContentPage getPage(int position) {
            switch (position){
                case 0:
                    return Item1;
                case 1:
                    return Item2;
                case 2:
                    return Item3;
                case 3:
                    return Item4;
                case 4:
                    return Item5;
                case 5:
                    return Item6;
                case 6:
                    return Item7;
                default:
                    return Item1;
            }
        }
        public int getPosition() {
            return position;
        }
    }
    private View getPageView(ContentPage page,int position) {
        // Returns the cached view when the page has one. Otherwise it builds the view, starts its
        // requests and caches it before any answer arrives, so a second call for the same page
        // does not search again.
        View view = mPageMap.get(page);
        if (view == null) {
            loading.show();
            if(position == 0){
                // Position 0 is the combined page: a scroll view holding one vertical layout, into
                // which one section per category is later added.
                ScrollView scrollView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.activity_search_result_all, null);
                scrollView.setForegroundGravity(Gravity.CENTER);
                LinearLayout linearLayout = new LinearLayout(scrollView.getContext());
                linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_white));
                linearLayout.setPadding(15,15,15,15);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(linearLayout);
                // Sections arrive from six independent requests in any order, so each answer is
                // parked here under its tab index (1 to 6), with null for a category that returned
                // nothing or failed. Nothing is added to the layout until every category has
                // answered, which keeps the sections in tab order rather than arrival order.
                Map<Integer,NoScrollListView> map_all = new HashMap<>();
                // The loop starts at 1 to skip the combined label itself. Each category is asked
                // for page 1 with 5 items, apart from the paged lists.
                for(int i = 1;i < result_type.length;i++){
                    String search_name = result_type[i];
                    // pos copies i so that each callback keeps its own category index for map_all
                    // and for the footer jump.
                    int pos = i;
                    searchModel.search(search_name, input.getText().toString(), 1, 5, new OnNewResponseListener<List<SearchModel>>() {
                        @Override
                        public void OnSuccessCallback(List<SearchModel> model) throws JSONException {
                            List<Map<String, String>> data_arr = new ArrayList<>();
                            if (model.size() > 0) {
                                for(int j = 0;j < model.size();j++){
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("imgUrl", model.get(j).getImageUrl());
                                    map.put("title", model.get(j).getTitle());
                                    map.put("text", model.get(j).getType());
                                    map.put("go", String.valueOf(model.get(j).getGoTo()));
                                    data_arr.add(map);
                                }
                                NoScrollListView listView = new NoScrollListView(linearLayout.getContext());
                                TextView title = new TextView(listView.getContext());
                                title.setText(search_name);
                                title.setTextSize(16);
                                title.setPadding(QMUIDisplayHelper.dp2px(SearchActivity.this, 15), 0, 0, QMUIDisplayHelper.dp2px(SearchActivity.this, 10));
                                // The header becomes row 0 of this list, so data rows start at
                                // position 1.
                                listView.addHeaderView(title);
                                TextView more = new TextView(listView.getContext());
                                more.setText("查看更多");
                                more.setGravity(Gravity.CENTER);
                                more.setTextColor(getResources().getColor(R.color.gray_999));
                                more.setPadding(0, QMUIDisplayHelper.dp2px(SearchActivity.this, 15), 0, QMUIDisplayHelper.dp2px(SearchActivity.this, 10));
                                listView.addFooterView(more);
                                more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The footer jumps the pager to this category's own tab,
                                        // where the full paged list lives.
                                        result_view.setCurrentItem(pos, false);
                                    }
                                });
                                SimpleAdapter adapter = new SimpleAdapter(SearchActivity.this, data_arr,
                                        R.layout.activity_search_result_item,
                                        new String[]{"imgUrl", "title", "text"},
                                        new int[]{R.id.search_result_item_img,
                                                R.id.search_result_item_text,
                                                R.id.search_result_item_go
                                        });
                                listView.setAdapter(adapter);
                                // Image cells load through GlideImagesUtil from the URL string;
                                // returning false for other views leaves SimpleAdapter to set
                                // their text.
                                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                                    @Override
                                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                                        if(view instanceof ImageView){
                                            ImageView image = (ImageView) view;
                                            GlideImagesUtil.with(SearchActivity.this, data.toString(), image, 20);
                                            return true;
                                        }
                                        else return false;
                                    }
                                });
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Header and footer are TextViews, so this check keeps
                                        // taps on them away from the lookup. Position minus 1
                                        // skips the header; tapping position 1 opens data_arr
                                        // entry 0.
                                        if(view instanceof RelativeLayout){
                                            gotoIntent(search_name, data_arr.get(position-1).get("go").toString());
                                        }
                                    }
                                });
                                map_all.put(pos, listView);
                                Log.d(TAG, "OnSuccessCallback: 结果数据1111111111：" + result_type[pos]);
                            } else {
                                map_all.put(pos, null);
                            }
                            // Once all six categories have answered, with a list or a parked null,
                            // the sections are added by key 1 to 6. Answers that arrive in the
                            // order 3, 1, 6, 2, 5, 4 are still laid out 1 through 6, and the
                            // dialog closes after the last key.
                            if(map_all.size() >= result_type.length-1){
                                for(int k = 0;k < map_all.size();k++){
                                    if(map_all.get(k+1) != null)
                                        linearLayout.addView(map_all.get(k+1));
                                    if(k == map_all.size()-1)
                                        loading.dismiss();
                                }
                            }
                        }

                        @Override
                        public void OnFailedCallback(String e) {
                            TipDialog.TipDialog(SearchActivity.this, Constant.TIP_ONLY_TEXT, "搜索失败：" + e, 1500);
                            // Parked as a category that returned nothing, so the other sections
                            // still show and the loading dialog closes.
                            try {
                                OnSuccessCallback(new ArrayList<SearchModel>());
                            } catch (JSONException ignored) {
                            }
                        }
                    });
                }
                // The scroll view is cached and returned at once, while still empty; the callbacks
                // above fill it in later.
                mPageMap.put(page, scrollView);
                return scrollView;
            } else{
                // Every other position shows one category as a growing list inside a padded
                // layout. The first initData call requests page 1 right away.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_white));
                linearLayout.setPadding(15,15,15,15);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                ListView listView = new ListView(linearLayout.getContext());
                List<Map<String, Object>> data_arr = new ArrayList<>();
                initData(position, linearLayout, listView, data_arr);
                linearLayout.addView(listView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                        // This list has no header, so row indexes data_arr directly.
                        gotoIntent(result_type[position], data_arr.get(row).get("go").toString());
                    }
                });
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Each time the scroll state changes while the last row is visible and no
                        // page of this tab is being requested, the next page is requested.
                        int lastIndex = view.getLastVisiblePosition();
                        if (!pageLoading_arr[position] && lastIndex == view.getCount() -1) {
                            initData(position, linearLayout, listView, data_arr);

                        }
                    }
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                // Cached like the combined page, so its scroll listener and data_arr keep serving
                // this tab until the next startSearch.
                mPageMap.put(page, linearLayout);
                return linearLayout;
            }
        }
        return view;
    }
    /**
     * Requests the next page of one category, 15 items at a time. An empty first page shows a
     * notice. Any other answer with rows appends them to data_arr and advances that tab's page
     * number.
     */
    public void initData(int pos, LinearLayout linearLayout, ListView listView, List<Map<String, Object>> data_arr) {
        // The page indexes of the search this request belongs to. A new search replaces them, and
        // an answer for an earlier search is then dropped.
        final int[] pages = pageIndex_arr;
        // Set before sending so the scroll listener does not request another page while this one
        // is pending; both callbacks clear it again for the current search.
        pageLoading_arr[pos] = true;
        searchModel.search(result_type[pos], input.getText().toString(), pageIndex_arr[pos], 15, new OnNewResponseListener<List<SearchModel>>() {
            @Override
            public void OnSuccessCallback(List<SearchModel> model) throws JSONException {
                if (pages != pageIndex_arr) return;
                pageLoading_arr[pos] = false;
                // An empty first page centres a no-results notice in the layout under the list. An
                // empty later page leaves the page number as it was, so the next qualifying scroll
                // asks for the same page again.
                if (pageIndex_arr[pos] == 1 && model.size() <= 0) {
                    linearLayout.setGravity(Gravity.CENTER);
                    TextView textView = new TextView(linearLayout.getContext());
                    textView.setText("没有搜索到相关内容");
                    textView.setGravity(Gravity.CENTER);
                    linearLayout.addView(textView);
                }
                else {
                    if(model.size() <= 0) return;
                    // Advanced before the rows are added: after page 1 arrives with rows, the next
                    // request asks for page 2.
                    pageIndex_arr[pos] = pageIndex_arr[pos] + 1;
                    for(int i = 0;i < model.size();i++){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("imgUrl", model.get(i).getImageUrl());
                        map.put("title", model.get(i).getTitle());
                        map.put("text", model.get(i).getType());
                        map.put("go", model.get(i).getGoTo());
                        data_arr.add(map);
                    }
                    // The first non-empty page creates the adapter over data_arr. Later pages only
                    // add to that same list, so a change notice is enough to show them.
                    if(adapters[pos] == null){
                        adapters[pos] = new SimpleAdapter(SearchActivity.this, data_arr,
                                R.layout.activity_search_result_item,
                                new String[]{"imgUrl", "title", "text"},
                                new int[]{R.id.search_result_item_img,
                                        R.id.search_result_item_text,
                                        R.id.search_result_item_go
                                });
                        listView.setAdapter(adapters[pos]);
                        // Same image binding as the combined page: image cells go through
                        // GlideImagesUtil, and other views fall back to SimpleAdapter's text
                        // binding.
                        adapters[pos].setViewBinder(new SimpleAdapter.ViewBinder() {
                            @Override
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                if(view instanceof ImageView){
                                    ImageView image = (ImageView) view;
                                    GlideImagesUtil.with(SearchActivity.this, data.toString(), image, 20);
                                    return true;
                                }
                                else return false;
                            }
                        });
                    } else{
                        adapters[pos].notifyDataSetChanged();
                    }
                }
                loading.dismiss();
            }

            @Override
            public void OnFailedCallback(String e) {
                // The same identity check as on success: a failure from an older search changes
                // neither the loading flag nor the dialog of the current one.
                if (pages != pageIndex_arr) return;
                pageLoading_arr[pos] = false;
                loading.dismiss();
                TipDialog.TipDialog(SearchActivity.this, Constant.TIP_ONLY_TEXT, "搜索失败：" + e, 1500);
            }
        });
    }
    /**
     * Opens the detail screen for a category label. Every branch except the article one parses id
     * as an int, so a non-numeric id throws NumberFormatException. A label with no case, such as
     * the combined label at index 0, does nothing.
     */
    public void gotoIntent(String type, String id){
        switch (type){
            case "咨询师":
                Intent teacherIntent = new Intent(SearchActivity.this, TeacherActivity.class);
                teacherIntent.putExtra("id", Integer.parseInt(id));
                startActivity(teacherIntent);
                break;
            case "测试":
                Intent computerIntent = new Intent(SearchActivity.this, ComputerDetailActivity.class);
                computerIntent.putExtra("id", Integer.parseInt(id));
                startActivity(computerIntent);
                break;
            case "文章":
                // Articles open in the web view activity at an address built by appending the raw
                // id string, so this branch does no parsing.
                Intent articleIntent = new Intent(SearchActivity.this, WebViewActivity.class);
                articleIntent.putExtra("url", "https://account.searchapp.example/AppPage/ArticleDetail?id=" + id);
                startActivity(articleIntent);
                break;
            case "快答":
                Intent kuaiDaIntent = new Intent(SearchActivity.this, KuaiDaDetailActivity.class);
                kuaiDaIntent.putExtra("id", Integer.parseInt(id));
                startActivity(kuaiDaIntent);
                break;
            case "命稿":
                Intent mingGaoIntent = new Intent(SearchActivity.this, MingGaoDetailActivity.class);
                mingGaoIntent.putExtra("id", Integer.parseInt(id));
                startActivity(mingGaoIntent);
                break;
            case "工具":
                // Tool results are opened by UniAppUtil with the parsed id instead of through an
                // activity intent.
                new UniAppUtil().openUniAppWithId(Integer.parseInt(id), this);
                break;
        }
    }
}
