/*
 * Builds the member profile tab: it shows the avatar, name and four asset counts, sends taps to
 * login, web pages, messages or settings, and adds link cards built from stored configuration.
 * onActivityCreated sets everything up in a fixed order. After that, onResume repaints the header
 * from the static values in Constant, and an asynchronous member-detail request overwrites them
 * when it returns. Login state is decided everywhere by whether Constant.TOKEN is empty; without a
 * token, most taps open LoginActivity for a result instead of their target. Results from login and
 * settings come back through onActivityResult, which either refetches the details or resets the
 * header to its logged-out look.
 */
package com.priravan.sbb.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.MemberLinkModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.MessageActivity;
import com.priravan.sbb.ui.activity.SetActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.utils.GlideImagesUtil;
import com.priravan.sbb.utils.UniAppUtil;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MemberFragment extends Fragment {

    private static final String TAG = "MemberFragment";

    private ImageView headImg;
    /**
     * Serves only as the client for getMemberDetail; the header is filled from the MemberModel
     * handed to the callback, never from this object's own fields.
     */
    private MemberModel memberModel;
    private TextView name;
    private ImageView msg;
    private ImageView kf;
    private ImageView set;
    /**
     * Fixed service entries whose click handlers are set in clickEvent; each needs a token before
     * it opens its page.
     */
    private LinearLayout signIn;
    private LinearLayout computer;
    private LinearLayout consultant;
    private LinearLayout ask;
    private LinearLayout mingGao;
    /**
     * Container that receives one card per configured link group in memberLink; cards are appended
     * after whatever it already holds.
     */
    private LinearLayout memberAll;

    /**
     * Tappable wrappers around the four asset counts; when logged in, each opens its own page in
     * WebViewActivity.
     */
    private LinearLayout coinAll;
    private LinearLayout pointAll;
    private LinearLayout couponAll;
    private LinearLayout voucherAll;

    /**
     * Groups parsed from the stored member-link JSON; it is a field, but only memberLink reads it.
     */
    private List<MemberLinkModel> memberLinkModelList;

    /**
     * Loading dialog that a uniapp link tap shows and onResume dismisses once this fragment is
     * visible again.
     */
    private TipDialog loading;

    /**
     * Text views for the four asset counts, written from onResume, from both detail callbacks and
     * from the logout reset, so all those places must set the same four views.
     */
    private TextView coin;
    private TextView point;
    private TextView coupon;
    private TextView voucher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would make that later add fail.
        return inflater.inflate(R.layout.fragment_member,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData must run first because it fills every view field that the later calls
        // dereference. It relies on getView(), which is non-null here because onCreateView has
        // already returned the layout.
        initData();
        clickEvent();

        // The detail request is asynchronous, so onResume, which runs after this, first shows the
        // cached Constant values, and the callback replaces them when the response arrives.
        initMemberInfo();

        // Appends the configured link cards; it needs memberAll from initData and a non-null
        // getContext().
        memberLink();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so backing out of login leaves the header as onResume
        // painted it.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // LOGIN_ACTIVITY is the request code used by every login redirect in this class. After a
                // successful login, fresh details are fetched instead of relying on the cached
                // constants.
                case Constant.LOGIN_ACTIVITY:
                    // The request starts right after the toast, and the header changes only when
                    // OnSuccessCallback runs.
                    TipDialog.TipDialog(getContext(), Constant.TIP_ONLY_TEXT,"登录成功",1500);
                    //请求用户API
                    memberModel.getMemberDetail(new OnNewResponseListener<MemberModel>() {
                        @Override
                        public void OnSuccessCallback(MemberModel data) throws JSONException {
                            GlideImagesUtil.with(getContext(),data.getHeadImageUrl(),headImg,true,false);
                            name.setText(data.getName());
                            // Concatenating with an empty string turns the count into text, so
                            // setText shows the number instead of treating it as a string resource
                            // id.
                            coin.setText(data.getCoinNumber()+"");
                            point.setText(data.getPointNumber()+"");
                            coupon.setText(data.getCouponNumber()+"");
                            voucher.setText(data.getVoucherNumber()+"");
                        }

                        @Override
                        public void OnFailedCallback(String msg) {
                            // On failure only a toast appears, and the header keeps what onResume
                            // set.
                            ShowToastDialog.showShortToast(getContext(),msg);
                        }
                    });
                    break;
                // SET_ACTIVITY is the request code used when opening SetActivity. This case requires a
                // non-null result Intent carrying a "type" extra, and only the value "注销" resets
                // the view to the logged-out state.
                case Constant.SET_ACTIVITY:
                    if (data.getStringExtra("type").equals("注销")) {
                        name.setText("未登录");
                        coin.setText("0");
                        point.setText("0");
                        coupon.setText("0");
                        voucher.setText("0");
                        // The default drawable is set directly and then also loaded through
                        // GlideImagesUtil, the same way initData and onResume show it.
                        headImg.setImageDrawable(getResources().getDrawable(R.drawable.default_head));
                        //头像显示设置
                        GlideImagesUtil.with(getContext(), R.drawable.default_head, headImg, true);
                        TipDialog.TipDialog(getContext(), Constant.TIP_ONLY_TEXT, "注销成功", 1500);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the loading dialog opened by a uniapp link tap; this is the only place that
        // dialog is dismissed.
        loading.dismiss();

        // An empty token means logged out; this branch applies the same reset as a logout coming
        // back from settings.
        if (Constant.TOKEN.equals("")){
            name.setText("未登录");
            coin.setText("0");
            point.setText("0");
            coupon.setText("0");
            voucher.setText("0");
            headImg.setImageDrawable(getResources().getDrawable(R.drawable.default_head));
            //头像显示设置
            GlideImagesUtil.with(getContext(),R.drawable.default_head,headImg,true);
        }else {
            // Logged in: the values cached in Constant are shown at once, so the header is filled
            // before any detail request returns.
            name.setText(Constant.MEMBER_NAME);
            //头像显示设置
            GlideImagesUtil.with(getContext(), Constant.MEMBER_HEAD, headImg, true);
            coin.setText(Constant.MEMBER_COIN+"");
            point.setText(Constant.MEMBER_POINT+"");
            coupon.setText(Constant.MEMBER_COUPON+"");
            voucher.setText(Constant.MEMBER_VOUCHER+"");
        }
    }

    //初始数据
    public void initData(){
        // Every lookup here goes through getView(), so this method may only run after onCreateView
        // has returned a view; called earlier it would throw a NullPointerException.
        headImg = getView().findViewById(R.id.head_img);
        //头像显示设置
        GlideImagesUtil.with(getContext(),R.drawable.default_head,headImg,true);

        // A new MemberModel is created per view creation and used by initMemberInfo and by the
        // login case of onActivityResult.
        memberModel = new MemberModel();

        name = getView().findViewById(R.id.name);

        signIn = getView().findViewById(R.id.member_sign_in);
        computer = getView().findViewById(R.id.service_computer);
        consultant = getView().findViewById(R.id.service_consultant);
        ask = getView().findViewById(R.id.service_ask);
        mingGao = getView().findViewById(R.id.service_minggao);

        coin = getView().findViewById(R.id.asset_coin);
        point = getView().findViewById(R.id.asset_point);
        coupon = getView().findViewById(R.id.asset_coupon);
        voucher = getView().findViewById(R.id.asset_voucher);


        msg = getView().findViewById(R.id.msg);
        kf = getView().findViewById(R.id.kf);
        set = getView().findViewById(R.id.set);

        // Built once here and reused; only a uniapp link tap shows it.
        loading = new TipDialog(getContext(), Constant.TIP_LOADING, "加载中");

        memberAll = getView().findViewById(R.id.member_all);

        coinAll = getView().findViewById(R.id.asset_coin_all);
        pointAll = getView().findViewById(R.id.asset_point_all);
        couponAll = getView().findViewById(R.id.asset_coupon_all);
        voucherAll = getView().findViewById(R.id.asset_voucher_all);

    }

    //事件绑定
    public void clickEvent(){
        //头像
        headImg.setOnClickListener(new View.OnClickListener() {
            // Every handler below follows the same rule: with no token, it opens LoginActivity for
            // request code LOGIN_ACTIVITY with returnClass "MemberFragment", so onActivityResult can reload
            // the profile. The avatar and name handlers do nothing once logged in.
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }
            }
        });
        //名称
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }
            }
        });
        //签到
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 任务
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    // Sign-in opens the task page by passing it in the "url" extra; a plain
                    // startActivity is used because no result is read back.
                    intent.putExtra("url", "https://account.member-portal.example/AppPage/Task");
                    startActivity(intent);
                }
            }
        });
        //电脑
        computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 电脑订单
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    // The four order entries share one page and differ only in the type query
                    // value: 10 here, then 20, 30 and 70 for the consultant, ask and mingGao
                    // entries.
                    String url = "https://account.member-portal.example/AppPage/OrderIndex?type=10";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        //顾问
        consultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 顾问订单
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    String url = "https://account.member-portal.example/AppPage/OrderIndex?type=20";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        //提问
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 提问订单
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    String url = "https://account.member-portal.example/AppPage/OrderIndex?type=30";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        //铭高
        mingGao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 铭高订单
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    String url = "https://account.member-portal.example/AppPage/OrderIndex?type=70";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });



        //coinAll
        coinAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 神币
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    String url = "https://account.member-portal.example/AppPage/GodCoin";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        //pointAll
        pointAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 积分
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    String url = "https://account.member-portal.example/AppPage/Points";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        //couponAll
        couponAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 优惠券
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://account.member-portal.example/AppPage/Coupon");
                    startActivity(intent);
                }
            }
        });

        //voucherAll
        voucherAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 代金券
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://account.member-portal.example/AppPage/Voucher");
                    startActivity(intent);
                }
            }
        });


        //消息
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转消息列表
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    // The message list opens without a request code, so nothing comes back to this
                    // fragment from it.
                    startActivity(intent);
                }
            }
        });
        //即时通讯客服
        kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转WebView页 即时通讯
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://account.member-portal.example/AppPage/KeFuIM");
                    startActivity(intent);
                }
            }
        });
        //设置
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.TOKEN.equals("")){
                    //跳转登录页
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass","MemberFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                }else {
                    //跳转设置
                    Intent intent = new Intent(getContext(), SetActivity.class);
                    // This uses a request code rather than a plain start, so a logout done in
                    // settings comes back as case SET_ACTIVITY.
                    startActivityForResult(intent, Constant.SET_ACTIVITY);
                }
            }
        });
    }

    /**
     * Skipped entirely when logged out, so no request is made and the logged-out defaults from
     * onResume stay in place.
     */
    private void initMemberInfo(){
        if (!Constant.TOKEN.equals("")){
            //请求用户API
            memberModel.getMemberDetail(new OnNewResponseListener<MemberModel>() {
                @Override
                public void OnSuccessCallback(MemberModel data) throws JSONException {
                    // Same header update as the login case in onActivityResult; a change to one
                    // needs the same change in the other.
                    GlideImagesUtil.with(getContext(),data.getHeadImageUrl(),headImg,true,false);
                    name.setText(data.getName());
                    coin.setText(data.getCoinNumber()+"");
                    point.setText(data.getPointNumber()+"");
                    coupon.setText(data.getCouponNumber()+"");
                    voucher.setText(data.getVoucherNumber()+"");
                }

                @Override
                public void OnFailedCallback(String msg) {
                    ShowToastDialog.showShortToast(getContext(),msg);
                }
            });
        }
    }

    public void memberLink(){
        // fastjson turns the config string into one MemberLinkModel per card; each card then gets
        // its own GridView, item list and adapter.
        memberLinkModelList = JSON.parseArray(BaseConfig.getMemberLink(getContext()), MemberLinkModel.class);
        for (int i = 0; i < memberLinkModelList.size(); i++){
            //添加标签数据
            final LinearLayout linearLayout = new LinearLayout(getContext());
            // 10dp of bottom padding inside the white rounded card keeps the last grid row off its
            // edge.
            linearLayout.setPadding(0,0,0,QMUIDisplayHelper.dp2px(getContext(),10));
            linearLayout.setBackground(getContext().getDrawable(R.drawable.shape_corners_15_solid_white));

            final GridView gridView = new GridView(getContext());
            // Four columns, so a group of 6 items lays out as a row of 4 and a row of 2.
            gridView.setNumColumns(4);
            // Declared final so the click listener below reads the same list the adapter shows;
            // grid positions map one-to-one to indices in this list.
            final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            for (int j = 0; j < memberLinkModelList.get(i).getMemberLinkItems().size(); j++){
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("icon", memberLinkModelList.get(i).getMemberLinkItems().get(j).getImageUrl());
                listItem.put("name", memberLinkModelList.get(i).getMemberLinkItems().get(j).getName());
                // url is stored but is not among the adapter's from keys, so it is never displayed
                // and is read only on click.
                listItem.put("url", memberLinkModelList.get(i).getMemberLinkItems().get(j).getUrl());
                listItems.add(listItem);
            }

            // The from keys and the view ids pair up in order: icon goes to the item's image view
            // and name to its text view.
            SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), listItems,
                    R.layout.fragment_consultant_tags_item,
                    new String[] {"icon", "name"},
                    new int[] {R.id.consultant_tags_item_image,R.id.consultant_tags_item_name});
            gridView.setAdapter(simpleAdapter);
            //图标用Glide加载，其余默认绑定
            simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // Only the image view is handled here. Its value is a URL string loaded
                    // through Glide, and returning true stops SimpleAdapter's own image binding,
                    // which expects a resource id or a URI. Returning false lets SimpleAdapter set
                    // the name text as usual.
                    if ((view instanceof ImageView) ) {
                        GlideImagesUtil.with(getContext(),data.toString(),(ImageView) view,true);
                        return true;
                    }
                    return false;
                }
            });
            linearLayout.addView(gridView);
            // addView has to come before reading the layout params. memberAll gives the card
            // LinearLayout.LayoutParams when it is added, and before that getLayoutParams returns
            // null.
            memberAll.addView(linearLayout);

            //边距设置
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // 15dp margins on the left, top and right and none at the bottom, so stacked cards are
            // spaced only by their top margins.
            params.setMargins(QMUIDisplayHelper.dp2px(getContext(),15),QMUIDisplayHelper.dp2px(getContext(),15),QMUIDisplayHelper.dp2px(getContext(),15),0);
            linearLayout.setLayoutParams(params);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // position indexes this card's own listItems, not a list shared across cards.
                    Map<String, Object> map = listItems.get(position);
                    //获取要跳转的的链接
                    String urlString = map.get("url").toString();
                    // Items with an empty url do nothing when tapped.
                    if (urlString.equals("")) return;

                    Uri uri = Uri.parse(urlString);
                    // The checks run in order and are plain substring tests. A url containing
                    // "uniapp" anywhere takes this branch even if it also contains "Web", and the
                    // "Web" test is case-sensitive.
                    if (urlString.indexOf("uniapp") > -1){ //跳转小程序
                        // Only the uniapp branch requires login; the web and action branches below
                        // open without a token.
                        if (Constant.TOKEN.equals("")){
                            //跳转登录页
                            Intent intentuni = new Intent(getContext(), LoginActivity.class);
                            intentuni.putExtra("returnClass","MemberFragment");
                            startActivityForResult(intentuni, Constant.LOGIN_ACTIVITY);
                        }else {
                            //显示加载窗
                            loading.show();
                            //打开uniapp
                            UniAppUtil uniAppUtil = new UniAppUtil();
                            // The id query parameter selects the uniapp; if it is absent or not a
                            // number, parseInt throws NumberFormatException. The loading dialog
                            // stays up until onResume dismisses it.
                            uniAppUtil.openUniAppWithId(Integer.parseInt(uri.getQueryParameter("id")),getContext());
                        }
                    }else if (urlString.indexOf("Web") > -1){ //跳转webview
                        uri.getHost();
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        for (String key : uri.getQueryParameterNames()) {
                            intent.putExtra(key, uri.getQueryParameter(key));
                        }
                        startActivity(intent);
                    }else {
                        //按host拼接隐式Action跳转
                        String class_name = uri.getHost();
                        Intent intent = new Intent();
                        intent.setAction(class_name+"Activity");
                        for (String key : uri.getQueryParameterNames()) {
                            intent.putExtra(key, uri.getQueryParameter(key));
                        }
                        startActivity(intent);
                    }

                }
            });
        }
    }
}
