/*
 * Shows the account-security screen and wires four rows plus a back button to their actions.
 * Renaming opens a QMUI dialog with a custom edit text, checks the length, then calls
 * MemberModel.updateName. Password and phone changes open WebViewActivity with a fixed "url"
 * extra. Account cancellation asks for confirmation, then calls MemberModel.cancelAccount. On
 * success it clears the stored token, resets Constant.MEMBER_NAME, returns RESULT_OK with a "type"
 * extra, and finishes. init must run before click because click attaches listeners to the views
 * init looks up.
 */
package com.priravan.sbb.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priravan.sbb.R;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.MemberModel;
import com.priravan.sbb.weight.ShowToastDialog;

import org.json.JSONException;

public class AccountSecurityActivity extends AppCompatActivity {
    private static final String TAG = "AccountSecurityActivity";

    /**
     * These rows are bound in init. They stay null until init runs, and click dereferences all of
     * them.
     */
    private RelativeLayout back;
    private RelativeLayout name;
    private RelativeLayout password;
    private RelativeLayout phone;
    private LinearLayout cancel;

    /**
     * One MemberModel is shared by updateName and cancelAccount for the life of the activity.
     */
    private MemberModel memberModel = new MemberModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        // Views are looked up first so that click has non-null targets to attach listeners to.
        init();
        click();
    }

    public void init(){
        back = findViewById(R.id.account_security_back);
        name = findViewById(R.id.account_security_name);
        password = findViewById(R.id.account_security_password);
        phone = findViewById(R.id.account_security_phone);
        cancel = findViewById(R.id.account_security_quit);
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new builder is created on every tap, so each dialog gets its own freshly built
                // edit text. The confirm action reads the nickname through this builder.
                QMAutoTestDialogBuilder builder = new QMAutoTestDialogBuilder(AccountSecurityActivity.this);
                builder.setSkinManager(QMUISkinManager.defaultInstance(AccountSecurityActivity.this))
                        .setCanceledOnTouchOutside(false)
                        .setActionDividerInsetAndThickness(1, 0, 0)
                        .setTitle("输入新的昵称")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The builder's edit text is read at confirm time. It exists
                                // because create() below has already built the dialog content.
                                CharSequence nickname = builder.getEditText().getText();
                                // Counts UTF-16 chars. A 10-char nickname is sent, while an
                                // 11-char one only shows a toast and is not sent. An empty
                                // nickname passes this check and is sent as "".
                                if (nickname.length() <= 10){
                                    updateName(nickname.toString());
                                }else{
                                    ShowToastDialog.showShortToast(AccountSecurityActivity.this,"最大长度不能超过10个字符");
                                }
                                // The dialog closes in both branches, so over-long input is
                                // discarded and the user must reopen the dialog to retry.
                                dialog.dismiss();
                            }
                        });
                // Creating the dialog runs onBuildContent, which sets the builder's edit text. The
                // keyboard call on the next line therefore comes after this call.
                builder.create(R.style.DialogTheme2).show();
                QMUIKeyboardHelper.showKeyboard(builder.getEditText(), true);
            }
        });

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSecurityActivity.this, WebViewActivity.class);
                // Password and phone changes are delegated to web pages. WebViewActivity reads the
                // target page from the "url" extra.
                intent.putExtra("url","https://account.toolbox.example/set/changePassword");
                startActivity(intent);
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSecurityActivity.this, WebViewActivity.class);
                intent.putExtra("url","https://account.toolbox.example/set/changePhone");
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is built inline. Only its confirm action triggers the
                // cancellation request.
                new QMUIDialog.MessageDialogBuilder(AccountSecurityActivity.this)
                        .setSkinManager(QMUISkinManager.defaultInstance(AccountSecurityActivity.this))
                        .setCanceledOnTouchOutside(false)
                        .setActionDividerInsetAndThickness(1, 0, 0)
                        .setTitle("提示")
                        .setMessage("您正在进行注销账户操作，是否确认注销账户，注销后该账户信息将会被删除，并且90天内无法重新注册。")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The request is asynchronous. The dialog is dismissed right away,
                                // and the outcome arrives later through cancelAccount's listener.
                                cancelAccount();
                                dialog.dismiss();
                            }
                        }).create(R.style.DialogTheme2).show();
            }
        });
    }

    /**
     * Sends the new nickname and shows a toast with either the success text or the failure
     * message. Nothing local, such as Constant.MEMBER_NAME, is updated here.
     */
    public void updateName(String name){
        memberModel.updateName(name, new OnNewResponseListener<String>() {
            @Override
            public void OnSuccessCallback(String data) throws JSONException {
                ShowToastDialog.showShortToast(AccountSecurityActivity.this,"修改成功");
            }

            @Override
            public void OnFailedCallback(String msg) {
                ShowToastDialog.showShortToast(AccountSecurityActivity.this,msg);
            }
        });
    }

    public void cancelAccount(){
        memberModel.cancelAccount(new OnNewResponseListener<String>() {
            @Override
            public void OnSuccessCallback(String data) throws JSONException {
                // Local login state is cleared only after the server confirms. On failure the
                // token and name are left as they were and only a toast appears.
                BaseConfig.removeToken(getApplication());
                Constant.MEMBER_NAME ="未登录";
                Intent intent = new Intent(AccountSecurityActivity.this,MainActivity.class);
                intent.putExtra("type","注销");
                // The result must be set before finish() so that it is delivered to whichever
                // activity started this one for a result.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void OnFailedCallback(String msg) {
                ShowToastDialog.showShortToast(AccountSecurityActivity.this,msg);
            }
        });
    }

    /**
     * Dialog builder whose content is a single padded edit text. It is an inner class so it can
     * reach the activity's resources and density helpers.
     */
    class QMAutoTestDialogBuilder extends QMUIDialog.AutoResizeDialogBuilder {
        /**
         * Assigned only in onBuildContent. getEditText returns null before the dialog is created.
         */
        private EditText mEditText;
        public QMAutoTestDialogBuilder(Context context){ super(context); }
        public EditText getEditText(){ return mEditText; }
        @Override
        public View onBuildContent(QMUIDialog dialog,Context context){
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 20dp is converted to pixels for the current screen. At a density of 3 this gives
            // 60px on the left, top and right. Bottom padding is 0 because the edit text's bottom
            // margin provides that space.
            int padding = QMUIDisplayHelper.dp2px(context, 20);
            layout.setPadding(padding, padding, padding, 0);

            mEditText = new AppCompatEditText(context);
            mEditText.setHint("输入新的昵称");
            mEditText.setHintTextColor(getColor(R.color.gray_999));
            mEditText.setTextColor(getColor(R.color.black));
            mEditText.setTextSize(13);
            mEditText.setBackground(getDrawable(R.drawable.shape_border_0_solid_gray));
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText.setGravity(Gravity.TOP);
            // Inner padding is 8dp on the sides and 5dp top and bottom. These values are converted
            // with the activity rather than the passed context.
            mEditText.setPadding(QMUIDisplayHelper.dp2px(AccountSecurityActivity.this,8),
                    QMUIDisplayHelper.dp2px(AccountSecurityActivity.this,5),
                    QMUIDisplayHelper.dp2px(AccountSecurityActivity.this,8),
                    QMUIDisplayHelper.dp2px(AccountSecurityActivity.this,5));
            mEditText.setTextCursorDrawable(getDrawable(R.drawable.cursor_color));
            LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 15dp gap below the field separates it from the dialog's action buttons, since the
            // layout itself has no bottom padding.
            editTextParam.bottomMargin = QMUIDisplayHelper.dp2px(AccountSecurityActivity.this, 15);
            mEditText.setLayoutParams(editTextParam);

            layout.addView(mEditText);
            return layout;
        }
    }
}
