/*
 * Shows four tabbed pages in a ViewPager. The first page lists tool groups fetched once, and the
 * other three list tools of one category each, fetched a page at a time as the user scrolls.
 * onCreateView inflates the root and the four page views. onActivityCreated sets up each page's
 * list and starts its first request, then hands the pages to the pager. One loading dialog is
 * shared by all pages. A row click on any page sends a user without a token to LoginActivity;
 * otherwise it shows the dialog and opens the tool by id, and onResume closes the dialog again.
 */
package com.priravan.sbb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.TabLayoutViewPagerAdapter;
import com.priravan.sbb.adapter.ToolGroupAdapter;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.models.ToolsGroupModel;
import com.priravan.sbb.models.UniToolModel;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.PxDpSwitchUtil;
import com.priravan.sbb.utils.UniAppUtil;
import com.priravan.sbb.weight.IndicatorView;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one set of fields per tab: the page view, its ListView, its row maps and its adapter. The
 * three paged tabs also each have a page index, a page size and a request-in-flight flag.
 */
public class ComputerFragment extends Fragment {

    private static final String TAG = "ComputerFragment";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private IndicatorView indicatorView;

    /**
     * Pairs viewList and titleList by position, so the page at index 2 shows under the title at
     * index 2.
     */
    private TabLayoutViewPagerAdapter adapter;
    private List<View> viewList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();


    /**
     * Shared by every page. It is shown before a next-page fetch or a tool launch and closed by
     * the fetch callbacks and by onResume.
     */
    private TipDialog loading;

    private View recommendView;
    private ListView recommendListView;
    private ToolGroupAdapter recommendListAdapter;

    private View interestView;
    private ListView interestListView;
    /**
     * Each map is one row with keys id, image, name and des. The SimpleAdapter is built on this
     * same list, so rows appended here appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> interestListItems = new ArrayList<>();
    private SimpleAdapter interestListAdapter;

    private View professionView;
    private ListView professionListView;
    private List<Map<String, Object>> professionListItems = new ArrayList<>();
    private SimpleAdapter professionListAdapter;

    private View choiceView;
    private ListView choiceListView;
    private List<Map<String, Object>> choiceListItems = new ArrayList<>();
    private SimpleAdapter choiceListAdapter;


    private List<Map<String, Object>> recommendListItems = new ArrayList<>();

    /**
     * Used only to call getToolsList for the three paged tabs; toolsGroupModel below serves the
     * first tab's group list.
     */
    private UniToolModel uniTools = new UniToolModel();
    private ToolsGroupModel toolsGroupModel = new ToolsGroupModel();
    private MemberModel memberModel;

    /**
     * Page indices start at 1 and move on only after a non-empty reply. For example, two replies
     * of 10 rows each leave the index at 3.
     */
    private int interestPageIndex = 1;
    private int interestPageSize = 10;
    private int professionPageIndex = 1;
    private int professionPageSize = 10;
    private int choicePageIndex = 1;
    private int choicePageSize = 10;
    /**
     * Set when a page request starts and cleared in either callback, so the scroll listener starts
     * no second request while one is pending.
     */
    private boolean interestLoading;
    private boolean professionLoading;
    private boolean choiceLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The four page views are inflated with no parent, so none of them is attached here;
        // initView gives them to the pager adapter.
        View view = inflater.inflate(R.layout.fragment_computer, container, false);
        recommendView = inflater.inflate(R.layout.fragment_computer_recommend, null);
        // The three paged tabs inflate the same layout, so each later lookup of
        // fragment_others_list finds the list inside its own copy.
        interestView = inflater.inflate(R.layout.fragment_computer_orthers, null);
        professionView = inflater.inflate(R.layout.fragment_computer_orthers, null);
        choiceView = inflater.inflate(R.layout.fragment_computer_orthers, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the init methods because their callbacks and listeners show and dismiss
        // it.
        loading = new TipDialog(getContext(), Constant.TIP_LOADING, "正在加载");

        // Each page's list is found and its first request started before initView. initView uses
        // getView, which is set by now because onCreateView has already returned.
        initRecommendView();

        initInterestView();

        initProfessionView();

        initChoiceView();

        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class, so the result of the login screen is not read here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the dialog whenever this fragment resumes, such as on return from a screen
        // started here.
        loading.dismiss();
    }

