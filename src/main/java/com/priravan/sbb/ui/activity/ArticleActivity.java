/*
 * Shows fifteen article categories as scrollable tabs over a ViewPager, each page holding its own
 * paged ListView of articles. onCreate runs init, which fills titleList and tagIdList and picks
 * the start page from the intent's tagId, then initTabAndPager, then click. The pager adapter
 * builds pages lazily through getPageView, which caches one view and one PageMsg per ContentPage.
 * loadingData appends each fetched page to that PageMsg's itemList, and initData requests the next
 * page when the list is scrolled to its last row.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.priravan.sbb.R;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ArticleModel;
import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 文章模块
 */
public class ArticleActivity extends AppCompatActivity {

    private static final String TAG = "ArticleActivity";

    private RelativeLayout back;

    private ViewPager mContentViewPager;
    private QMUITabSegment mTabSegment;

    private TextView title;

    private ArticleModel articleModel;

    /**
     * Holds the intent's tagId at first, then is reassigned in instantiateItem to the id of the
     * page being built; getPageView copies it into the new PageMsg, so those two calls must stay
     * in that order.
     */
    private int tagId;

    /**
     * Caches pages by ContentPage so a page removed by destroyItem is re-added with its loaded
     * list instead of being inflated and fetched again; mPageMsgMap holds the matching paging
     * state.
     */
    private Map<ContentPage, View> mPageMap = new HashMap<>();
    private Map<ContentPage, PageMsg> mPageMsgMap = new HashMap<>();
    /**
     * Replaced in init by the page matching the intent's tagId; it is only used to pick the
     * ViewPager's first item.
     */
    private ContentPage mDestPage = ContentPage.Item2;

    /**
     * Page count returned by the adapter; 15 matches the sizes of titleList, tagIdList and
     * ContentPage, and getItemPosition drops any page whose position reaches it.
     */
    private int mCurrentItemCount = 15;

    private List<String> titleList;

    private List<Object> tagIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        mContentViewPager = (ViewPager) findViewById(R.id.article_contentViewPager);
        mTabSegment = (QMUITabSegment) findViewById(R.id.article_tabSegment);

        // init must run before initTabAndPager, which needs titleList, tagIdList and mDestPage,
        // and before click, which needs back.
        init();

        initTabAndPager();

