/*
 * Shows a paged list of products beside a column of category tags, with a drop-down for choosing
 * one of four sort orders. onCreate inflates the sort popup's view, finds the views, wires the
 * back, sort and custom-ask buttons, fills the tag column, loads the first page and then builds
 * the sort list. The tag 命稿 loads through getMingGaoList and opens MingGaoDetailActivity. Every
 * other tag loads through getKuaiDaList with the tag as filter and opens KuaiDaDetailActivity.
 * Both paths share pageIndex, pageLoading, kuaiDaItemList and kuaiDaAdapter. A change of tag or
 * sort swaps in a new list object, so replies to earlier requests are ignored.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ProductModel;
import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KuaiDaListActivity extends AppCompatActivity {

    private RelativeLayout back;
    private RelativeLayout sortContent;
    private ListView categoryList;
    private String[] tagList = {"全部", "命稿", "恋爱", "婚姻", "合盘", "事业", "财运", "健康", "孕育", "运势", "升学", "相术"};
    /**
     * Stays -1 until loadingCategory picks 0 or 1. The category adapter draws the row of this
     * position as picked each time it binds a row.
     */
    private int tagChecked = -1;
    private List<Map<String, Object>> categoryItemList;
    private ListView kuaiDaList;
    private SimpleAdapter kuaiDaAdapter;
    private List<Map<String, Object>> kuaiDaItemList;
    private ProductModel productModel = new ProductModel();
    private LinearLayout customAskBtn;

    private View sortPopView;
    private PopupWindow sortPopup;
    private TextView sortText;
    private ImageView sortImg;
    private String[] sortArray = {"按热度", "按时间", "按价格高", "按价格低"};
    /**
     * Parallel to sortArray: the entry at the picked position is the sort id sent to
     * getKuaiDaList. The last two are swapped, so picking position 2 sends 3 and position 3 sends
     * 2.
     */
    private int[] sortIds = {0, 1, 3, 2};
    /**
     * Also parallel to sortArray, but used by getMingGaoList as an order string. For example,
     * position 2 sends "CurrentPrice Desc".
     */
    private String[] sortMingGaoArray = new String[]{"ViewCount Desc", "Id Desc", "CurrentPrice Desc", "CurrentPrice"};
    private ListView sortNameList;
    private List<Map<String, Object>> sortItemList;
    private int sortChecked = 0;

    private static final String TAG = "KuaiDaListActivity";

    /**
     * This is the next page to request. It goes up by one only after a reply is accepted, and a
     * tag or sort change sets it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set when a request starts and cleared when the reply for the current list arrives. While it
     * is set, the scroll listeners do not ask for more pages.
     */
    private boolean pageLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kuaida_list);

        // The popup view is inflated first because init looks up the sort list inside it. The root
        // view's background is then cleared so the popup's own white background shows.
        sortPopView = LayoutInflater.from(KuaiDaListActivity.this).inflate(R.layout.activity_dashi_list_sort, null);
        sortPopView.findViewById(R.id.dashi_list_sort).setBackground(null);


        // The calls run in this order because click and loadingCategory use the views that init
        // finds. loadingCategory also sends the first page request before initSort builds the sort
        // rows.
        init();
        click();
        loadingCategory();
        initSort();
    }

    public void init() {
        back = findViewById(R.id.kuaida_list_back);
        sortContent = findViewById(R.id.kuaida_list_sort_type);
        categoryList = findViewById(R.id.kuaida_list_category);
        categoryItemList = new ArrayList<>();
        kuaiDaItemList = new ArrayList<>();
        kuaiDaList = findViewById(R.id.kuaida_list_list);
        sortText = findViewById(R.id.kuaida_list_sort_text);
        sortImg = findViewById(R.id.kuaida_list_sort_image);
        sortNameList = sortPopView.findViewById(R.id.dashi_list_sort_names);
        sortItemList = new ArrayList<>();
        customAskBtn = findViewById(R.id.kuaida_list_custom_ask);
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image tag records the popup state: "unfold" means closed, so a click opens
                // the popup. Otherwise the click only puts the icon back. The popup's dismiss
                // listener resets the tag as well.
                if (sortImg.getTag().equals("unfold")) {
                    sortImg.setTag("fold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.fold));

                    loadingSort();
                } else {
                    sortImg.setTag("unfold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
                }
            }
        });
        // The image gets the same toggle as the text, so tapping either one opens or resets the
        // drop-down.
        sortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortImg.getTag().equals("unfold")) {
                    sortImg.setTag("fold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.fold));

                    loadingSort();
                } else {
                    sortImg.setTag("unfold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
                }
            }
        });

        customAskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KuaiDaListActivity.this, CustomAskActivity.class);
                // A daShiId of -1 is passed to CustomAskActivity along with the intent.
                intent.putExtra("daShiId", -1);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds one map per tag under the key "category" and binds each to the item text view. It then
     * picks the starting tag from the "type" extra and loads that tag's first page.
     */
    public void loadingCategory() {
        for (int i = 0; i < tagList.length; i++) {
            Map<String, Object> categoryMap = new HashMap<>();
            categoryMap.put("category", tagList[i]);
            categoryItemList.add(categoryMap);
        }
        final SimpleAdapter adapter = new SimpleAdapter(this, categoryItemList, R.layout.activity_kuaida_list_category_item, new String[]{"category"}, new int[]{R.id.kuaida_list_category_item});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Rows are recycled, so each bind draws its row as picked or not. The method
                // returns false so SimpleAdapter still sets the row's text.
                boolean picked = data.toString().equals(tagList[tagChecked]);
                ((TextView) view).setTextColor(getResources().getColor(picked ? R.color.primary : R.color.black));
                ((View) view.getParent()).setBackgroundColor(getResources().getColor(picked ? R.color.gray4 : R.color.white));
                return false;
            }
        });

        categoryList.setAdapter(adapter);

        // tagChecked is set here in onCreate, before the first layout pass binds any row. This
        // matters because the category binder indexes tagList with it.
        if(getIntent().getStringExtra("type").equals("命稿")) {
            tagChecked = 1;
            initMingGaoList();
        } else {
            tagChecked = 0;
            initKuaiDaList();
        }

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tagChecked = position;
                adapter.notifyDataSetChanged();
                // Resetting paging and dropping the adapter makes the next successful response
                // build a fresh adapter over the new list. The old adapter is taken off the list
                // view too, so an empty category shows no rows.
                pageIndex = 1;
                kuaiDaAdapter = null;
                kuaiDaList.setAdapter(null);
                kuaiDaItemList = new ArrayList<>();

                // The tag's text chooses the loader, so position 1 loads from getMingGaoList and
                // every other position loads from getKuaiDaList.
                if (tagList[tagChecked].equals("命稿")) {
                    initMingGaoList();
                } else {
                    initKuaiDaList();
                }
            }
        });
    }

    /**
     * Requests page pageIndex of size pageSize for the current tag and sort. It appends the reply
     * to kuaiDaItemList and creates the list adapter on the first row it adds.
     */
    public void loadingKuaiDaList() {
        // The list object in use when the request is sent is kept as a token. Both callbacks
        // compare it with the current field before touching any state.
        final List<Map<String, Object>> list = kuaiDaItemList;
        pageLoading = true;
        // The "全部" tag sends an empty filter string, and every other tag sends its own text.
        productModel.getKuaiDaList(pageIndex, pageSize, tagList[tagChecked].equals("全部") ? "" : tagList[tagChecked], sortIds[sortChecked], new OnNewResponseListener<List<ProductModel>>() {
            @Override
            public void OnSuccessCallback(List<ProductModel> productModels) throws JSONException {
                // A response for a list that a category or sort change has since replaced is
                // dropped.
                if (list != kuaiDaItemList) return;
                pageLoading = false;
                // On page 1 an empty reply is still accepted and pageIndex goes up to 2, but no
                // rows or adapter are made. On later pages an empty reply returns before pageIndex
                // changes, so the next scroll asks for the same page again.
                if (pageIndex != 1) {
                    if (productModels.size() <= 0) {
                        return;
                    }
                }

                pageIndex += 1;

                for (int i = 0; i < productModels.size(); i++) {
                    Map<String, Object> itemMap = new HashMap<>();
                    itemMap.put("id", productModels.get(i).getId());
                    itemMap.put("image", productModels.get(i).getSmImageUrl());
                    itemMap.put("title", productModels.get(i).getName());
                    // Each price is wrapped in the ￥ sign and ".00" is added, so a price of 88
                    // shows as ￥88.00.
                    itemMap.put("curPrice", "￥" + productModels.get(i).getCurrentPrice() + ".00");
                    itemMap.put("oriPrice", "￥" + productModels.get(i).getOriginalPrice() + ".00");
                    kuaiDaItemList.add(itemMap);

                    // The adapter wraps kuaiDaItemList itself, so once it exists a notify is
                    // enough to show the rows just added. Until then, the first row added creates
                    // it and attaches it to the list view.
                    if (kuaiDaAdapter != null) {
                        kuaiDaAdapter.notifyDataSetChanged();
                    } else {
                        kuaiDaAdapter = new SimpleAdapter(KuaiDaListActivity.this, kuaiDaItemList, R.layout.activity_kuaida_list_item,
                                new String[]{"image", "title", "curPrice", "oriPrice"},
                                new int[]{R.id.kuaida_list_item_image, R.id.kuaida_list_item_title, R.id.kuaida_list_item_cur_price, R.id.kuaida_list_item_ori_price});
                        kuaiDaList.setAdapter(kuaiDaAdapter);

                        kuaiDaAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                            @Override
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                if (view instanceof ImageView) {
                                    ImageView imageView = (ImageView) view;
                                    // The image URL and view are passed to GlideImagesUtil with
                                    // 20. Returning true tells SimpleAdapter this view is already
                                    // bound, so it does not try to set it itself.
                                    GlideImagesUtil.with(KuaiDaListActivity.this, data.toString(), imageView, 20);
                                    return true;
                                } else if (view instanceof TextView) {
                                    // Strike-through is added to the paint's other flags. The
                                    // method then returns false so SimpleAdapter still sets the
                                    // price text.
                                    if (view.getId() == R.id.kuaida_list_item_ori_price) {
                                        ((TextView) view).getPaint().setFlags(((TextView) view).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void OnFailedCallback(String errmsg) {
                if (list != kuaiDaItemList) return;
                pageLoading = false;
            }
        });
    }

    /**
     * Starts the first getKuaiDaList request and puts in place the scroll paging and row click
     * that go with it. It is called again on each tag or sort change that lands on a non-命稿 tag.
     */
    public void initKuaiDaList() {
        loadingKuaiDaList();
        kuaiDaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page when scrolling changes state while the last row is
                // visible and no page is on its way. ListView keeps one scroll listener, so each
                // init call replaces the previous one.
                if (!pageLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadingKuaiDaList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        kuaiDaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KuaiDaListActivity.this, KuaiDaDetailActivity.class);
                // The click position indexes kuaiDaItemList, and the row's id is parsed from its
                // string form into the int extra.
                intent.putExtra("id", Integer.parseInt(kuaiDaItemList.get(position).get("id").toString()));
                startActivity(intent);
            }
        });
    }

    /**
     * This mirrors loadingKuaiDaList, including the list token, page rules and adapter creation,
     * but it calls getMingGaoList.
     */
    public void loadingMingGaoList() {
        final List<Map<String, Object>> list = kuaiDaItemList;
        pageLoading = true;
        // The picked tag is not sent here, and 0 is passed in its place. The sort goes as the
        // order string from sortMingGaoArray instead of a sort id.
        productModel.getMingGaoList(pageIndex, pageSize, 0, sortMingGaoArray[sortChecked], new OnNewResponseListener<List<ProductModel>>() {
            @Override
            public void OnSuccessCallback(List<ProductModel> productModels) throws JSONException {
                if (list != kuaiDaItemList) return;
                pageLoading = false;
                if (pageIndex != 1) {
                    if (productModels.size() <= 0) {
                        return;
                    }
                }

                pageIndex += 1;

                for (int i = 0; i < productModels.size(); i++) {
                    Map<String, Object> itemMap = new HashMap<>();
                    itemMap.put("id", productModels.get(i).getId());
                    itemMap.put("image", productModels.get(i).getSmImageUrl());
                    itemMap.put("title", productModels.get(i).getName());
                    itemMap.put("curPrice", "￥" + productModels.get(i).getCurrentPrice() + ".00");
                    itemMap.put("oriPrice", "￥" + productModels.get(i).getOriginalPrice() + ".00");
                    kuaiDaItemList.add(itemMap);

                    if (kuaiDaAdapter != null) {
                        kuaiDaAdapter.notifyDataSetChanged();
                    } else {
                        kuaiDaAdapter = new SimpleAdapter(KuaiDaListActivity.this, kuaiDaItemList, R.layout.activity_kuaida_list_item,
                                new String[]{"image", "title", "curPrice", "oriPrice"},
                                new int[]{R.id.kuaida_list_item_image, R.id.kuaida_list_item_title, R.id.kuaida_list_item_cur_price, R.id.kuaida_list_item_ori_price});
                        kuaiDaList.setAdapter(kuaiDaAdapter);

                        kuaiDaAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                            @Override
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                if (view instanceof ImageView) {
                                    ImageView imageView = (ImageView) view;
                                    GlideImagesUtil.with(KuaiDaListActivity.this, data.toString(), imageView, 20);
                                    return true;
                                } else if (view instanceof TextView) {
                                    if (view.getId() == R.id.kuaida_list_item_ori_price) {
                                        ((TextView) view).getPaint().setFlags(((TextView) view).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void OnFailedCallback(String errmsg) {
                if (list != kuaiDaItemList) return;
                pageLoading = false;
            }
        });
    }

    /**
     * This mirrors initKuaiDaList for the 命稿 tag: it pages through loadingMingGaoList and opens
     * MingGaoDetailActivity on a row click.
     */
    public void initMingGaoList() {
        loadingMingGaoList();
        kuaiDaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!pageLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadingMingGaoList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        kuaiDaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KuaiDaListActivity.this, MingGaoDetailActivity.class);
                intent.putExtra("id", Integer.parseInt(kuaiDaItemList.get(position).get("id").toString()));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new PopupWindow over the same sortPopView each time the drop-down opens.
     */
    public void loadingSort() {
        // The popup width is taken from sortContent's measured width, so the drop-down lines up
        // with the bar it hangs from.
        sortPopup = new PopupWindow(sortPopView, sortContent.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sortPopup.setContentView(sortPopView);
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(getDrawable(R.color.white));


        // The popup is anchored below sortContent. It is focusable and has a background, so a tap
        // outside it dismisses it.
        sortPopup.showAsDropDown(sortContent);

        // Whether the popup closes from a pick or an outside tap, the icon and its tag go back to
        // "unfold", so the next click opens the popup again.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortImg.setTag("unfold");
                sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
            }
        });
    }

    /**
     * Fills the sort rows from sortArray and binds each name to the row's text view. The first
     * entry starts as the picked sort.
     */
    public void initSort() {
        for (int i = 0; i < sortArray.length; i++) {
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("name", sortArray[i]);
            itemMap.put("checked", false);
            sortItemList.add(itemMap);
        }
        // sortChecked starts at 0, which selects the first entry of sortArray, sortIds and
        // sortMingGaoArray.
        sortChecked = 0;

        final SimpleAdapter adapter = new SimpleAdapter(this, sortItemList, R.layout.activity_kuaida_list_sort_item,
                new String[]{"name"}, new int[]{R.id.kuaida_list_sort_item_text});
        sortNameList.setAdapter(adapter);

        // The binder only colors the row whose name matches the picked sort. Returning false lets
        // SimpleAdapter set the text. The click handler turns the previously picked row back to
        // black.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (data.toString().equals(sortArray[sortChecked])) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.primary));
                }
                return false;
            }
        });

        // When a sort is picked, the handler recolors the rows, updates the label and restarts
        // loading for the current tag. It then closes the popup.
        sortNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sortChecked != -1) {
                    ((TextView) parent.getChildAt(sortChecked).findViewById(R.id.kuaida_list_sort_item_text)).setTextColor(getResources().getColor(R.color.black));
                }
                // The "checked" flags in the row maps follow the pick, but the binder colors rows
                // by sortChecked instead.
                sortItemList.get(sortChecked).put("checked", false);
                sortItemList.get(position).put("checked", true);
                // The sort bar's label shows the picked name.
                sortText.setText(sortArray[position]);
                sortChecked = position;
                // Changing the sort restarts paging from page 1 with an empty list and no rows
                // shown, the same way a category change does.
                pageIndex = 1;
                kuaiDaItemList = new ArrayList<>();
                kuaiDaAdapter = null;
                kuaiDaList.setAdapter(null);

                // The current tag chooses the loader, the same way a category click does.
                if (tagList[tagChecked].equals("命稿")) {
                    initMingGaoList();
                } else {
                    initKuaiDaList();
                }

                // Dismissing the popup runs its dismiss listener, which resets the sort icon.
                sortPopup.dismiss();
            }
        });
    }
}
