/*
 * Runs the sign-in screen. It offers phone-plus-SMS-code login, an in-page account and password
 * panel, and a hand-off to the separate LoginPasswordActivity. init binds every view, and click
 * then attaches the listeners, so init must run first. The send-code handler stores the dialing
 * code in the shared field code, and loginFast later sends it, so a code login relies on an
 * earlier send in the same instance. Each successful path calls returnActivity to set a RESULT_OK
 * result and then finishes with the login_out slide.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.LoginModel;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.utils.CountDownTimerUtil;
import com.priravan.sbb.weight.TipDialog;

import org.json.JSONException;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginFastActivity";
    private ImageView closeBtn, backBtn, agreementCheckBtn;
    private TextView countryNumText, goPasswordBtn, sendVerBtn, agreement;
    private LinearLayout loginFast, loginPassword;
    private Button loginFastBtn, loginPasswordBtn;
    private EditText phoneText, codeText, nameText, passwordText;
    /**
     * Created in init, so the handlers set up in click and loginFast all depend on init having
     * run.
     */
    private LoginModel loginModel;
    private RelativeLayout areaBtn;
    /**
     * Dialing code cut out of the country label by the send-code handler. It is null until that
     * handler passes its phone check, and loginFast sends whatever it holds.
     */
    private String code;
    private MemberModel memberModel = new MemberModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the entry uses login_in for this screen and
        // login_slient for the screen underneath.
        overridePendingTransition(R.anim.login_in, R.anim.login_slient);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
        click();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those in the login callbacks, plays login_out. The call follows
        // super.finish so that it replaces the default exit animation.
        overridePendingTransition(R.anim.login_slient, R.anim.login_out);
    }

    /**
     * 回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled child, such as LoginPasswordActivity
        // closed with its back button, leaves this screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择手机地区
                case Constant.COUNTRY_ACTIVITY:
                    // The bundle from CountryActivity carries countryName and countryNum. The
                    // label built from them is later parsed between '+' and ')' by the send-code
                    // handler, so its bracketed form must be kept: with countryNum "+86" the label
                    // reads "Name(+86)".
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNum = bundle.getString("countryNum");
                    countryNumText.setText(countryName + "(" + countryNum + ")");
                    break;
                // 登录成功
                case Constant.LOGIN_ACTIVITY_PASSWORD:
                    // Request 18 is LoginPasswordActivity, which reports success as RESULT_OK with
                    // login=true.
                    boolean loginStatus = data.getBooleanExtra("login", false);
                    // A false or missing login flag does nothing, so the user stays on this
                    // screen.
                    if (loginStatus) {
                        returnActivity();

                        LoginActivity.this.finish();
                        overridePendingTransition(R.anim.login_slient, R.anim.login_out);
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化
     */
    public void init() {

        // Each lookup assumes activity_login contains the id. A missing one leaves its field null,
        // and click then throws when it sets a listener on it.
        closeBtn = findViewById(R.id.login_close);
        backBtn = findViewById(R.id.login_back);
        goPasswordBtn = findViewById(R.id.login_go_password);

        loginFast = findViewById(R.id.login_fast);
        loginPassword = findViewById(R.id.login_password);
        areaBtn = findViewById(R.id.login_area);

        agreementCheckBtn = findViewById(R.id.login_agreement_checked);
        sendVerBtn = findViewById(R.id.login_send);
        phoneText = findViewById(R.id.login_phone);
        codeText = findViewById(R.id.login_code);
        nameText = findViewById(R.id.login_name_text);
        passwordText = findViewById(R.id.login_password_text);
        countryNumText = findViewById(R.id.login_country_text);

        loginModel = new LoginModel();

        loginFastBtn = findViewById(R.id.login_fast_btn);
        loginPasswordBtn = findViewById(R.id.login_password_btn);

        agreement = findViewById(R.id.login_agreement);

    }

    /**
     * 点击事件
     */
    public void click() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.login_slient, R.anim.login_out);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the in-page password panel to the quick-login panel. The panel is
                // made GONE before setAnimation is called, so setAnimation takes its slide-out
                // branch, from 0 to 1 of the panel's own width.
                backBtn.setVisibility(View.GONE);

                loginPassword.setVisibility(View.GONE);
                setAnimation(loginPassword);

                closeBtn.setVisibility(View.VISIBLE);
                loginFast.setVisibility(View.VISIBLE);
            }
        });

        goPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginPasswordActivity.class);
                // The password screen reports back through onActivityResult under
                // LOGIN_ACTIVITY_PASSWORD, where a success also finishes this screen.
                startActivityForResult(intent, Constant.LOGIN_ACTIVITY_PASSWORD);
            }
        });

        areaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CountryActivity.class);
                startActivityForResult(intent,Constant.COUNTRY_ACTIVITY);
            }
        });

        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.vendor.example/service/agreement");
                startActivity(intent);
            }
        });

        agreementCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag string is the agreement state that the quick-login handler reads. getTag
                // must already hold "checked" or "unchecked" before the first tap, because a null
                // tag would throw on equals.
                if(v.getTag().equals("unchecked")) {
                    v.setTag("checked");
                    agreementCheckBtn.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
                }
                else {
                    v.setTag("unchecked");
                    agreementCheckBtn.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
                }
            }
        });

        sendVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here. In that case no code is requested and code
                // keeps its previous value.
                if(phoneText.getText().toString().length() < 1) {
                    TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,"请输入手机号码",1500);
                }
                else {
                    codeText.requestFocus();
                    // The countdown is built on the send button now but started only in the
                    // success callback, so a failed request never starts it.
                    CountDownTimerUtil countDownTimer = new CountDownTimerUtil(sendVerBtn, 60000, 1000,"获取短信验证码");
                    String phone = phoneText.getText().toString();
                    String countryText = countryNumText.getText().toString();
                    // Takes the text between '+' and ')'. For "Name(+86)", indexOf("+") is 5 and
                    // indexOf(")") is 8, so substring(6, 8) gives "86". A label without '+' makes
                    // indexOf return -1, so the cut then starts at index 0.
                    code = countryText.substring(countryText.indexOf("+")+1,countryText.indexOf(")"));
                    loginModel.sendVer(phone, code, new OnNewResponseListener<String>() {
                        @Override
                        public void OnSuccessCallback(String response) throws JSONException {
                            TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,response,1500);
                            countDownTimer.start();
                        }

                        @Override
                        public void OnFailedCallback(String response) {
                            TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,response,1500);
                        }
                    });
                }
            }
        });

        loginFastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneText.getText().toString();
                String verCode = codeText.getText().toString();
                // Each check shows one tip and stops, so the agreement prompt is reached only when
                // both the phone and the code are non-empty.
                if(phone.length()  <= 0) {
                    TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,"请填写正确的手机号码",1500);
                }
                else if(verCode.length() <= 0) {
                    TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,"验证码未发送或填写不正确",1500);
                }
                else {
                    //判断用户是否勾选用户协议
                    if(agreementCheckBtn.getTag().equals("unchecked")) {
                        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(LoginActivity.this);
                        builder
                                .setSkinManager(QMUISkinManager.defaultInstance(LoginActivity.this))
                                .setCanceledOnTouchOutside(false)
                                .setActionDividerInsetAndThickness(1, 0, 0)
                                .setTitle("温馨提示")
                                .setMessage("请阅读并同意《用户注册以及隐私协议》")

                                .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // Cancelling keeps the box unticked and performs no login.
                                        dialog.dismiss();
                                        LoginActivity.this.agreementCheckBtn.setTag("unchecked");
                                        LoginActivity.this.agreementCheckBtn.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
                                    }
                                })
                                .addAction( "同意并继续", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // Agreeing logs in at once. The box is ticked only in
                                        // loginFast's success callback, so a failed login leaves
                                        // it unticked and the dialog appears again on the next
                                        // try.
                                        loginFast(phone, verCode);
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.DialogTheme2).show();
                    }
                    else {
                        loginFast(phone, verCode);
                    }
                }
            }
        });

        loginPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The in-page account panel logs in without the agreement check that quick login
                // uses.
                String name = nameText.getText().toString();
                String password = passwordText.getText().toString();
                if(name.length() <= 0) {
                    TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,"请填写您的账号",1500);
                }
                else if(password.length() <= 0) {
                    TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,"请填写您的密码",1500);
                }
                else {
                    loginModel.loginPassword(name, password, new OnNewResponseListener<String>() {
                        @Override
                        public void OnSuccessCallback(String response) throws JSONException {
                            // The result is set before finish so that the caller receives it, and
                            // finish then plays the login_out exit.
                            returnActivity();

                            finish();
                        }

                        @Override
                        public void OnFailedCallback(String response) {
                            TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,response,1500);
                        }
                    });
                }
            }
        });
    }

    /**
     * 快捷登录
     */
    public void loginFast(String phone, String verCode) {

        // Sends the stored dialing code together with the phone and verification code. code is
        // still null if no code was requested in this instance.
        loginModel.loginFast(code, phone, verCode, new OnNewResponseListener<String>() {
            @Override
            public void OnSuccessCallback(String response) throws JSONException {
                // Success ticks the box, recording the consent that was given, for example,
                // through the dialog.
                agreementCheckBtn.setTag("checked");
                agreementCheckBtn.setImageDrawable(getDrawable(R.drawable.icon_button_checked));

                returnActivity();

                finish();
            }

            @Override
            public void OnFailedCallback(String response) {
                TipDialog.TipDialog(LoginActivity.this,Constant.TIP_ONLY_TEXT,response,1500);
            }
        });
    }

    // 跳转页面
    public void returnActivity(){
        // The caller must pass "returnClass". Its value becomes the component of the result
        // intent.
        String returnClass = getIntent().getStringExtra("returnClass");

        // setResult has to come before finish, and every caller of this method finishes straight
        // after it, so the starter receives RESULT_OK.
        Intent intent = new Intent();
        intent.setClassName(LoginActivity.this,returnClass);
        setResult(RESULT_OK,intent);
    }

    /**
     * 动画效果
     */
    protected void setAnimation(View view) {
        TranslateAnimation animation;
        // The direction depends on the view's visibility at call time. A visible view slides in
        // from one own-width to the right (fromX 1 to 0), and a hidden one slides out from 0 to 1.
        // Both take 500 ms.
        if(view.getVisibility() == View.VISIBLE) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
        }
        else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
        }

        animation.setDuration(500);
        view.setAnimation(animation);
    }
}
