/*
 * Shows a category list and a paged, sortable list of items, both fetched through ComputerModel.
 * onCreate finds the views, wires the sort controls, asks for the categories and then builds the
 * sort popup. When the categories arrive, the first one is selected and loadingList fetches page 1
 * with that category's key, its mapped type and the chosen order clause. Scrolling to the last row
 * fetches the next page, while a category or sort choice resets pageIndex, the row list and the
 * adapter before loading again. Every request reads the shared fields tagChecked, sortChecked,
 * pageIndex and pageLoading.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.R;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ComputerModel;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.weight.ShowToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ComputerListActivity extends AppCompatActivity {

    private static final String TAG = "ComputerListActivity";

    private RelativeLayout back;
    private RelativeLayout sortContent;
    private ListView categoryList;
    private ListView computerList;

    /**
     * One map per category, keyed "category" and holding the category's "value" label; its indexes
     * match those of tagList and tagNameList.
     */
    private List<Map<String,Object>> categoryItemList;
    private SimpleAdapter computerAdapter;
    /**
     * Rows behind computerAdapter. A category or sort change replaces this list rather than
     * clearing it, and loadingList uses that to recognise responses for an earlier list.
     */
    private List<Map<String,Object>> computerItemList;

    private TextView sortText;
    private ImageView sortImg;

    private View sortPopView;
    private PopupWindow sortPopup;
    private ListView sortNameList;
    private List<Map<String, Object>> sortItemList;

    /**
     * tagList holds the display labels ("value") and tagNameList the keys ("key") sent as the
     * category parameter, both in the order of the category map's "0", "1", … entries.
     */
    private List<String> tagList = new ArrayList<>();
    private List<String> tagNameList = new ArrayList<>();
    /**
     * This stays -1 until the categories arrive. loadingList reads tagNameList.get(tagChecked), so
     * it must not run before a category is selected. The category adapter draws the row of this
     * position as picked each time it binds a row.
     */
    private int tagChecked = -1;
    /**
     * Set by setCheckedType from the checked label and sent with each list request.
     */
    private int type = -1;

    private ComputerModel computerModel = new ComputerModel();

    /**
     * Parallel arrays: the label at index i is shown to the user and the clause at the same index
     * is sent to the server, so both must keep the same length and order.
     */
    private String[] sortArray = {"按热度","按时间","按价格高","按价格低"};
    private String[] sortNameArray = {"ViewCount Desc","Id Desc","CurrentPrice Desc","CurrentPrice"};
    /**
     * Index 2 selects the third label and "CurrentPrice Desc" by default; initSort sets the same
     * value again.
     */
    private int sortChecked = 2;

    /**
     * pageIndex is the next page to ask for, starting at 1. pageLoading is true while a list
     * request is under way and stops scroll-triggered loads.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean pageLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_computer_list);
        // The popup content is inflated once here and reused by every PopupWindow that loadingSort
        // builds; its own background is cleared and the popup supplies a white one.
        sortPopView = LayoutInflater.from(this).inflate(R.layout.activity_dashi_list_sort,null);
        sortPopView.findViewById(R.id.dashi_list_sort).setBackground(null);
        // init has to run first because click and initSort use the views it finds.
        init();
        click();
        loadingCategory();
        initSort();
    }

    public void init(){
        back = findViewById(R.id.computer_list_back);
        sortContent = findViewById(R.id.computer_list_sort_type);
        categoryList = findViewById(R.id.computer_list_category);
        categoryItemList = new ArrayList<>();
        computerItemList = new ArrayList<>();
        computerList = findViewById(R.id.computer_list_list);
        sortText = findViewById(R.id.computer_list_sort_text);
        sortText.setText(sortArray[sortChecked]);
        sortImg = findViewById(R.id.computer_list_sort_image);
        sortNameList = sortPopView.findViewById(R.id.dashi_list_sort_names);
        sortItemList = new ArrayList<Map<String,Object>>();
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag tracks the popup: "unfold" means closed, so a click opens it. The layout
                // must give sortImg a starting tag, because getTag() is compared directly.
                if (sortImg.getTag().equals("unfold")){
                    sortImg.setTag("fold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.fold));
                    loadingSort();
                }else {
                    sortImg.setTag("unfold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
                }
            }
        });
        // The same toggle as the text, so tapping either view opens the popup.
        sortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortImg.getTag().equals("unfold")){
                    sortImg.setTag("fold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.fold));
                    loadingSort();
                }else {
                    sortImg.setTag("unfold");
                    sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
                }
            }
        });
    }

    public void loadingCategory(){
        computerModel.getCategoryList(new OnNewResponseListener<Map<String, Object>>() {
            @Override
            public void OnSuccessCallback(Map<String, Object> categories) throws JSONException {
                // The map is keyed by the strings "0", "1", …, and the loop reads keys i+"" below
                // its size. Each value is a JSON object with "key" and "value", and a missing
                // index would fail on toString().
                for (int i = 0; i < categories.size(); i++){
                    Map<String, Object> itemMap = JSON.parseObject(categories.get(i+"").toString());
                    tagList.add(itemMap.get("value").toString());
                    tagNameList.add(itemMap.get("key").toString());
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("category",itemMap.get("value").toString());
                    categoryItemList.add(item);
                }
                // Declared final so the click listener below can notify it when the picked row
                // changes.
                final SimpleAdapter adapter = new SimpleAdapter(ComputerListActivity.this,categoryItemList,R.layout.activity_kuaida_list_category_item,new String[]{"category"},new int[]{R.id.kuaida_list_category_item});
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        // Rows are recycled, so each bind draws its row as picked or not. The method
                        // returns false so SimpleAdapter still sets the row's text.
                        boolean picked = data.toString().equals(tagList.get(tagChecked));
                        ((TextView) view).setTextColor(getResources().getColor(picked ? R.color.primary : R.color.black));
                        ((View) view.getParent()).setBackgroundColor(getResources().getColor(picked ? R.color.gray4 : R.color.white));
                        return false;
                    }
                });
                categoryList.setAdapter(adapter);
                // The first category is selected by default and loaded at once, with its type
                // mapped from its label as a click maps it below.
                tagChecked = 0;
                setCheckedType();
                initList();
                categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Replacing computerItemList instead of clearing it makes loadingList drop
                        // late responses for the old category. Nulling computerAdapter makes the
                        // first new page build a fresh adapter over the new list.
                        tagChecked = position;
                        adapter.notifyDataSetChanged();
                        setCheckedType();
                        pageIndex = 1;
                        computerAdapter = null;
                        computerItemList = new ArrayList<>();
                        initList();
                    }
                });
            }

            @Override
            public void OnFailedCallback(String message) {
                // On failure tagChecked stays -1, so a later sort choice does not try to load a
                // list.
                ShowToastDialog.showShortToast(ComputerListActivity.this,"分类加载失败："+message);
            }
        });
    }

    /**
     * Maps the checked category's label to the numeric type: "详批" gives 1, "快算" gives 2, and
     * anything else gives -1.
     */
    private void setCheckedType(){
        // Matches the display label from tagList, not the key from tagNameList.
        if (tagList.get(tagChecked).equals("详批")){
            type = 1;
        }else if (tagList.get(tagChecked).equals("快算")){
            type = 2;
        }else {
            type = -1;
        }
    }

    public void loadingList(){
        // A category or sort change makes a new computerItemList, so a response to a request made
        // for an earlier list is dropped.
        final List<Map<String,Object>> list = computerItemList;
        pageLoading = true;
        // Sends the page number, a page size of 10, the type, the checked category's key and the
        // order clause for sortChecked.
        computerModel.getComputerList(pageIndex, pageSize, type, tagNameList.get(tagChecked), sortNameArray[sortChecked], new OnNewResponseListener<List<ComputerModel>>() {
            @Override
            public void OnSuccessCallback(List<ComputerModel> computers) throws JSONException {
                if (list != computerItemList) return;
                pageLoading = false;
                // An empty page after the first means the data has run out. Returning here leaves
                // pageIndex unchanged, so the next scroll asks for the same page again.
                if (pageIndex != 1 && computers.size() <= 0){
                    return;
                }
                // Example: the first page of 10 items moves pageIndex from 1 to 2, and the next
                // scroll asks for page 2.
                pageIndex++;
                if (computers.size() <= 0){
                    // An empty first page still installs an adapter over the empty list, so the
                    // rows of the previous category or sort disappear.
                    computerAdapter = new SimpleAdapter(ComputerListActivity.this,computerItemList,R.layout.activity_kuaida_list_item,new String[]{"image","title","curPrice","oriPrice"},new int[]{R.id.kuaida_list_item_image,R.id.kuaida_list_item_title,R.id.kuaida_list_item_cur_price,R.id.kuaida_list_item_ori_price});
                    computerList.setAdapter(computerAdapter);
                    return;
                }
                // Example: a first page of 10 items appends 10 rows. The first row creates the
                // adapter and each of the other nine calls notifyDataSetChanged.
                for (int i = 0; i < computers.size(); i++){
                    Map<String,Object> item = new HashMap<>();
                    item.put("id",computers.get(i).getId());
                    item.put("image",computers.get(i).getSmImageUrl2());
                    item.put("title",computers.get(i).getDisplayName());
                    // Prices are shown as "￥" followed by the value and ".00"; for example, 128
                    // becomes "￥128.00".
                    item.put("curPrice","￥"+computers.get(i).getCurrentPrice()+".00");
                    item.put("oriPrice","￥"+computers.get(i).getOriginalPrice()+".00");
                    computerItemList.add(item);
                    // The adapter is created on the first row of a new list only, so later pages
                    // append to the same list and just notify.
                    if (computerAdapter == null){
                        computerAdapter = new SimpleAdapter(ComputerListActivity.this,computerItemList,R.layout.activity_kuaida_list_item,new String[]{"image","title","curPrice","oriPrice"},new int[]{R.id.kuaida_list_item_image,R.id.kuaida_list_item_title,R.id.kuaida_list_item_cur_price,R.id.kuaida_list_item_ori_price});
                        computerList.setAdapter(computerAdapter);
                        computerAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                            @Override
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                // Images are loaded from their URL through GlideImagesUtil, and
                                // returning true stops SimpleAdapter from binding the image
                                // itself. The original price gets a strike-through, and returning
                                // false lets SimpleAdapter still set its text.
                                if (view instanceof ImageView){
                                    ImageView image = (ImageView) view;
                                    GlideImagesUtil.with(ComputerListActivity.this, data.toString(), image, 20);
                                    return true;
                                } else if (view instanceof TextView && view.getId() == R.id.kuaida_list_item_ori_price) {
                                    TextView text = (TextView) view;
                                    text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                return false;
                            }
                        });
                    }else {
                        computerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void OnFailedCallback(String message) {
                // Clearing pageLoading lets a later scroll retry the same page, since pageIndex
                // did not advance.
                if (list != computerItemList) return;
                pageLoading = false;
            }
        });
    }

    /**
     * Runs on the first category load and again on each category or sort change. It starts a load
     * and registers the list listeners again, each set call replacing the earlier listener.
     */
    public void initList(){
        loadingList();
        computerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling changes state while the last row is on
                // screen and no page request is under way.
                if(!pageLoading && view.getLastVisiblePosition() == view.getCount() - 1){
                    loadingList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        computerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ComputerListActivity.this,ComputerDetailActivity.class);
                // The id is read through toString() before parsing, so it works whether getId()
                // returns a number or a string. It comes from the row as shown, which is the earlier
                // list's until the first page of a category or sort change arrives.
                intent.putExtra("id", Integer.parseInt(((Map<?, ?>) parent.getItemAtPosition(position)).get("id").toString()));
                startActivity(intent);
            }
        });
    }

    public void loadingSort(){
        // A new PopupWindow is built on each opening, as wide as sortContent and anchored below
        // it. It is focusable and has a background, so a touch outside closes it.
        sortPopup = new PopupWindow(sortPopView,sortContent.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sortPopup.setContentView(sortPopView);
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(getDrawable(R.color.white));
        sortPopup.showAsDropDown(sortContent);
        // Dismissing by any route resets the tag to "unfold", so the next tap opens the popup
        // again.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortImg.setTag("unfold");
                sortImg.setImageDrawable(getDrawable(R.drawable.unfold));
            }
        });
    }

    public void initSort(){
        // Adds one row per label in sortArray, keeping the same index order as sortNameArray.
        for (int i = 0; i < sortArray.length; i++){
            Map<String,Object> item = new HashMap<>();
            item.put("name",sortArray[i]);
            sortItemList.add(item);
        }
        sortChecked = 2;
        SimpleAdapter sortAdapter = new SimpleAdapter(this,sortItemList,R.layout.activity_kuaida_list_sort_item,new String[]{"name"},new int[]{R.id.kuaida_list_sort_item_text});
        sortNameList.setAdapter(sortAdapter);
        // Colours the label of the current sort with the primary colour and the others black;
        // returning false lets SimpleAdapter still set the text.
        sortAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                TextView itemText = (TextView) view;
                if (data.toString().equals(sortArray[sortChecked])){
                    itemText.setTextColor(getResources().getColor(R.color.primary));
                }else {
                    itemText.setTextColor(getResources().getColor(R.color.black));
                }
                return false;
            }
        });
        sortNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previously checked row is turned black directly through the list's child
                // view at that index, because the adapter is not notified here.
                if (sortChecked != -1){
                    ((TextView)parent.getChildAt(sortChecked).findViewById(R.id.kuaida_list_sort_item_text)).setTextColor(getResources().getColor(R.color.black));
                }
                sortText.setText(sortArray[position]);
                sortChecked = position;
                // Resets paging and the adapter in the same way as a category change. Before the
                // categories have loaded there is no category to load; their load uses this sort.
                pageIndex = 1;
                computerItemList = new ArrayList<>();
                computerAdapter = null;
                if (tagChecked != -1) initList();
                // Dismissing fires the dismiss listener, which restores the arrow icon.
                sortPopup.dismiss();
            }
        });
    }
}
