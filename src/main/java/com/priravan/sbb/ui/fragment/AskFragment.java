/*
 * Shows the question-and-answer list in an embedded WebView, loaded with the session token header,
 * and a button that leads either to login or to the ask-a-question page. onCreateView shows a
 * loading dialog, and onPageFinished dismisses it. onActivityCreated runs init, click and
 * setWebClient in that order, because init assigns the views the other two use. onPageStarted
 * records pageUrl, which openPage checks before it opens native screens for page script.
 */
package com.priravan.sbb.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.priravan.sbb.R;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.activity.LoginActivity;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.weight.TipDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

public class AskFragment extends Fragment  {

    private static final String TAG = "AskFragment";

    private WebView wv;

    private RelativeLayout freeAsk;

    private TipDialog loading;

    /*
     *  问答页正在打开的网页地址（开始加载时记下），openPage 由此判断调用它的是不是本应用服务器的网页
     * */
    private volatile String pageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_ask, container, false);

        // Each finished page calls dismiss on this one dialog, and no other code shows it again.
        loading = new TipDialog(getContext(), Constant.TIP_LOADING, "加载中...");
        loading.show();
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        click();
        setWebClient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void init() {
        freeAsk = getView().findViewById(R.id.free_ask);

        wv = getView().findViewById(R.id.ask_web_view);
        // Shared WebView settings come from BaseConfig, so this fragment changes only the bridge
        // and the loaded page.
        BaseConfig.settingWebView(wv, getContext());
        //网页和java交互
        wv.addJavascriptInterface(this, "nativeMethod");

        HashMap<String, String> header = new HashMap<>();
        header.put("token", Constant.TOKEN);
        wv.loadUrl("https://account.vendor.example/appPage/AskList", header);
    }

    public void click() {
        freeAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no user is logged in, so the login screen opens with this
                // fragment named as the return target.
                if (Constant.TOKEN.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("returnClass", "AskFragment");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                } else {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://account.vendor.example/appPage/AskAddQuestion");
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Called by page script on a WebView thread; a call is honoured only while the last started
     * page begins with the question-and-answer site prefix, and a null pageUrl rejects it.
     */
    @JavascriptInterface
    public void openPage(String url) throws UnsupportedEncodingException {
        //只听本应用服务器（问答列表页所在的 https://account.vendor.example）网页的调用
        if (pageUrl == null || !pageUrl.startsWith("https://account.vendor.example/")) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        if(url.indexOf("Web") > -1) {
            Intent intent = new Intent(getContext(),WebViewActivity.class);
            intent.putExtra("url",uri.getQueryParameter("url"));
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.setAction(host + "Activity");
            intent.setPackage(getContext().getPackageName());
            Set<String> keySet = uri.getQueryParameterNames();
            for (String key : keySet) {
                intent.putExtra(key,uri.getQueryParameter(key));
            }
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "openPage: 没有这个页面：" + host);
            }
        }
    }

    private void setWebClient(){
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets every link load inside this WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.dismiss();
            }
        });
    }
}
