/*
 * Builds a three-page home screen: a web page loaded with the login token whose link clicks are
 * routed to native screens, an endlessly paged article list with a category icon header, and an
 * endlessly paged list of expert cases. Each list keeps its own page counter and in-flight flag.
 * Its scroll listener asks for the next page only when the last row is visible and no request is
 * pending. After the views are wired, the installed version name is compared with the server's. If
 * the server's is newer, a dialog offers to download the APK on a background thread and pass it to
 * the system installer, with failures posted back through a Handler.
 */
package com.priravan.sbb.ui.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.NewArticleAdapter;
import com.priravan.sbb.adapter.TabLayoutViewPagerAdapter;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ArticleModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.models.TeacherCaseModel;
import com.priravan.sbb.models.VersionModel;
import com.priravan.sbb.ui.activity.ArticleActivity;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.OkGoUtil;
import com.priravan.sbb.utils.PxDpSwitchUtil;
import com.priravan.sbb.utils.UniAppUtil;
import com.priravan.sbb.weight.IndicatorView;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.TipDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import static android.app.Activity.RESULT_OK;

/**
 * Lifecycle order matters: onCreateView inflates the three page views, onActivityCreated wires
 * them and starts the first loads, and onResume reloads the web page. Because of that order, every
 * field used by the callbacks below is set before any network reply can arrive.
 */
public class HomeFragment extends Fragment {

    /*引入View*/
    private IndicatorView indicatorView;
    /**
     * Pages and titles are kept in matching order in viewList and titleList, so index 0 is the
     * recommend page, 1 the article page and 2 the expert page.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayoutViewPagerAdapter adapter;
    private List<View> viewList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    /*推荐*/
    private View recommendView;
    private WebView recommendWeb;

    /*读文章*/
    private View readView;
    private ImageView hotArticle, recommendArticle;
    private RecyclerView articleListView;
    private ArticleModel articleModel;
    private List<ArticleModel> articleItemList = new ArrayList<>();
    private QMUIFloatLayout qmuiFloatLayout;
    /**
     * Both maps use the same category names as keys. topList gives each icon's drawable and
     * topIdList the tag id sent when that icon is tapped, so a name added to one must also be
     * added to the other.
     */
    private Map<String, Object> topList, topIdList;

    /*名师说*/
    private View teacherView;
    private ListView teacherCaseListView;
    private List<Map<String, Object>> teacherCaseItemList = new ArrayList<>();
    private TeacherCaseModel teacherCaseModel = new TeacherCaseModel();


    /*Tag*/
    private static final String TAG = "HomeFragment";

    /*用户信息*/
    private MemberModel memberModel = new MemberModel();

    /*新闻列表页码*/
    private int pageIndex = 1; //页码数

    /**
     * Paging is 1-based. With a page size of 10, the first successful load fetches page 1 and
     * leaves pageIndex at 2 for the next scroll-triggered request.
     */
    private int pageSize = 10; //单页文章数量

    private int casePageIndex = 1;//默认加载第一页数据到名师说列表上

    private int casePageSize = 10;//老师案例数据展示条数

    /**
     * Set before a request is sent and cleared in both callbacks, so scrolling again while a page
     * is in flight does not start a second request for the same page.
     */
    private boolean articleLoading;//文章列表正在加载

    private boolean caseLoading;//名师说列表正在加载

    /**
     * Created in onActivityCreated before any list request. Both success and failure callbacks
     * dismiss it, even for the first loads where it was never shown.
     */
    private TipDialog loading;

    /*文章列表*/
    private NewArticleAdapter articleAdapter;

    /*名师说列表*/
    private SimpleAdapter teacherCaseAdapter;

    /*新版本检测*/
    private VersionModel versionModel = new VersionModel();

    /**
     * Online version name from the last version check. It is used in the dialog text, the download
     * URL and the APK file name, so updateVer must only run after versionUpdate has set it.
     */
    private String version;

    /**
     * Created on the main thread in updateVer. The download thread and installApk post to it: what
     * 0 means the download failed and what 1 means the install failed, each with the exception
     * message as obj.
     */
    private Handler handler;

    private String saveFileName;

    private String savePath;