    public void initView() {
        tabLayout = getView().findViewById(R.id.tab_title);
        viewPager = getView().findViewById(R.id.tab_view);
        indicatorView = getView().findViewById(R.id.tab_indicator);

        tabLayout.addTab(tabLayout.newTab().setText("推荐"));
        tabLayout.addTab(tabLayout.newTab().setText("趣味"));
        tabLayout.addTab(tabLayout.newTab().setText("专业"));
        tabLayout.addTab(tabLayout.newTab().setText("精选"));

        // Keep this order in step with titleList and the tabs above; each pager position pairs one
        // page with one title. A view made again for this fragment starts both lists afresh.
        viewList.clear();
        titleList.clear();
        viewList.add(recommendView);
        viewList.add(interestView);
        viewList.add(professionView);
        viewList.add(choiceView);

        titleList.add("推荐");
        titleList.add("趣味");
        titleList.add("专业");
        titleList.add("精选");

        adapter = new TabLayoutViewPagerAdapter(viewList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Sets the indicator to 20 dp, converted to pixels for this screen.
        indicatorView.setIndicatorWidth(PxDpSwitchUtil.dpToPx(getContext(), 20));
        indicatorView.setIndicatorColor(getResources().getColor(R.color.primary));
        // Attached after setupWithViewPager, so the indicator follows the tabs that are already
        // linked to the pager.
        indicatorView.setupWithTabLayout(tabLayout);

        memberModel = new MemberModel();
    }

    //初始化推荐视图
    public void initRecommendView() {
        // The first page is filled once with the whole group list; unlike the other tabs, it has
        // no paging or scroll listener.
        recommendListView = recommendView.findViewById(R.id.fragment_recommend_list);

        toolsGroupModel.getGroupList(new OnNewResponseListener<List<ToolsGroupModel>>() {
            @Override
            public void OnSuccessCallback(List<ToolsGroupModel> data) {
                // A fragment that has left its activity has no context to build the rows with.
                if (getContext() == null) return;
                // A new ToolGroupAdapter is built on each successful reply. Its click callback
                // receives the tool id directly rather than reading it from a row view.
                recommendListAdapter = new ToolGroupAdapter(getContext(), data, new ToolGroupAdapter.UniClickListener() {
                    @Override
                    public void uniClick(View v, int id) {
                        // An empty token counts as not logged in: the user is sent to
                        // LoginActivity with request code LOGIN_ACTIVITY and "returnClass" naming this
                        // fragment, and the tool is not opened.
                        if (Constant.TOKEN.equals("")) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            intent.putExtra("returnClass", "ComputerFragment");
                            startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                        } else {
                            // The dialog stays up until onResume or a later fetch callback
                            // dismisses it.
                            loading.show();
                            new UniAppUtil().openUniAppWithId(id, getContext());
                        }
                    }
                });

                recommendListView.setAdapter(recommendListAdapter);
            }

            @Override
            public void OnFailedCallback(String responseData) {
                // Logged before the context check, so a failure is still recorded after the
                // fragment leaves its activity.
                Log.d(TAG, "OnFailedCallback: 推荐列表渲染失败：" + responseData);
                if (getContext() == null) return;
                ShowToastDialog.showShortToast(getContext(), "推荐列表获取出错");
            }
        });
    }

