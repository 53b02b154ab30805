/*
 * Builds the consultant home screen: a grid of ten topic shortcuts, a five-tab pager whose pages
 * each list masters plus one ming gao card fetched for that tab's id, and a ranked hot-topic list,
 * with taps opening other activities. onActivityCreated runs setup in a fixed order: view lookup
 * and grid data, click wiring, grid adapter, tabs and pager, then the hot-topic request. Pager
 * pages are built lazily by the adapter through getPageView. getPageView reads the shared titleId
 * field that instantiateItem sets just before the call. Each built page is cached in mPageMap, so
 * later visits reuse it without new requests. Network results arrive through OnNewResponseListener
 * callbacks, and each success handler returns early once the fragment has no context.
 */
package com.priravan.sbb.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.priravan.sbb.R;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.DaShiModel;
import com.priravan.sbb.models.ProductModel;
import com.priravan.sbb.ui.activity.ArticleActivity;
import com.priravan.sbb.ui.activity.CustomAskActivity;
import com.priravan.sbb.ui.activity.DaShiListActivity;
import com.priravan.sbb.ui.activity.KuaiDaDetailActivity;
import com.priravan.sbb.ui.activity.KuaiDaListActivity;
import com.priravan.sbb.ui.activity.MingGaoDetailActivity;
import com.priravan.sbb.ui.activity.SearchActivity;
import com.priravan.sbb.ui.activity.TeacherActivity;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.NumberCalculationUtil;
import com.priravan.sbb.weight.UnderlineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ConsultantFragment extends Fragment {
    private static final String TAG = "ConsultantFragment";
    private ViewPager mContentViewPager;
    /**
     * These views are looked up in init, and click(), initTabAndPager() and hotTopic() all
     * dereference them, so init has to run before those.
     */
    private LinearLayout qusView, askView, mingGaoView, hotTopicView, recommend, search;
    private ImageView removeAd;
    private QMUITabSegment mTabSegment;
    private GridView tagsView;

    /**
     * Parallel to mAppIds and mAppIcons: grid position i takes its name from here, its id from
     * mAppIds and its icon from mAppIcons, so all three must keep the same length and order; e.g.
     * tapping position 1 sends 事业财运 with id 5.
     */
    private String[] mAppNames = {"婚恋感情", "事业财运", "命运详批", "八字合婚", "孕育健康", "占卜算卦", "流年运势", "升学求学", "起名改名", "查看全部"};
    private int[] mAppIds = {2, 5, 4, 1, 7, 18, 3, 6, 9, 0};
    private int[] mAppIcons = {
            R.drawable.icon_hlgq,
            R.drawable.icon_sycy,
            R.drawable.icon_myxp,
            R.drawable.icon_bzhh,
            R.drawable.icon_yyjk,
            R.drawable.icon_zbsg,
            R.drawable.icon_lnys,
            R.drawable.icon_sxqx,
            R.drawable.icon_qmgm,
            R.drawable.icon_ckqb
    };
    /**
     * Each row is a map with keys icon and name, filled in init and matched by those keys in
     * initTags's SimpleAdapter.
     */
    private List<Map<String,Object>> tagsList = new ArrayList<>();

    private DaShiModel daShiModel = new DaShiModel();
    private ProductModel productModel = new ProductModel();

    // Tab页签
    private String[] titleList = {"婚恋感情", "事业财运", "命运详批", "八字合婚", "流年运势"};
    /**
     * Parallel to titleList: tab position p requests data with titleIds[p]; e.g. the third tab
     * (position 2) uses id 4.
     */
    private int[] titleIds = {2, 5, 4, 1, 3};
    /**
     * Written by instantiateItem just before getPageView reads it, so it holds the id of the page
     * being built; the initial 1 is overwritten before any read.
     */
    private int titleId = 1;

    /**
     * Item1 has position 0, so the pager opens on the first tab.
     */
    private ContentPage mDestPage = ContentPage.Item1;
    /**
     * Page count reported by the adapter; it matches the five titles, and getItemPosition drops
     * any page whose position reaches it.
     */
    private int mCurrentItemCount = 5;
    /**
     * Keyed by ArticleActivity.ContentPage, not this class's enum; holds one built view per page
     * so rebuilding a page reuses it.
     */
    private Map<ArticleActivity.ContentPage, View> mPageMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_consultant, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init comes first because every later step reads the views it finds, and initTags also
        // needs the tagsList rows init adds; hotTopic only starts a request, so its rows appear
        // later.
        init();
        click();
        initTags();
        initTabAndPager();
        hotTopic();
    }

    public void init(){
        // getView() is set here because onActivityCreated runs after onCreateView has returned the
        // layout.
        tagsView = getView().findViewById(R.id.consultant_tags);

        // Loops over mAppIcons.length, so mAppNames must be at least as long.
        for(int i=0;i<mAppIcons.length;i++){
            Map<String,Object> item = new HashMap<>();
            item.put("icon",mAppIcons[i]);
            item.put("name",mAppNames[i]);
            tagsList.add(item);
        }

        mContentViewPager = (ViewPager) getView().findViewById(R.id.consultant_contentViewPager);
        mTabSegment = (QMUITabSegment) getView().findViewById(R.id.consultant_tabSegment);
        hotTopicView = getView().findViewById(R.id.consultant_hot);
        qusView = getView().findViewById(R.id.consultant_question);
        askView = getView().findViewById(R.id.consultant_ask);
        mingGaoView = getView().findViewById(R.id.consultant_minggao);
        removeAd = getView().findViewById(R.id.consultant_remove_ad);
        recommend = getView().findViewById(R.id.consultant_recommend);
        search = getView().findViewById(R.id.consultant_search);
    }

    public void click(){
        qusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CustomAskActivity.class);
                intent.putExtra("daShiId",-1);
                startActivity(intent);
            }
        });
        // This listener and the ming gao one below open the same list activity and differ only in
        // the type extra.
        askView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), KuaiDaListActivity.class);
                intent.putExtra("type", "全部");
                startActivity(intent);
            }
        });
        mingGaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), KuaiDaListActivity.class);
                intent.putExtra("type", "命稿");
                startActivity(intent);
            }
        });
        // 删除广告模块
        removeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE hides the recommend block and frees its layout space; nothing in this
                // fragment shows it again.
                recommend.setVisibility(View.GONE);
            }
        });
        // 搜索跳转
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("focus", true);
                startActivity(intent);
            }
        });
    }

    // ***** Tab切换页 *****
    public enum ContentPage {
        /**
         * Only mDestPage uses this enum here; the pager adapter and page cache use
         * ArticleActivity.ContentPage instead.
         */
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4);
        private final int position;

        /**
         * Positions 0 to 4 map to Item1 to Item5; any other value, e.g. 7 or -1, falls back to
         * Item1.
         */
        public static ContentPage getPage(int position) {
            switch (position) {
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
                default:
                    return Item1;
            }
        }

        ContentPage(int p) {
            position = p;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * 业务功能模块
     */
    public void initTags(){
        // The icon values are drawable ids stored as ints, which SimpleAdapter sets as image
        // resources; name goes to the text view.
        SimpleAdapter sa = new SimpleAdapter(getContext(), tagsList, R.layout.fragment_consultant_tags_item,
                new String[] { "icon", "name" }, new int[] { R.id.consultant_tags_item_image, R.id.consultant_tags_item_name });
        tagsView.setAdapter(sa);
        tagsView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the grid position and indexes both parallel arrays; e.g. the last cell (9)
                // sends 查看全部 with id 0.
                Intent intent = new Intent(getContext(), DaShiListActivity.class);
                intent.putExtra("tagName",mAppNames[i]);
                intent.putExtra("tagId",mAppIds[i]);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化Tab和viewPager
     */
    private void initTabAndPager() {
        // setCurrentItem runs without animation, at position 0 from mDestPage.
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);
        // tab初始化
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        // 设置颜色
        tabBuilder.setColor(Color.parseColor("#FF000000"), Color.parseColor("#4c7df4"));
        // All tabs come from the same builder, so they share the two colours set above; their text
        // and order follow titleList.
        for (int i = 0; i < titleList.length; i++) {
            mTabSegment.addTab(tabBuilder
                    .setText(titleList[i])
                    .build(getContext()));
        }
        // 16dp converted to pixels, used both as the gap between scrolling tabs and as the
        // segment's left and right padding.
        int space = QMUIDisplayHelper.dp2px(getContext(), 16);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, false));

        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // Tabs were already added from titleList above; this links selection and swipes between
        // the segment and the pager.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
    }

    /**
     * tab和ViewPager关联的adapter
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Must precede getPageView, which reads titleId for its requests; e.g. position 3 sets
            // id 1.
            titleId = titleIds[position];
            ArticleActivity.ContentPage contentPage = ArticleActivity.ContentPage.getPage(position);
            View contentView = getPageView(contentPage);
            // The tag lets getItemPosition recognise this page later.
            contentView.setTag(contentPage);
            container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here lets a cached page from mPageMap be added to the container
            // again when its position is rebuilt.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Positions below mCurrentItemCount stay unchanged, so with a count of 5 all pages 0
            // to 4 are kept; untagged views are always rebuilt.
            Object tag = ((View) object).getTag();
            if (tag instanceof ArticleActivity.ContentPage) {
                ArticleActivity.ContentPage contentPage = (ArticleActivity.ContentPage) tag;
                if (contentPage.getPosition() >= mCurrentItemCount) {
                    return POSITION_NONE;
                } else {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }
    };

    /**
     * 大师列表绑定，明稿绑定
     * @param contentPage 对应的页签
     * @return page
     */
    private View getPageView(ArticleActivity.ContentPage contentPage) {
        // Only the first build of a page sends requests; later calls return the stored view, so
        // each page fetches its data once while mPageMap holds it.
        View page = mPageMap.get(contentPage);
        if (page == null) {
            LinearLayout layout = new LinearLayout(getContext());
            page = layout;
            layout.setBackground(getResources().getDrawable(R.drawable.shape_corners_15_solid_white));
            // These values are raw pixels, not dp.
            layout.setPadding(15, 15, 15, 15);
            layout.setOrientation(LinearLayout.VERTICAL);
            // 大师排行
            ListView listView = new ListView(layout.getContext());
            // 初始化数据
            List<Map<String, Object>> itemList = new ArrayList<>();

            // Asks for the masters of this page's titleId; the failure handler is empty, so on
            // error the list stays without rows.
            daShiModel.getDaShiList(1, 3, "", titleId, 0, 3, -1, new OnNewResponseListener<List<DaShiModel>>() {
                @Override
                public void OnSuccessCallback(List<DaShiModel> response) throws JSONException {
                    // Stops when the fragment has left its activity before the response arrived,
                    // since building the adapter needs a context.
                    if(getContext() == null) return;
                    //获取大师列表，循环放到UI中
                    for (int i = 0; i < response.size(); i++) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("id", response.get(i).getId());
                        item.put("head", response.get(i).getHeadImageUrl());
                        item.put("name", response.get(i).getName());
                        // The answer count is passed to NumberCalculationUtil with 10000 and 1,
                        // and the result is suffixed with w次互动.
                        item.put("count", NumberCalculationUtil.DivisionWithTDec(response.get(i).getAnswerCount(), 10000, 1) + "w次互动");
                        item.put("address", response.get(i).getLocation());
                        item.put("year", "从业"+response.get(i).getWorkYear()+"年");
                        item.put("des", response.get(i).getWorkAptitude());
                        item.put("skilled", "擅长 "+response.get(i).getLabel());

                        itemList.add(item);
                    }

                    final SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), itemList, R.layout.activity_dashi_item
                            , new String[]{"head", "name", "count", "address", "year", "des", "skilled"},
                            new int[]{R.id.dashi_head, R.id.dashi_name, R.id.dashi_count, R.id.dashi_address, R.id.dashi_year, R.id.dashi_des, R.id.dashi_skilled});
                    // ListView shows its footer only through the adapter set here, so the ming gao
                    // card appears once this list has arrived.
                    listView.setAdapter(simpleAdapter);
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                            // Head values that contain http are loaded through GlideImagesUtil and
                            // reported as handled; returning false leaves every other value to
                            // SimpleAdapter's default binding.
                            if ((view instanceof ImageView) && (String.valueOf(data).indexOf("http") > -1)) {
                                ImageView iv = (ImageView) view;
                                GlideImagesUtil.with(getContext(), data.toString(), iv,true);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                @Override
                public void OnFailedCallback(String errorResponse) {

                }
            });

            // 明稿
            LinearLayout ad = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_consultant_minggao_item, null);
            // Uses the same titleId as the master list; the id stored as the title's tag is what a
            // footer tap later reads.
            productModel.getMingGaoByProductId(titleId,new OnNewResponseListener<ProductModel>(){
                @Override
                public void OnSuccessCallback(ProductModel response) throws JSONException {
                    // Same detached-fragment guard as above; the footer views stay empty if it
                    // returns.
                    if(getContext() == null) return;
                    ImageView image = ad.findViewById(R.id.consultant_minggao_image);
                    GlideImagesUtil.with(getContext(), response.getBannerImageUrl(), image,20);
                    TextView title = ad.findViewById(R.id.consultant_minggao_title);
                    title.setText(response.getName());
                    title.setTag(response.getId());
                    TextView des = ad.findViewById(R.id.consultant_minggao_des);
                    des.setText(response.getDescription());
                }

                @Override
                public void OnFailedCallback(String errorResponse) {

                }
            });

            // The footer is added here straight away, while the adapter is only set in the
            // master-list callback.
            listView.addFooterView(ad);
            layout.addView(listView);
            mPageMap.put(contentPage, page);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The test relies on master rows having a ConstraintLayout root and the footer
                    // being the LinearLayout inflated above.
                    if(view instanceof ConstraintLayout){
                        Intent intent = new Intent(getContext(), TeacherActivity.class);
                        // With no header view, i indexes itemList directly; the stored id is
                        // turned back into an int through its string form.
                        intent.putExtra("id",Integer.parseInt(itemList.get(i).get("id").toString()));
                        startActivity(intent);
                    }
                    // 明稿位于大师列表之后
                    else if(view instanceof LinearLayout){
                        // Only the footer's position equals itemList.size(); with three masters
                        // the rows are 0 to 2 and the footer is 3. The id comes from the tag set
                        // on the title when the ming gao request succeeded, so before that the tap
                        // does nothing.
                        if(i == itemList.size() && view.findViewById(R.id.consultant_minggao_title).getTag() != null){
                            int id = Integer.parseInt(view.findViewById(R.id.consultant_minggao_title).getTag().toString());
                            Intent intent = new Intent(getContext(), MingGaoDetailActivity.class);
                            intent.putExtra("id",id);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        return page;
    }

    /**
     * 热门课题加载
     */
    public void hotTopic(){
        // The failure handler is empty, so on error hotTopicView gets no rows.
        productModel.getKuaiDaList(1,10,"",0,new OnNewResponseListener<List<ProductModel>>(){
            @Override
            public void OnSuccessCallback(List<ProductModel> response) throws JSONException {
                // A fragment that has left its activity has no context to build the rows with.
                if(getContext() == null) return;
                // Rows are appended to hotTopicView in response order, and row i is ranked i + 1.
                for(int i =0;i<response.size();i++){
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.consultant_hot_item, null);

                    // 标题
                    ((TextView)itemView.findViewById(R.id.hot_title)).setText(response.get(i).getName());
                    // 序号
                    UnderlineTextView sort = ((UnderlineTextView)itemView.findViewById(R.id.hot_sort));
                    // Pads ranks below 10 with a zero: i = 0 shows 01, i = 8 shows 09 and i = 9
                    // shows 10.
                    sort.setText((i+1>9?"":"0")+(i+1));
                    // 前三名使用不同颜色
                    if(i == 0){
                        // setParam receives a colour resource id, while setTextColor gets the
                        // colour already resolved from resources.
                        sort.setParam(R.color.blue);
                        sort.setTextColor(getResources().getColor(R.color.primary));
                    }else if (i == 1) {
                        sort.setParam(R.color.yellow2);
                        sort.setTextColor(getResources().getColor(R.color.yellow));
                    }else if(i == 2){
                        sort.setParam(R.color.red2);
                        sort.setTextColor(getResources().getColor(R.color.red));
                    }else{
                        sort.setParam(R.color.gray);
                        sort.setTextColor(getResources().getColor(R.color.gray_999));
                    }

                    hotTopicView.addView(itemView);

                    // Copied into a final local so each row's listener opens its own topic rather
                    // than reading the loop index later.
                    final int id = response.get(i).getId();
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), KuaiDaDetailActivity.class);
                            intent.putExtra("id",id);
                            startActivity(intent);
                        }
                    });
                }

            }

            @Override
            public void OnFailedCallback(String errorResponse) {

            }
        });
    }
}