    /**
     * Installed version name. It feeds the dialog text and names the older APK that updateVer
     * deletes before a new download.
     */
    private String localVersion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page layouts are inflated with no parent and kept as fields. initView later hands
        // them to the ViewPager, and the WebView is looked up now so onResume can reach it.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recommendView = inflater.inflate(R.layout.fragment_home_recommend, null);
        recommendWeb = recommendView.findViewById(R.id.home_recommend_web);
        readView = inflater.inflate(R.layout.fragment_home_read, null);
        teacherView = inflater.inflate(R.layout.fragment_home_teacher, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist before initView and initTeacherCase, because their first requests
        // dismiss it in their callbacks.
        loading = new TipDialog(getContext(), Constant.TIP_LOADING, "正在加载");

        /*初始化View*/
        initView();

        /*初始化名师说列表*/
        initTeacherCase();

        /*检测版本*/
        versionUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();

        /*刷新推荐网页，保持token最新*/
        HashMap<String, String> map = new HashMap<>();
        // loadUrl with a header map sends the token as an HTTP request header named token.
        // Reloading on every resume makes the page see the current value of Constant.TOKEN.
        map.put("token", Constant.TOKEN);
        recommendWeb.loadUrl("https://account.portal.example/appPage/tuijian", map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful returns refresh the page. A login return first fetches member details
        // and reloads only once they arrive, while a return from the tester screen reloads at
        // once.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.LOGIN_ACTIVITY:
                    memberModel.getMemberDetail(new OnNewResponseListener<MemberModel>() {
                        @Override
                        public void OnSuccessCallback(MemberModel model) throws JSONException {

                            /*刷新推荐网页，保持token最新*/
                            HashMap<String, String> map = new HashMap<>();
                            map.put("token", Constant.TOKEN);
                            recommendWeb.loadUrl("https://account.portal.example/appPage/tuijian", map);
                        }

                        @Override
                        public void OnFailedCallback(String msg) {

                        }
                    });
                    break;
                case Constant.TESTER_ACTIVITY:

                    /*刷新推荐网页，保持token最新*/
                    HashMap<String, String> map = new HashMap<>();
                    map.put("token", Constant.TOKEN);
                    recommendWeb.loadUrl("https://account.portal.example/appPage/tuijian", map);
                    break;
            }
        }
    }

    private void initView() {
        // getView is only non-null after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        tabLayout = getView().findViewById(R.id.home_title);
        viewPager = getView().findViewById(R.id.home_viewpager);
        indicatorView = getView().findViewById(R.id.home_indicator);

        /*标题栏*/
        tabLayout.addTab(tabLayout.newTab().setText("推荐"));
        tabLayout.addTab(tabLayout.newTab().setText("读文章"));
        tabLayout.addTab(tabLayout.newTab().setText("名师说"));

        viewList.add(recommendView);
        viewList.add(readView);
        viewList.add(teacherView);
        titleList.add("推荐");
        titleList.add("读文章");
        titleList.add("名师说");

        /*填充ViewPager*/
        adapter = new TabLayoutViewPagerAdapter(viewList, titleList);
        viewPager.setAdapter(adapter);
        // TabLayout.setupWithViewPager clears the tabs added above and rebuilds them from the
        // adapter. From then on, swiping pages and tapping tabs stay in sync.
        tabLayout.setupWithViewPager(viewPager);

        /*设置指示器长度*/
        indicatorView.setIndicatorWidth(PxDpSwitchUtil.dpToPx(getContext(), 35));
        indicatorView.setIndicatorColor(getResources().getColor(R.color.primary));
        indicatorView.setupWithTabLayout(tabLayout);

        /*读文章*/
        //创建图标-图标名称Map
        topList = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the icons in the article header appear in the
        // order they are put here.
        topList.put("爱情宝典", R.drawable.home_aqbd);
        topList.put("职场经验", R.drawable.home_zcjy);
        topList.put("趋吉运程", R.drawable.home_qjyc);
        topList.put("个人成长", R.drawable.home_grcz);
        topList.put("地支属相", R.drawable.home_dzsx);
        topList.put("星座趣事", R.drawable.home_xzqs);
        topList.put("生日信息", R.drawable.home_srxx);
        topList.put("国学课堂", R.drawable.home_gxkt);
        topList.put("趣味塔罗", R.drawable.home_qwtl);
        topList.put("全部文章", R.drawable.home_qbwz);
        //设置标签ID
        topIdList = new LinkedHashMap<>();
        topIdList.put("爱情宝典", 1284);
        topIdList.put("职场经验", 1334);
        topIdList.put("趋吉运程", 1338);
        topIdList.put("个人成长", 1362);
        topIdList.put("地支属相", 1354);
        topIdList.put("星座趣事", 1352);
        topIdList.put("生日信息", 1350);
        topIdList.put("国学课堂", 1343);
        topIdList.put("趣味塔罗", 1360);
        topIdList.put("全部文章", 1284);

        articleModel = new ArticleModel();
        articleItemList = new ArrayList<>();

        articleListView = readView.findViewById(R.id.home_read_article_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        articleListView.setLayoutManager(layoutManager);

        // Must run after the layout manager is set, because the scroll listener added there casts
        // the list's layout manager to LinearLayoutManager.
        initArticleList();

        /*初始化推荐网页*/
        initRecommend();
    }

    private void initRecommend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Constant.TOKEN);
        recommendWeb.loadUrl("https://account.portal.example/appPage/tuijian", map);
        //WebSettings
        BaseConfig.settingWebView(recommendWeb, getContext());
        //WebView拦截
        interceptWeb();
    }

    public void interceptWeb() {
        //设置完WebViewSetting后还需要设置WeViewClient，让WebView内部处理各种通知&请求事件
        recommendWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                //没有域名的链接（如 mailto:、tel:）不跳转
                if (uri.getHost() == null) {
                    return true;
                }
                //域名判断拦截
                if (uri.getHost().equals("Web")) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", uri.getQueryParameter("url"));
                    startActivity(intent);
                }
                // 链接跳转uniapp拦截
                else if (url.indexOf("uniapp") > -1) {
                    new UniAppUtil().openUniAppWithId(Integer.parseInt(uri.getQueryParameter("id")), getContext());
                }
                //未登录时跳转登录
                else if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass", "HomeFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                } else {
                    //链接跳转拦截
                    String jumpActivityStr = uri.getHost();
                    Intent intent = new Intent();
                    // The host plus the suffix Activity becomes an implicit action, and setPackage
                    // limits resolution to this app's own components. An ordinary web host yields
                    // an action nothing declares, which ends in the ActivityNotFoundException
                    // branch below.
                    intent.setAction(jumpActivityStr + "Activity");
                    intent.setPackage(getContext().getPackageName());
                    Set<String> parameterNames = uri.getQueryParameterNames();
                    for (String str : parameterNames) {
                        intent.putExtra(str, uri.getQueryParameter(str));
                    }
                    try {
                        switch (jumpActivityStr) {
                            // These two screens are started for a result, so onActivityResult can
                            // reload the recommend page with the new token when they return.
                            case "QuickLogin":
                                intent.putExtra("returnClass", "HomeFragment");
                                startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                                break;
                            case "TesterTable":
                                intent.putExtra("returnClass", "HomeFragment");
                                startActivityForResult(intent, Constant.TESTER_ACTIVITY);
                                break;
                            default:
                                startActivity(intent);
                                break;
                        }
                    } catch (ActivityNotFoundException e) {
                        //域名没有对应的页面（如普通网页链接）
                        Log.d(TAG, "interceptWeb: 没有这个页面：" + jumpActivityStr);
                    }
                }
                return true;
            }
        });
    }


    private void loadingArticleList() {
        articleLoading = true;
        // The page number is read when the request is sent. It advances only on a non-empty reply,
        // so an empty or failed page is requested again on the next scroll to the bottom.
        articleModel.getNewArticleList(pageIndex, pageSize, new OnNewResponseListener<List<ArticleModel>>() {
            @Override
            public void OnSuccessCallback(List<ArticleModel> list) throws JSONException {
                articleLoading = false;
                loading.dismiss();
                // A fragment that has left its activity has no context to build the rows with.
                if (getContext() == null) return;

                if (list.size() <= 0) {
                    return;
                }

                pageIndex++;
                articleItemList.addAll(list);

                // The adapter and its header are created once, on the first non-empty page. Later
                // pages only append to articleItemList and notify the existing adapter.
                if (articleAdapter == null) {
                    articleAdapter = new NewArticleAdapter(getContext(), articleItemList);

                    articleAdapter.setOnItemClickListener(new NewArticleAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            // The clicked article's id is appended to the detail page URL, which
                            // opens in WebViewActivity.
                            intent.putExtra("url", "https://account.portal.example/AppPage/ArticleDetail?id=" + id);
                            startActivity(intent);
                        }
                    });

                    articleListView.setAdapter(articleAdapter);

                    setHeaderView(articleListView);
                } else {
                    articleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailedCallback(String msg) {
                articleLoading = false;
                loading.dismiss();
                if (getContext() == null) return;
                Log.d(TAG, "OnFailedCallback: 最新文章列表渲染失败：" + msg);
                ShowToastDialog.showShortToast(getContext(), "最新文章列表获取出错");
            }
        });

    }

    /*文章列表头部*/
    private void setHeaderView(RecyclerView view) {
        // Inflating with the list as parent but not attaching gives the header RecyclerView layout
        // params without adding it to the list directly.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_read_header, view, false);
        hotArticle = header.findViewById(R.id.home_read_hot);
        recommendArticle = header.findViewById(R.id.home_read_recommend);

        GlideImagesUtil.with(header.getContext(), R.drawable.home_banner, hotArticle, 150);
        GlideImagesUtil.with(header.getContext(), R.drawable.home_banner2, recommendArticle, 150);

        qmuiFloatLayout = header.findViewById(R.id.home_read_top);
        // The header's views are assigned before these calls, because initQmuiHeader fills
        // qmuiFloatLayout and click sets listeners on the two banner images.
        initQmuiHeader();
        click();

        articleAdapter.setHeaderView(header);
    }


    public void initArticleList() {
        /*读文章*/
        articleListView = readView.findViewById(R.id.home_read_article_list);
        loadingArticleList();

        articleListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //最后一项可见位置
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                //adapter中item个数
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                // The next page loads only when scrolling changes state, the last adapter position
                // is visible and no article request is pending. Scrolling back up never triggers a
                // load.
                if (!articleLoading && lastVisibleItem == totalItemCount - 1) {
                    loading.show();
                    loadingArticleList();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    private void click() {
        //大咖精英文章推荐
        hotArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://account.portal.example/AppPage/ArticleRecommend?type=2");
                startActivity(intent);

            }
        });

        //每日推荐
        recommendArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://account.portal.example/AppPage/ArticleRecommend?type=1");
                startActivity(intent);
            }
        });

    }

    /*文章列表顶部功能栏*/
    private void initQmuiHeader() {
        //根据topList为文章顶部功能栏添加元素
        for (Map.Entry<String, Object> entry : topList.entrySet()) {
            // The drawable id is stored as Object in the map, so it goes through toString and
            // parseInt to get an int.
            addItemToFloatLayout(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
        }
    }

    private void addItemToFloatLayout(String key, int src) {

        //文章标签布局
        int size = Constant.getScreenWidth(getContext()) / 5;

        //标签图标
        final ImageView icon = new ImageView(getActivity());
        icon.setImageDrawable(getResources().getDrawable(src));
        icon.setLayoutParams(new LinearLayout.LayoutParams(size / 2, size / 2));

        //标签名称
        TextView textView = new TextView(getActivity());
        textView.setText(key);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 10, 0, 10);
        textView.setTextSize(12);

        //图标和名称合并
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(icon);
        linearLayout.addView(textView);

        //模块加入顶部工具栏
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        qmuiFloatLayout.addView(linearLayout, layoutParams);

        //图标点击事件
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ArticleActivity.class);

                // The same key is looked up in topIdList when the icon is tapped. A name present
                // only in topList would make get return null and fail here.
                intent.putExtra("tagId", Integer.parseInt(topIdList.get(key).toString()));
                intent.putExtra("tagName", key);
                startActivity(intent);
            }
        });
    }


    private void loadTeacherCaseList() {
        // from and to are parallel: each key in a row map is bound to the view id at the same
        // index. The id key goes to a TextView, which the item click listener later reads.
        String[] from = {"id", "head", "name", "title", "des", "viewCount"};
        int[] to = {R.id.home_teacher_id, R.id.home_teacher_head, R.id.home_teacher_name, R.id.home_teacher_title, R.id.home_teacher_des, R.id.home_teacher_count};

        caseLoading = true;
        teacherCaseModel.getDaShiCaseList(casePageIndex, casePageSize, new OnNewResponseListener<List<TeacherCaseModel>>() {
            @Override
            public void OnSuccessCallback(List<TeacherCaseModel> list) throws JSONException {
                caseLoading = false;
                loading.dismiss();
                if (getContext() == null) return;
                if (list.size() <= 0) {
                    return;
                }

                // Like the article list, the case page number advances only after a non-empty
                // reply.
                casePageIndex++;

                for (int i = 0; i < list.size(); i++) {

                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("id", list.get(i).getId());
                    map.put("head", list.get(i).getDaShiHeadImageUrl());
                    map.put("name", list.get(i).getDaShiName());
                    map.put("title", list.get(i).getTitle());
                    map.put("des", list.get(i).getDescription());
                    map.put("viewCount", list.get(i).getViewCount());
                    teacherCaseItemList.add(map);
                }

                if (teacherCaseAdapter == null) {
                    teacherCaseAdapter = new SimpleAdapter(
                            getContext(),
                            teacherCaseItemList,
                            R.layout.fragment_home_teacher_item,
                            from, to);

                    teacherCaseListView.setAdapter(teacherCaseAdapter);

                    teacherCaseAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {

                            //判断是否为我们要处理的对象
                            if (view instanceof ImageView && data.toString().indexOf("http") > -1) {
                                ImageView iv = (ImageView) view;
                                GlideImagesUtil.with(view.getContext(), data.toString(), iv, true);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                } else {
                    teacherCaseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailedCallback(String msg) {
                caseLoading = false;
                loading.dismiss();
                if (getContext() == null) return;
                ShowToastDialog.showShortToast(getContext(), "获取大师案例失败：" + msg);
            }
        });
    }

    private void initTeacherCase() {

        /*名师说列表*/
        teacherCaseListView = teacherView.findViewById(R.id.home_teacher_list);
        loadTeacherCaseList();

        teacherCaseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when the scroll state changes while the last row is visible
                // and no case request is pending.
                if (!caseLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 显示加载 进度条

                    loading.show();
                    loadTeacherCaseList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        teacherCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The case id comes from the text bound to the row's id view, not from the
                // position. This keeps it correct for whichever row the user taps.
                TextView idView = view.findViewById(R.id.home_teacher_id);

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://account.portal.example/AppPage/DaShiCase?id=" + idView.getText());
                startActivity(intent);
            }
        });
    }

    /*检测更新*/
    public void versionUpdate() {
        try {
            // Errors thrown while the check is being set up are caught below and only logged, so a
            // failed version check never reaches the user.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

            localVersion = packageInfo.versionName;
            versionModel.getVersion(new OnNewResponseListener<VersionModel>() {
                @Override
                public void OnSuccessCallback(VersionModel model) throws JSONException {
                    version = model.getOnlineVersion();
                    // Compares against the captured packageInfo, and skips the dialog if the
                    // fragment has already left its activity by the time the reply arrives.
                    if (getContext() != null && compareVersion(packageInfo.versionName, model.getOnlineVersion())) {
                        tipVersion();
                    }
                }

                @Override
                public void OnFailedCallback(String msg) {

                }
            });
        } catch (Exception e) {
            Log.d(TAG, "init: 版本号");
        }
    }

    /*版本提示*/
    public void tipVersion() {
        // Tapping outside does not close the dialog, so it only closes through one of the two
        // actions. Update now starts updateVer before dismissing.
        QMUIDialog qmuiDialog = new QMAutoTestDialogBuilder(getContext())
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setCanceledOnTouchOutside(false)
                .setActionDividerInsetAndThickness(1, 0, 0)
                .addAction(
                        "暂不更新",
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                .addAction("立即更新", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        updateVer();
                        dialog.dismiss();
                    }
                })
                .create(R.style.DialogTheme2);
        qmuiDialog.show();
    }

    /*更新弹出框*/
    class QMAutoTestDialogBuilder extends QMUIDialog.AutoResizeDialogBuilder {

        public QMAutoTestDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public View onBuildContent(QMUIDialog dialog, Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            int padding = QMUIDisplayHelper.dp2px(context, 20);
            linearLayout.setPadding(padding, padding, padding, padding);

            TextView message = new TextView(context);
            message.setLineSpacing(QMUIDisplayHelper.dp2px(context, 4), 1.0f);
            String tipText = "检测到有新版本" + version + "，当前版本为" + localVersion + "，请及时更新";
            SpannableStringBuilder tip = new SpannableStringBuilder(tipText);
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setText(tip);
            message.setTextColor(getResources().getColor(R.color.black));
            message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.addView(message);
            return linearLayout;
        }
    }

    /**
     * Compares the dot-separated parts as integers from left to right, and only over the number of
     * parts both strings share. For example, 1.2.9 against 1.3.0 gives true at the second part,
     * while 1.2 against 1.2.1 gives false. Any part that is not a number makes parseInt throw.
     */
    public boolean compareVersion(String localVer, String onlineVer) {

        String[] localVerList = localVer.split("\\.");
        String[] onlineVerList = onlineVer.split("\\.");
        int length = Math.min(localVerList.length, onlineVerList.length);
        for (int i = 0; i < length; i++) {
            int local = Integer.parseInt(localVerList[i]);
            int online = Integer.parseInt(onlineVerList[i]);
            if (local < online) {
                return true;
            }
            // 高位已经更新，则不再比较后面的位
            if (local > online) {
                return false;
            }
        }
        return false;
    }

    public void updateVer() {
        //下载apk
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        TipDialog.TipDialog(getContext(), Constant.TIP_ONLY_TEXT, "下载新版本失败:" + msg.obj.toString(), 1500);
                        break;
                    case 1:
                        TipDialog.TipDialog(getContext(), Constant.TIP_ONLY_TEXT, "安装失败:" + msg.obj.toString(), 1500);
                        break;
                }
            }
        };
        // Downloads are kept under the app's Android/data folder on external storage, and each
        // file name includes a version so APKs for different versions can sit side by side.
        savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/data/" + getContext().getPackageName() + File.separator + "apk";
        saveFileName = savePath + File.separator + "神巴巴V" + version + ".apk";

        File file = new File(saveFileName);
        // 如果文件存在  则直接安装apk    不存在则下载新的安装包
        if (file.exists()) {
            installApk(file);
        } else {
            File saveDir = new File(savePath);
            //路径不存在的时候
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            //路径存在的时候要删除旧的版本
            else {
                // Only the APK named after the installed version is removed. Files for any other
                // versions are left in place.
                File oldFile = new File(savePath + File.separator + "神巴巴V" + localVersion + ".apk");
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            //下载文件
            startDownloadApk();
        }
    }

    /*开始下载文件*/
    public void startDownloadApk() {
        // The dialog cannot be cancelled, so it stays up until the download thread dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getContext());    //进度条，在下载的时候实时更新进度，提高用户友好度
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The download runs on its own thread because Android forbids network I/O on the main
        // thread. Progress and installation are driven from this thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File file = getApkFromServe(progressDialog);
                    if (file != null) {
                        installApk(file);
                    }
                    progressDialog.dismiss();//结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*从服务器下载安装包*/
    public File getApkFromServe(ProgressDialog pd) {

        try {
            URL url = new URL(OkGoUtil.serverUrl("https://account.portal.example/Content/app/android/package/神巴巴V" + version + ".apk"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 3 second limit covers only opening the connection, not reading the body.
            conn.setConnectTimeout(3000);
            // The maximum is the byte length the server reports, and setProgress below counts
            // bytes received, so the bar ends full. HttpURLConnection reports -1 when no length is
            // sent.
            pd.setMax(conn.getContentLength());

            InputStream inputStream = conn.getInputStream();
            File apk = new File(savePath + File.separator + "神巴巴V" + version + ".apk");
            //先下载到临时文件，下载完整后再改名为安装包，失败或中断留下的残缺文件不会被当作安装包
            File part = new File(apk.getPath() + ".part");
            FileOutputStream fos = new FileOutputStream(part);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            inputStream.close();
            part.renameTo(apk);
            return apk;
        } catch (Exception e) {
            // Any failure, whether connecting, reading or writing, posts what 0 with the exception
            // message to the main-thread handler. null is then returned so no install is
            // attempted.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
            Log.d(TAG, "getApkFromServe: 下载失败：" + e.getMessage());
            return null;
        }


    }

    /*安装本地安装包*/
    public void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            // Failure to start the installer is reported through the handler with what 1. This
            // matters when installApk is called from the download thread.
            Message msg = Message.obtain();
            msg.what = 1;

            msg.obj = e.getMessage();
            handler.sendMessage(msg);

            Log.d(TAG, "installApk: 安装错误");
            e.printStackTrace();
        }
    }

}