    //加载趣味数据
    private void loadingInterestData() {
        // Set before the request goes out, so a scroll during the fetch cannot start another one.
        interestLoading = true;
        uniTools.getToolsList(interestPageIndex, interestPageSize, "趣味", new OnNewResponseListener<List<UniToolModel>>() {
            @Override
            public void OnSuccessCallback(List<UniToolModel> data) {
                // Cleared before the context check, so a reply that arrives after the fragment has
                // left still unblocks later loads.
                interestLoading = false;
                loading.dismiss();
                if (getContext() == null) return;

                // On an empty page nothing is appended and the index stays the same. The last row
                // stays visible, so the next scroll state change asks for the same page again.
                if (data.size() <= 0) return;

                // Advanced only after rows arrive. For example, page 1 returns 10 rows, so the
                // next request asks for page 2 with size 10.
                interestPageIndex++;

                for (int i = 0; i < data.size(); i++) {
                    // The keys follow the same order as the from-array in the SimpleAdapter below,
                    // which maps them onto R.id.id, R.id.image, R.id.name and R.id.des. The id
                    // lands in the row view that the click listener reads.
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", data.get(i).getId());
                    map.put("image", data.get(i).getSmImageUrl());
                    map.put("name", data.get(i).getName());
                    map.put("des", data.get(i).getDes());

                    interestListItems.add(map);
                }

                // The adapter is built once, on the first non-empty page, over interestListItems
                // itself. Later pages append to that list and only notify.
                if (interestListAdapter == null) {
                    interestListAdapter = new SimpleAdapter(getContext(), interestListItems, R.layout.fragment_computer_orthers_item,
                            new String[]{"id", "image", "name", "des"},
                            new int[]{R.id.id, R.id.image, R.id.name, R.id.des});

                    interestListView.setAdapter(interestListAdapter);
                    // Takes over an image cell only when it is an ImageView and its value contains
                    // "http"; the image is then loaded through GlideImagesUtil. Returning false
                    // leaves the cell to SimpleAdapter's default binding, which sets text on a
                    // TextView and an image resource or URI on an ImageView.
                    interestListAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            //判断是否为我们要处理的对象
                            if (view instanceof ImageView && data.toString().indexOf("http") > -1) {
                                ImageView iv = (ImageView) view;

                                GlideImagesUtil.with(getContext(), data.toString(), iv);

                                return true;
                            } else
                                return false;
                        }
                    });
                } else {
                    // Redraws the list so the maps appended above appear below the earlier rows.
                    interestListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailedCallback(String responseData) {
                // The flag is cleared but the index is not advanced, so the next scroll retries
                // the same page.
                interestLoading = false;
                Log.d(TAG, "OnFailedCallback: 趣味列表渲染失败：" + responseData);
                if (getContext() == null) return;
                ShowToastDialog.showShortToast(getContext(), "趣味列表获取出错");

                loading.dismiss();
            }
        });
    }

    //初始化趣味视图
    public void initInterestView() {
        // Looked up in this page's own copy of the shared layout.
        interestListView = interestView.findViewById(R.id.fragment_others_list);
        // A view made again for this fragment takes the adapter built for the earlier one.
        if (interestListAdapter != null) interestListView.setAdapter(interestListAdapter);

        // Starts the first page request; the list stays empty until the reply arrives.
        loadingInterestData();

        //滚动
        //滚动状态的改变
        interestListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Runs on every scroll state change and loads the next page whenever the last row is
            // visible and no page request is under way. With no rows both sides are -1, so
            // scrolling an empty list retries the load.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断是否滚动到底部
                if (!interestLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Shown for the next-page fetch and closed in whichever callback runs.
                    loading.show();

                    loadingInterestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //点击事件
        interestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                //点击时获取隐藏的工具id值
                TextView idView = (TextView) view.findViewById(R.id.id);

                //检查登录状态
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass", "ComputerFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                } else {
                    // Closed again by onResume once the user comes back to this fragment.
                    loading.show();

                    new UniAppUtil().openUniAppWithId(Integer.parseInt(idView.getText().toString()), getContext());
                }
            }
        });
    }


    //加载专业数据
    private void loadingProfessionData() {
        // Follows the same flow as the interest loader, with its own index, flag and list, and the
        // category passed as "专业".
        professionLoading = true;
        uniTools.getToolsList(professionPageIndex, professionPageSize, "专业", new OnNewResponseListener<List<UniToolModel>>() {
            @Override
            public void OnSuccessCallback(List<UniToolModel> data) {
                professionLoading = false;
                loading.dismiss();
                if (getContext() == null) return;

                // An empty reply keeps the index, so the next scroll at the bottom repeats the
                // request for this page.
                if (data.size() <= 0) return;

                // Moves to the next page only after rows have been received.
                professionPageIndex++;

                for (int i = 0; i < data.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", data.get(i).getId());
                    map.put("image", data.get(i).getSmImageUrl());
                    map.put("name", data.get(i).getName());
                    map.put("des", data.get(i).getDes());

                    professionListItems.add(map);
                }

                // Built once over professionListItems; later pages only append to it and notify.
                if (professionListAdapter == null) {
                    professionListAdapter = new SimpleAdapter(getContext(), professionListItems, R.layout.fragment_computer_orthers_item,
                            new String[]{"id", "image", "name", "des"},
                            new int[]{R.id.id, R.id.image, R.id.name, R.id.des});

                    professionListView.setAdapter(professionListAdapter);
                    professionListAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            //判断是否为我们要处理的对象
                            if (view instanceof ImageView && data.toString().indexOf("http") > -1) {
                                ImageView iv = (ImageView) view;

                                // Uses the row view's own context for the image load.
                                GlideImagesUtil.with(view.getContext(), data.toString(), iv);

                                return true;
                            } else
                                return false;
                        }
                    });
                } else {
                    professionListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailedCallback(String responseData) {
                // Clears the flag with the index unchanged, so the failed page is asked for again
                // on the next scroll.
                professionLoading = false;
                Log.d(TAG, "OnFailedCallback: 专业列表渲染失败：" + responseData);
                if (getContext() == null) return;
                ShowToastDialog.showShortToast(getContext(), "专业列表获取出错");
                loading.dismiss();
            }
        });
    }

    //初始化专业视图
    public void initProfessionView() {
        // Found within this page's own copy of the shared list layout.
        professionListView = professionView.findViewById(R.id.fragment_others_list);
        // A view made again for this fragment takes the adapter built for the earlier one.
        if (professionListAdapter != null) professionListView.setAdapter(professionListAdapter);

        // Starts the first page of this category; rows appear once the reply adds them.
        loadingProfessionData();

        //滚动
        //滚动状态的改变
        professionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Loads the next page whenever the last row is visible and no page request is under
            // way; an empty list also matches, since both sides are -1.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断是否滚动到底部
                if (!professionLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Shown during the next-page fetch and closed in either callback.
                    loading.show();

                    loadingProfessionData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //点击事件
        professionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                //点击时获取隐藏的工具id值
                TextView idView = (TextView) view.findViewById(R.id.id);

                //检查登录状态
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass", "ComputerFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                } else {
                    loading.show();

                    new UniAppUtil().openUniAppWithId(Integer.parseInt(idView.getText().toString()), getContext());
                }
            }
        });
    }


    //加载精选数据
    private void loadingChoiceData() {
        // Same paging flow as the other loaders, with the category passed as "精选" and its own
        // index and flag.
        choiceLoading = true;
        uniTools.getToolsList(choicePageIndex, choicePageSize, "精选", new OnNewResponseListener<List<UniToolModel>>() {
            @Override
            public void OnSuccessCallback(List<UniToolModel> data) {
                choiceLoading = false;
                loading.dismiss();
                if (getContext() == null) return;

                // On an empty reply nothing changes, so a later scroll at the bottom asks for the
                // same page.
                if (data.size() <= 0) return;

                choicePageIndex++;

                for (int i = 0; i < data.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", data.get(i).getId());
                    map.put("image", data.get(i).getSmImageUrl());
                    map.put("name", data.get(i).getName());
                    map.put("des", data.get(i).getDes());

                    choiceListItems.add(map);
                }

                if (choiceListAdapter == null) {
                    // Built on the first non-empty page and bound to choiceListItems, which later
                    // pages extend.
                    choiceListAdapter = new SimpleAdapter(getContext(), choiceListItems, R.layout.fragment_computer_orthers_item,
                            new String[]{"id", "image", "name", "des"},
                            new int[]{R.id.id, R.id.image, R.id.name, R.id.des});

                    choiceListView.setAdapter(choiceListAdapter);
                    choiceListAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            //判断是否为我们要处理的对象
                            if (view instanceof ImageView && data.toString().indexOf("http") > -1) {
                                ImageView iv = (ImageView) view;

                                GlideImagesUtil.with(view.getContext(), data.toString(), iv);
                                // Rows on this tab also lay the vip drawable over the image as its
                                // foreground, but only for cells this binder handles, which are
                                // ImageViews whose value contains "http".
                                iv.setForeground(getResources().getDrawable(R.drawable.vip));
                                return true;
                            } else
                                return false;
                        }
                    });
                } else {
                    choiceListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailedCallback(String responseData) {
                // Clears the flag and keeps the index, so the next scroll at the bottom retries
                // this page.
                choiceLoading = false;
                Log.d(TAG, "OnFailedCallback: 精选列表渲染失败：" + responseData);
                if (getContext() == null) return;
                ShowToastDialog.showShortToast(getContext(), "精选列表获取出错");
                loading.dismiss();
            }
        });
    }

    //初始化精选视图
    public void initChoiceView() {
        // Found in this page's own inflated copy of the shared layout.
        choiceListView = choiceView.findViewById(R.id.fragment_others_list);
        // A view made again for this fragment takes the adapter built for the earlier one.
        if (choiceListAdapter != null) choiceListView.setAdapter(choiceListAdapter);

        // Starts loading this tab's first page as soon as its list is ready.
        loadingChoiceData();

        //滚动
        //滚动状态的改变
        choiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Loads the next page whenever the last row is visible and no page request is under
            // way; an empty list also matches, since both sides are -1.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断是否滚动到底部
                if (!choiceLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Shown for the next-page request and closed in either callback.
                    loading.show();

                    loadingChoiceData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //点击事件
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                //点击时获取隐藏的工具id值
                TextView idView = (TextView) view.findViewById(R.id.id);

                //检查登录状态
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass", "ComputerFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                } else {
                    loading.show();

                    new UniAppUtil().openUniAppWithId(Integer.parseInt(idView.getText().toString()), getContext());
                }
            }
        });
    }

}
