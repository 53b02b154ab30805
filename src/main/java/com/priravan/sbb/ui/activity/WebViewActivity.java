/*
 * Hosts a WebView that loads the address passed in the "url" extra, sends the session token as a
 * "token" header and as a cookie, and turns special links and script calls into native screens.
 * onCreate must run syncCookie before the first load, and setWebViewSettings, which assigns wv,
 * before setWebClient and loadUrl use it. onPageStarted records pageUrl, and isOwnPage uses it to
 * accept openPage calls only from pages with the same scheme and host as the starting address. A
 * TesterTable screen opened through openPage reports back to onActivityResult, which passes the
 * chosen tester into the page by running a script.
 */
package com.priravan.sbb.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.utils.DeviceManageUtil;
import com.priravan.sbb.utils.UniAppUtil;
import com.priravan.sbb.weight.TipDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = "WebViewActivity";

    /**
     * Assigned in setWebViewSettings rather than next to the other views, so nothing may touch it
     * before that call.
     */
    WebView wv;
    private RelativeLayout back;
    TextView title;
    private ImageView returnView, closeView;

    private MemberModel memberModel = new MemberModel();

    /*
     *  正在打开的网页地址（开始加载时记下），openPage 由此判断调用它的是不是本应用服务器的网页
     * */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        back = findViewById(R.id.web_view_back);
        title = findViewById(R.id.title);
        returnView = findViewById(R.id.web_view_return);
        closeView = findViewById(R.id.web_view_close);

        // Steps back through the WebView history first and closes the screen only when there is no
        // earlier page.
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });

        // Shown only while the page differs from the starting address; onPageFinished toggles its
        // visibility.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: the cookie must exist before the first request, and setWebClient and the
        // loadUrl below dereference wv, which setWebViewSettings assigns.
        syncCookie();
        setWebViewSettings();
        setWebClient();

        // This header applies to this first request only; later navigations get their headers in
        // shouldOverrideUrlLoading.
        HashMap<String, String> header = new HashMap<>();
        header.put("token", Constant.TOKEN);
        wv.loadUrl(getIntent().getStringExtra("url"), header);
    }

    /*
     *  接收 TesterTable 页面返回的测试者信息
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constant.TESTER_ACTIVITY) {
                // The index arrives as a string extra and is parsed here, while testerId is an int
                // extra that defaults to 1, so index "2" with testerId 15 runs
                // reloadTesterInfo(2,15) in the page.
                int index = Integer.parseInt(data.getStringExtra("index"));
                int id = data.getIntExtra("testerId", 1);
                // A javascript: URL runs the script inside the current page instead of navigating
                // away from it.
                wv.loadUrl("javascript:reloadTesterInfo(" + index + "," + id + ")");
            }
        }
    }

    /**
     * 网页设置
     */
    private void setWebViewSettings() {

        wv = findViewById(R.id.web_view);
        WebSettings settings = wv.getSettings();
        // Appends the app marker to the default user agent rather than replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " shen88App/1.1.8");
        settings.setJavaScriptEnabled(true);                //是否支持js
        settings.setDomStorageEnabled(true);                // 开启 DOM storage API 功能
        settings.setDisplayZoomControls(true);              // 界面缩放
        settings.setSupportZoom(true);                      // 界面缩放
        settings.setBuiltInZoomControls(true);              // 界面缩放
        settings.setUseWideViewPort(true);                  //将图片调整到适应webView的大小
        settings.setLoadWithOverviewMode(true);             // 缩放至屏幕的大小

        // The check is strictly greater than LOLLIPOP, so API 21 devices keep the default
        // mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);   // https 网页不加载 http 内容，免得混入的脚本调用 nativeMethod
        }

        settings.setBlockNetworkImage(false); //是否显示网络图像

        //网页和java交互
        wv.addJavascriptInterface(this, "nativeMethod");

        //WebView调试
        WebView.setWebContentsDebuggingEnabled(true);
    }

    @JavascriptInterface
    public void openPage(String url) throws UnsupportedEncodingException {

        Log.d(TAG, "openPage: 原生：" + url);
        //只听本应用服务器网页的调用
        if (!isOwnPage(pageUrl)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (!uri.getHost().equals("weex")) {
            String host = uri.getHost();

            Intent intent = new Intent();
            intent.setAction(host + "Activity");
            intent.setPackage(getPackageName());
            Set<String> keySet = uri.getQueryParameterNames();
            for (String key : keySet) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }

            try {
                // Any url containing "TesterTable" is opened for a result so onActivityResult can
                // receive the chosen tester.
                if (url.indexOf("TesterTable") > -1) {
                    startActivityForResult(intent, Constant.TESTER_ACTIVITY);
                } else {
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "openPage: 没有这个页面：" + host);
            }

        }

    }

    /**
     * 是否本应用服务器的网页：与打开本页时传入的网址同一协议、同一域名
     */
    private boolean isOwnPage(String url) {
        Uri own = Uri.parse(getIntent().getStringExtra("url"));
        Uri page = Uri.parse(String.valueOf(url));
        return own.getHost() != null && own.getHost().equals(page.getHost()) && String.valueOf(own.getScheme()).equals(page.getScheme());
    }

    /**
     * Lets page script close this screen.
     */
    @JavascriptInterface
    public void backPage() throws UnsupportedEncodingException {
        finish();
    }

    private void setWebClient() {

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: 拦截链接：" + url);
                if (url.indexOf("page://") > -1) {
                    //只有本应用服务器网页上的链接才打开本应用的页面
                    if (!isOwnPage(view.getUrl())) {
                        return true;
                    }
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();

                    Intent intent = new Intent();
                    intent.setAction(host + "Activity");
                    intent.setPackage(getPackageName());
                    Set<String> keySet = uri.getQueryParameterNames();
                    for (String key : keySet) {
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: 没有这个页面：" + host);
                    }
                    return true;
                } else if (url.indexOf("uniapp://") > -1) {
                    Uri uri = Uri.parse(url);
                    UniAppUtil uniAppUtil = new UniAppUtil();
                    // The "id" query parameter is parsed as an int before the mini-app is opened.
                    uniAppUtil.openUniAppWithId(Integer.parseInt(uri.getQueryParameter("id")), WebViewActivity.this);
                    return true;
                } else if (url.indexOf("im/index") > -1) {

                    Uri uri = Uri.parse(url);

                    // The "o" query parameter is handed to the chat screen as its "number" extra.
                    Intent intent = new Intent(WebViewActivity.this, ChatActivity.class);
                    intent.putExtra("number", uri.getQueryParameter("o"));
                    startActivity(intent);

                    return true;
                } else if (url.indexOf("login.html") > -1) {
                    // Login links open the native login screen, and the web login page is never
                    // loaded.
                    Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                    intent.putExtra("returnClass", "WebViewActivity");
                    startActivityForResult(intent, Constant.LOGIN_ACTIVITY);
                    return true;
                } else if (url.startsWith("weixin://") && DeviceManageUtil.isWeiXinExist(WebViewActivity.this)) {

                    // With WeChat installed, the link is handed to the system to open WeChat.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;

                } else if (url.startsWith("weixin://") && !DeviceManageUtil.isWeiXinExist(WebViewActivity.this)) {

                    // Without WeChat, a text tip shows for 1500 ms and false lets the WebView
                    // handle the link itself.
                    TipDialog.TipDialog(WebViewActivity.this, Constant.TIP_ONLY_TEXT, "请先安装微信", 1500);
                    return false;
                } else if (url.startsWith("alipays://") && DeviceManageUtil.isAliPayExist(WebViewActivity.this)) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays://") && !DeviceManageUtil.isAliPayExist(WebViewActivity.this)) {
                    TipDialog.TipDialog(WebViewActivity.this, Constant.TIP_ONLY_TEXT, "请先安装支付宝", 1500);
                    return false;
                } else if (!url.equals(getIntent().getStringExtra("url"))) {
                    HashMap<String, String> header = new HashMap<>();
                    //登录凭证只发给本应用服务器
                    if (isOwnPage(url)) {
                        header.put("token", Constant.TOKEN);
                    }
                    if (url.indexOf("wx.tenpay.com") > -1) {
                        header.put("Referer", "https://order.vendor.example");
                    }
                    wv.loadUrl(url, header);
                    return false;
                }
                // The starting address loads normally, since onCreate already sent it with the
                // token.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded when loading starts, not when it finishes, so script calls made during
                // loading are judged by the new page.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Compares the finished url with the starting address to decide whether the close
                // button appears.
                if (!url.equals(getIntent().getStringExtra("url"))) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }

                String pageTitle = view.getTitle();
                // An empty title leaves the previous heading in place.
                if (!TextUtils.isEmpty(pageTitle)) {
                    title.setText(pageTitle);
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the return button; when there is no history, finish() is called and the key
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears every stored cookie, then sets SHEN88_LOGIN to the token for the starting address.
     * flush on API 21+ or CookieSyncManager on older versions writes the change out. Any exception
     * is printed and swallowed, so the page still loads.
     */
    private void syncCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            cookieManager.setCookie(getIntent().getStringExtra("url"), "SHEN88_LOGIN=" + Constant.TOKEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
