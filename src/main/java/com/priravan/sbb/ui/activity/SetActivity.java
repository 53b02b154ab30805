/*
 * Settings screen that links to member, account-security, feedback and about pages and handles
 * logout. Feedback and about open WebViewActivity with a page address passed in the "url" extra.
 * Account security is started for a result so that its outcome can flow back through
 * onActivityResult to this screen's own caller. Logging out asks for confirmation first, then
 * calls BaseConfig.removeToken and closes the screen.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priravan.sbb.R;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.ui.fragment.MemberFragment;

public class SetActivity extends AppCompatActivity {

    /**
     * UI
     */
    private RelativeLayout back,member,account,advice,us;
    private LinearLayout quit;

    /**
     * Logic
     */
    private static final String TAG = "SetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        init();
        click();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the account-security screen. When that screen reports
        // "注销", the same type goes back to this screen's caller with RESULT_OK and this screen
        // closes. The returned Intent must carry a "type" extra.
        if( requestCode == Constant.ACCOUNT_SECURITY_ACTIVITY && resultCode == RESULT_OK ){
            if(data.getStringExtra("type").equals("注销")){
                // This Intent only carries the "type" extra back to the caller; setResult does not
                // start the class it names.
                Intent intent = new Intent(this,MemberFragment.class);
                intent.putExtra("type",data.getStringExtra("type"));
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    public void init() {
        back = findViewById(R.id.set_back);
        member = findViewById(R.id.set_member);
        account = findViewById(R.id.set_account);
        advice = findViewById(R.id.set_advice);
        us = findViewById(R.id.set_us);
        quit = findViewById(R.id.set_quit);
    }

    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touches outside the dialog are ignored, so it closes only through one of its two
                // actions. The "取消" action just dismisses it.
                new QMUIDialog.MessageDialogBuilder(SetActivity.this)
                        .setSkinManager(QMUISkinManager.defaultInstance(SetActivity.this))
                        .setCanceledOnTouchOutside(false)
                        .setActionDividerInsetAndThickness(1, 0, 0)
                        .setTitle("确定退出？")
                        .setMessage("退出后，需要重新登录账户")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                BaseConfig.removeToken(getApplication());
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.DialogTheme2).show();
            }
        });

        advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feedback page opens in WebViewActivity, with its address passed in the "url"
                // extra.
                Intent intent = new Intent(SetActivity.this,WebViewActivity.class);
                intent.putExtra("url","https://account.provider.example/AppPage/FeedBack");
                startActivity(intent);
            }
        });

        us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The about page uses the same WebViewActivity route with its own address.
                Intent intent = new Intent(SetActivity.this,WebViewActivity.class);
                intent.putExtra("url","https://account.provider.example/AppPage/AboutUs");
                startActivity(intent);
            }
        });

        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CommonTesterActivity without waiting for a result.
                Intent intent = new Intent(SetActivity.this, CommonTesterActivity.class);
                startActivity(intent);
            }
        });

        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetActivity.this,AccountSecurityActivity.class);
                // The request code must be Constant.ACCOUNT_SECURITY_ACTIVITY, because
                // onActivityResult checks it before passing a "注销" result on to the caller.
                startActivityForResult(intent,Constant.ACCOUNT_SECURITY_ACTIVITY);
            }
        });
    }
}
