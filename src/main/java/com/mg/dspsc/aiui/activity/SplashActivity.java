package com.mg.dspsc.aiui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mg.dspsc.BaseApplication;

/**
 * 启动页: initialises the SDKs (nothing else calls BaseApplication.initSdks), then opens
 * MainActivity on the start tab given by the "key" extra (0 home by default) and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().initSdks();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key", getIntent().getIntExtra("key", 0));
        startActivity(intent);
        finish();
    }
}
