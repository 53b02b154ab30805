/*
 * Shows the service error layout and, on creation, a text-only TipDialog whose text comes from the
 * "tip" extra.
 */
package com.priravan.sbb.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.weight.TipDialog;

public class ServiceErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_error);

        TipDialog.TipDialog(this,Constant.TIP_ONLY_TEXT,getIntent().getStringExtra("tip"),1500);
    }
}