        click();

    }

    private void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(){
        back = findViewById(R.id.article_back);
        articleModel = new ArticleModel();
        title = findViewById(R.id.article_title);
        titleList = new ArrayList<>();
        titleList.add("爱情宝典");
        titleList.add("职场经验");
        titleList.add("趋吉运程");
        titleList.add("家庭健康");
        titleList.add("国学课堂");
        titleList.add("紫薇斗数");
        titleList.add("识人奥秘");
        titleList.add("姓名解析");
        titleList.add("生日信息");
        titleList.add("星座趣事");
        titleList.add("地支生肖");
        titleList.add("解压放松");
        titleList.add("原生家庭");
        titleList.add("趣味塔罗");
        titleList.add("个人成长");
        // Ids are matched to titles by index, e.g. position 1 pairs the second title with 1334, so
        // both lists must keep the same order and length.
        tagIdList = new ArrayList<>();
        tagIdList.add(1284);
        tagIdList.add(1334);
        tagIdList.add(1338);
        tagIdList.add(1340);
        tagIdList.add(1343);
        tagIdList.add(1344);
        tagIdList.add(1346);
        tagIdList.add(1348);
        tagIdList.add(1350);
        tagIdList.add(1352);
        tagIdList.add(1354);
        tagIdList.add(1356);
        tagIdList.add(1358);
        tagIdList.add(1360);
        tagIdList.add(1362);
        // A missing extra falls back to 1284, the first id, so the first page is shown.
        tagId =getIntent().getIntExtra("tagId",1284);
        if (!getIntent().getStringExtra("tagName").equals("全部文章"))
            title.setText(getIntent().getStringExtra("tagName"));
        // indexOf boxes tagId to an Integer, which equals the stored Integer values. Example:
        // tagId 1338 gives index 2 and so Item3; an id not in the list gives -1, which getPage
        // maps to Item1.
        mDestPage =ContentPage.getPage(tagIdList.indexOf(tagId));
    }

    private void initTabAndPager() {
        mContentViewPager.setAdapter(mPagerAdapter);
        // Passing false jumps to the start page without a scroll animation.
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);

        QMUITabBuilder builder = mTabSegment.tabBuilder();
        builder.setColor(Color.parseColor("#FF000000"), Color.parseColor("#4c7df4"));

        // One tab per title, in the same order as the pager positions, so tab i and page i name
        // the same category.
        for (int i = 0; i < titleList.size(); i++) {
            QMUITab tab = builder.setText(titleList.get(i)).build(this);

            mTabSegment.addTab(tab);
        }

        // 16dp is used both as the gap between tabs in scrollable mode and as the segment's left
        // and right padding.
        int space = QMUIDisplayHelper.dp2px(this, 16);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);

        // Links tab selection and page swiping; the tabs themselves were already added from
        // titleList above.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space,0,space,0);

        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Keeps the header text in step with the selected tab, replacing any tagName set
                // in init.
                title.setText(titleList.get(index));

            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }

    /**
     * Keys for mPageMap and mPageMsgMap; position is the zero-based pager index, 0 to 14.
     */
    public enum ContentPage {
        Item1(0),   Item2(1),   Item3(2),   Item4(3),   Item5(4),
        Item6(5),   Item7(6),   Item8(7),   Item9(8),   Item10(9),
        Item11(10),   Item12(11),   Item13(12),   Item14(13),   Item15(14);


        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        /**
         * Any position outside 0..14, including -1 from a failed indexOf, returns Item1.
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
                case 5:
                    return Item6;
                case 6:
                    return Item7;
                case 7:
                    return Item8;
                case 8:
                    return Item9;
                case 9:
                    return Item10;
                case 10:
                    return Item11;
                case 11:
                    return Item12;
                case 12:
                    return Item13;
                case 13:
                    return Item14;
                case 14:
                    return Item15;
            }
            return Item1;
        }

        public int getPosition() {
            return position;
        }
    }
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mCurrentItemCount;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the current tagId only when tagIdList is empty; otherwise it reads the id at
            // this position, parsing its string form because the list is typed as Object.
            tagId=tagIdList.size()>0?Integer.parseInt(tagIdList.get(position).toString()):tagId;
            ContentPage page = ContentPage.getPage(position);
            // Returns the cached view when one exists, so only the first visit to a page starts a
            // network request.
            View view = getPageView(page);
            // The tag lets getItemPosition recover the page's position from the view object.
            view.setTag(page);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mPageMap together with its list data.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                int position = ((ContentPage) tag).getPosition();
                // Example: with mCurrentItemCount 15, a view tagged Item15 (position 14) is kept,
                // while a position of 15 or more would be removed.
                return position >= mCurrentItemCount ? POSITION_NONE : POSITION_UNCHANGED;
            }
            // Views without a ContentPage tag are treated as gone.
            return POSITION_NONE;
        }
    };

    private View getPageView(ContentPage page) {
        View view = mPageMap.get(page);
        // First visit: inflate the list layout, bind a new PageMsg to its ListView and tagId,
        // request page 1, then attach the scroll and click listeners.
        if (view == null) {
            view = LayoutInflater.from(this).inflate(
                    R.layout.activity_article_list, null);
            PageMsg msg=new PageMsg();
            msg.tagId=tagId;
            msg.listView=(ListView) view.findViewById(R.id.article_list);
            loadingData(msg);
            initData(msg);
            mPageMap.put(page, view);
            mPageMsgMap.put(page,msg);
        }else {
            // For a cached page the listeners are set again on the same ListView, replacing the
            // earlier ones; no new request is made.
            PageMsg msg=mPageMsgMap.get(page);
            initData(msg);
        }
        return view;
    }

    /**
     * This holds the paging state for one tab. pageIndex starts at 1 and advances only after a
     * non-empty result; pageLoading is true while a page of this tab is being requested. The
     * default ListView is replaced by the inflated one in getPageView.
     */
    private class PageMsg{
        private int pageIndex=1;
        private boolean pageLoading;
        private int pageSize=10;
        private int tagId;
        private ListView listView=new ListView(ArticleActivity.this);
        private List<Map<String, Object>> itemList= new ArrayList<>();
        private SimpleAdapter adapter=null;
    }

    /**
     * 加载文章
     */
    public void loadingData(final PageMsg pageMsg) {


        // Set before the request so the scroll listener does not start a second request for this
        // tab while one is pending; both callbacks clear it.
        pageMsg.pageLoading=true;
        articleModel.getArticleList(pageMsg.pageIndex, pageMsg.pageSize, pageMsg.tagId,
                new OnNewResponseListener<List<ArticleModel>>() {
                    @Override
                    public void OnSuccessCallback(List<ArticleModel> articles) throws JSONException {
                        pageMsg.pageLoading=false;
                        // An empty result leaves pageIndex unchanged, so the next scroll to the
                        // bottom asks for the same page again.
                        if (articles.size()<=0)
                            return;
                        pageMsg.pageIndex++;
                        for (int i = 0; i < articles.size(); i++) {
                            // Each row map uses the keys bound by the SimpleAdapter below; "id" is
                            // not shown in the row but is read back by the item click listener.
                            Map<String, Object> item = new HashMap<>();
                            item.put("id", articles.get(i).getId());
                            item.put("title", articles.get(i).getTitle());
                            item.put("name", articles.get(i).getAuthorName());
                            item.put("head", articles.get(i).getAuthorHeadImageUrl());
                            item.put("des", articles.get(i).getDes());
                            item.put("image", articles.get(i).getImageUrl());
                            pageMsg.itemList.add(item);
                        }
                        // The adapter is created once per tab, on the first non-empty result, over
                        // the same itemList that later pages append to, so later pages only need
                        // notifyDataSetChanged.
                        if (pageMsg.adapter==null){
                            pageMsg.adapter = new SimpleAdapter(
                                    ArticleActivity.this,
                                    pageMsg.itemList,
                                    R.layout.activity_article_list_item,
                                    new String[]{"title", "name", "head", "des", "image"},
                                    new int[]{R.id.home_read_article_title, R.id.home_read_article_name, R.id.home_read_article_head,
                                            R.id.home_read_article_des, R.id.home_read_article_image});
                            pageMsg.listView.setAdapter(pageMsg.adapter);
                            pageMsg.adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                                @Override
                                public boolean setViewValue(View view, Object data, String textRepresentation) {

                                    // Only ImageViews whose value contains "http" are loaded
                                    // through GlideImagesUtil, URLs containing "head" with the
                                    // overload taking true and the rest with the one taking 20;
                                    // returning false leaves text and other values to
                                    // SimpleAdapter's default binding.
                                    if (view instanceof ImageView && data.toString().indexOf("http")>-1) {
                                        ImageView imageView = (ImageView) view;
                                        if (data.toString().indexOf("head") > -1) {
                                            GlideImagesUtil.with(ArticleActivity.this,
                                                    data.toString(), imageView, true);
                                        } else {
                                            GlideImagesUtil.with(ArticleActivity.this,
                                                    data.toString(), imageView, 20);
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }else {
                            pageMsg.adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void OnFailedCallback(String errorMsg) {
                        pageMsg.pageLoading=false;
                    }
                });

    }

    /**
     * 设置列表的滚动加载与点击事件
     */
    public void initData(final PageMsg pageMsg) {

        //滚动到底部时加载下一页
        pageMsg.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //SCROLL_STATE_TOUCH_SCROLL(用户在手指离开屏幕之前，由于滑了一下拖动了屏幕)
                //SCROLL_STATE_FLING(用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时)
                //SCROLL_STATE_IDLE(滚动停止时)

                //滚动到底部
                if (!pageMsg.pageLoading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    loadingData(pageMsg);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        pageMsg.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes itemList, the adapter's backing list, and that row's id is
                // appended to the detail page address passed to WebViewActivity as "url".
                Intent intent = new Intent(ArticleActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.example/AppPage/ArticleDetail?id=" + pageMsg.itemList.get(position).get("id"));
                startActivity(intent);
            }
        });
    }
}
