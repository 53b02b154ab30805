/*
 * Process-wide values shared across the app: mutable statics for the signed-in member's profile,
 * counts and token, request codes, base addresses and the page addresses built from them, tip
 * kinds, sort options and two screen-size helpers. The mutable fields live only in memory;
 * BaseConfig fills TOKEN from SharedPreferences when it is empty and resets it on removal.
 */
package com.priravan.sbb.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Constant {
    /**
     * This must match the version tag that BaseConfig writes separately into the WebView user
     * agent.
     */
    public final static String VERSION = "1.1.8";
    //版本号
    public static String USER_AGENT = "";
    //用户UA信息
    public static String MEMBER_HEAD = ""; //头像
    public static String MEMBER_NAME = "";
    public static int MEMBER_POINT = 0; //积分
    public static int MEMBER_VOUCHER = 0;
    public static int MEMBER_COUPON = 0; //优惠券
    public static int MEMBER_COIN = 0;


    // 页面请求返回标识
    public static final int LOGIN_ACTIVITY = 11;
    /**
     * The request codes run from 11 to 19 and must stay distinct so that a returned result can be
     * matched to the request that started it.
     */
    public static final int COUNTRY_ACTIVITY = 12;
    public static final int TESTER_ACTIVITY = 13;
    public static final int CAMERA_SYSTEM = 14;
    public final static int GALLERY_SYSTEM = 15;
    public final static int SET_ACTIVITY = 16;
    public final static int ACCOUNT_SECURITY_ACTIVITY = 17;
    public final static int LOGIN_ACTIVITY_PASSWORD = 18;
    public final static int CHAT_ACTIVITY = 19;

    /**
     * Empty means not loaded: BaseConfig.getToken reads storage while the value is empty, and
     * removeToken sets it back to empty.
     */
    public static String TOKEN = "";
    public final static String HTTPS_BASE_API = "https://webapi.app.example/";
    public final static String HTTPS_WEB_VIEW = "https://account.app.example/AppPage/";
    public final static String HTTPS_ORDER_API = "https://order.app.example/";
    public final static String HTTPS_SIGNALR = "https://test.app.example/im3hub";

    public final static String AGREEMENT = "https://account.app.example/service/agreement";
    /**
     * Most page addresses are HTTPS_WEB_VIEW plus a page name, so changing that base moves them
     * all; those written out in full, such as MESSAGE, do not follow it.
     */
    public final static String ARTICLE_DETAIL = HTTPS_WEB_VIEW + "ArticleDetail";
    public final static String ARTICLE_RECOMMEND = HTTPS_WEB_VIEW + "ArticleRecommend";
    public final static String ABOUT_US = HTTPS_WEB_VIEW + "AboutUs";
    public final static String TASK = HTTPS_WEB_VIEW + "Task";
    public final static String MESSAGE = "https://account.app.example/appPage/message";
    public final static String POINT = HTTPS_WEB_VIEW + "Points";
    public final static String VOUCHER = HTTPS_WEB_VIEW + "Voucher";
    public final static String COUPON = HTTPS_WEB_VIEW + "Coupon";
    public final static String COIN = HTTPS_WEB_VIEW + "GodCoin";
    public final static String MSG = HTTPS_WEB_VIEW + "Message";
    public final static String ORDER = HTTPS_WEB_VIEW + "OrderIndex";
    public final static String SERVICE_COMMENT = HTTPS_WEB_VIEW + "ServiceComment";
    public final static String DASHI_COMMENT = HTTPS_WEB_VIEW + "DaShiComment";
    public final static String ORDER_COMMENT = "https://account.app.example/appPage/comment";
    public final static String FEEDBACK = HTTPS_WEB_VIEW + "FeedBack";
    /**
     * This is the only address built on the order base rather than the page base.
     */
    public final static String PAYWAY = HTTPS_ORDER_API + "order3/payway";
    public final static String FREE_ASK = "https://account.app.example/appPage/AskList";
    public final static String FREE_CUSTOM_ASK = "https://account.app.example/appPage/AskAddQuestion";
    public final static String TUI_JIAN = "https://account.app.example/appPage/tuijian";
    public final static String DASHI_CASE = HTTPS_WEB_VIEW + "DaShiCase";

    public final static String DASHI_CASE_LIST = HTTPS_WEB_VIEW + "DaShiCaseList";

    public final static String KUAIDA_CASE = HTTPS_WEB_VIEW + "KuaiDaCase";
    public final static String MINGGAO_CASE = HTTPS_WEB_VIEW + "MingGaoCase";
    public final static String COMPUTER_CASE = HTTPS_WEB_VIEW + "DianNaoCase";

    public final static String KF = HTTPS_WEB_VIEW + "KeFuIM";
    /**
     * Ends with an open query parameter, so callers append its value directly to this string.
     */
    public final static String CHAT = "https://account.app.example/IM/mobile?o=";

    public final static String CHANGE_PASSWORD = "https://account.app.example/set/changePassword";
    public final static String CHANGE_PHONE = "https://account.app.example/set/changePhone";

    /**
     * Tip kinds are 0 to 4 and must stay distinct.
     */
    public final static int TIP_LOADING = 0;
    public final static int TIP_SUCCESS = 1;
    public final static int TIP_FAIL = 2;
    public final static int TIP_INFO = 3;
    public final static int TIP_ONLY_TEXT = 4;

    public final static class Sex {
        public final static int NAN = 1;
        public final static int NV = 2;
        public final static int NANORNV = 3;
    }

    /***排序字段*/
    public final static class OderBy {
        /**
         * These are integer sort choices, while MingGaoOrderBy below holds the ordering text
         * itself.
         */
        public static final int HOT = 0;
        public static final int NEW = 1;
        public static final int GOODEVALUATE = 2;
        public static final int PRICE = 3;
        public static final int PRICEDESC = 4;
        public static final int ORDERCOUNTDESC = 5;
    }

    public final static class MingGaoOrderBy {
        /**
         * Each value is a column name, with "Desc" for descending order; with no suffix, as in
         * PRICE, the order is ascending.
         */
        public static final String TESTCOUNT = "TestCount Desc";
        public static final String NEW = "Id Desc";
        public static final String PRICE = "CurrentPrice"; //升序
        public static final String PRICEDESC = "CurrentPrice Desc"; //降序
        public static final String HOT = "ViewCount Desc";
    }

    public static final int BASE_PRICE = 38; //底价

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics follow the display's current rotation, so width and height swap in
        // landscape.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
