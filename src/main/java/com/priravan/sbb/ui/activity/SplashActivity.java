/*
 * Shows the launch screen, gates first use behind a consent dialog, then asks the server whether
 * the app may be used and moves to the main screen or an error screen. onCreate keeps analytics
 * unauthorized, requests a token, records the user agent, then calls init. On a first launch init
 * shows a non-cancelable dialog: refusing ends the process, while agreeing saves the flag, enables
 * analytics and calls intentActivity. On later launches a worker thread waits about a second and
 * then calls intentActivity, whose config request picks the next activity and finishes this one.
 */
package com.priravan.sbb.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priravan.sbb.R;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.config.MainApp;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.utils.OkGoUtil;
import com.priravan.sbb.utils.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONException;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Minimum time in milliseconds the splash stays visible on launches after the first, before
     * intentActivity is called.
     */
    private static final int sleepTime =  1000;  //启动停留时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);
        // Analytics start unauthorized here; only the agreement action or the not-first-launch
        // branch of init switches them to authorized.
        StatService.setAuthorizedState(this, false);
        getToken();
        setUserAgent();
        init();
    }

    /**
     * Chooses between the consent dialog and the timed path using the first-enter flag; each path
     * ends in intentActivity, except refusal, which exits.
     */
    public void init() {
        if (SharedPreferencesUtil.isFirstEnterInto(this)) {
            // Neither back nor an outside tap closes the dialog, so the user must press one of the
            // two actions.
            new QMAutoTestDialogBuilder(this)
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setActionDividerInsetAndThickness(1, 0, 0)
                    .addAction("拒绝", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // Kills this package's background processes and then exits the VM;
                            // setIsFirstEnterInto is never reached on this path.
                            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            activityManager.killBackgroundProcesses(getPackageName());
                            System.exit(0);
                        }
                    })
                    .addAction("同意", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Records consent first, then initializes BaseConfig and authorizes
                            // analytics before the dialog closes and the config request starts.
                            SharedPreferencesUtil.setIsFirstEnterInto(SplashActivity.this);
                            BaseConfig.initializeUni(getApplicationContext());
                            StatService.setAuthorizedState(SplashActivity.this, true);
                            dialog.dismiss();
                            intentActivity();
                        }
                    })
                    .create(R.style.DialogTheme2)
                    .show();
        } else {
            //…… 百度初始化已经开启
            StatService.setAuthorizedState(this, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 此处设置显示时间，若加载速度过快，则显示sleepTime时间长后跳转（营造启动页显示）
                    long start = System.currentTimeMillis();
                    // start is read just before this line, so costTime is about 0 and the thread
                    // sleeps close to the full sleepTime, e.g. 1000 - 0 = 1000 ms.
                    long costTime = System.currentTimeMillis() - start;
                    //按照剩余时间进行sleep
                    if (sleepTime - costTime > 0) {
                        // If the sleep is interrupted, the wait is cut short and intentActivity
                        // still runs.
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Called on the worker thread, not the main thread; how the request and its
                    // callbacks are dispatched is left to OkGoUtil.
                    intentActivity();
                }
            }).start();
        }
    }

    /**
     * Requests the default config and routes by its allowUseApp flag; every outcome starts one
     * activity and finishes the splash, so back does not return here.
     */
    public void intentActivity() {
        //查询是否有权限调用app
        OkGoUtil.Get("https://webapi.sample.example/api/app/GetDefaultConfig", new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            // The flag is unboxed from the map, so the response must carry a Boolean allowUseApp;
            // false leads to the error screen with a fixed cannot-connect tip.
            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                //有权限则进入首页面，无权限则进入权限提示页面
                if((Boolean) data.get("allowUseApp")) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else{
                    Intent intent = new Intent(SplashActivity.this, ServiceErrorActivity.class);
                    intent.putExtra("tip", "无法连接服务器");
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void OnFailedCallback(String msg) {
                // Request failures pass their message as the tip extra for ServiceErrorActivity.
                Intent intent = new Intent(SplashActivity.this, ServiceErrorActivity.class);
                intent.putExtra("tip", msg);
                startActivity(intent);
                finish();
            }
        });
    }

    public void getToken() {
        // Uses the application context from MainApp rather than this activity.
        BaseConfig.getToken(MainApp.getContext());
    }

    /**
     * Builds the body of the consent dialog; as an inner class it uses the enclosing activity to
     * start WebViewActivity and read resources.
     */
    class QMAutoTestDialogBuilder extends QMUIDialog.AutoResizeDialogBuilder {

        public QMAutoTestDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public View onBuildContent(QMUIDialog dialog, Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = QMUIDisplayHelper.dp2px(context, 20);
            linearLayout.setPadding(padding, padding, padding, padding);
            TextView tv = new TextView(context);
            tv.setLineSpacing(QMUIDisplayHelper.dp2px(context, 4), 1.0f);
            // The span bounds below are fixed character offsets into this text, so editing
            // anything before the agreement title moves the link and its color off the title.
            SpannableStringBuilder builder = new SpannableStringBuilder("欢迎使用示例汇APP，在此特别提醒您使用本app前，请务必审慎阅读《用户注册以及隐私协议》内的所有条款。尤其是：收集和使用您的个人信息以及个人敏感信息。包括但不限于：（1）个人信息：手机号码、平台对应的头像、昵称。（2）设备信息：设备标识符、应用信息、设备参数及系统信息、设备网络环境、服务日志信息。（3）特定的敏感信息（咨询服务中自由选择使用）：性别、出生时间、出生地点、个人生物识别信息、个人健康生理信息、银行账号、账户积分信息，订单信息、物流信息、支付相关信息、收货人的姓名、邮政编码、地址（所在地区及详细地址）及联系方式（包括手机号码、座机号码）。（4）客户端硬件及相关信息（使用推送服务时自动收集）：设备型号、设备类型、操作系统、设备唯一社保标识符、浏览器类型、登陆IP地址、网络接入方式、类型和状态、网络质量数据、操作日志、服务日志信息。（5）权限授权：相机（摄像头）、麦克风、地理位置、蓝牙、网络通讯、相册、通知、电话、存储。\n您点击“同意”即表示您已经阅读完毕并同意以上协议的全部内容。");
            // 33-45 为《用户注册以及隐私协议》所在位置
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "https://account.sample.example/service/agreement");
                    startActivity(intent);
                }
            }, 33, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4c7df4")), 33, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(builder);
            tv.setTextColor(getResources().getColor(R.color.black));
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(llParam);
            linearLayout.addView(tv);
            return linearLayout;
        }
    }

    public void setUserAgent() {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent exists from API 17; older devices and any exception fall
        // back to the JVM http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(this);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // Stored in a static shared field with the app suffix appended; if http.agent is null,
        // string concatenation makes the value start with "null".
        Constant.USER_AGENT =  userAgent + " sampleApp/1.1.8";
    }
}
