/*
 * Collects an account name and password and sends them through LoginModel.loginPassword. On
 * failure the server's message appears as a tip and the screen stays open. init binds the views
 * that click then wires, so init must run first.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.LoginModel;
import com.priravan.sbb.weight.TipDialog;

import org.json.JSONException;

/**
 * Password login screen started by LoginActivity with request code 18. On success it returns
 * RESULT_OK with the extra login=true, and LoginActivity then finishes too.
 */
public class LoginPasswordActivity extends AppCompatActivity {

    private ImageView back;
    private Button loginBtn;
    private EditText nameText, passwordText;
    /**
     * Built together with the activity, so it exists before any click can use it.
     */
    private LoginModel loginModel = new LoginModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);

        init();
        click();
    }

    // 初始化
    public void init() {
        // Uses the same ids as LoginActivity's in-page password panel, but they are looked up in
        // activity_login_password.
        back = findViewById(R.id.login_back);
        loginBtn = findViewById(R.id.login_password_btn);

        nameText = findViewById(R.id.login_name_text);
        passwordText = findViewById(R.id.login_password_text);
    }

    // 点击事件
    public void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult delivers RESULT_CANCELED, and LoginActivity ignores
                // that code.
                finish();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameText.getText().toString();
                String password = passwordText.getText().toString();
                // The empty name is checked before the empty password, so each tap shows at most
                // one tip.
                if(name.length() <= 0) {
                    TipDialog.TipDialog(LoginPasswordActivity.this,Constant.TIP_ONLY_TEXT,"请填写您的账号",1500);
                }
                else if(password.length() <= 0) {
                    TipDialog.TipDialog(LoginPasswordActivity.this,Constant.TIP_ONLY_TEXT,"请填写您的密码",1500);
                }
                else {
                    loginModel.loginPassword(name, password, new OnNewResponseListener<String>() {
                        @Override
                        public void OnSuccessCallback(String response) throws JSONException {
                            // The target class of this intent plays no part in delivering the
                            // result. LoginActivity reads only its login extra.
                            Intent intent = new Intent(LoginPasswordActivity.this, LoginActivity.class);
                            intent.putExtra("login",true);
                            // The result is set before finish so that it reaches LoginActivity's
                            // onActivityResult.
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void OnFailedCallback(String response) {
                            TipDialog.TipDialog(LoginPasswordActivity.this,Constant.TIP_ONLY_TEXT,response,1500);
                        }
                    });
                }
            }
        });
    }
}
