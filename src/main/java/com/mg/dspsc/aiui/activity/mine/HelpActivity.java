/*
 * Loads the web page given in the intent into a WebView under the given title. start is the entry
 * point that packs the title and url.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;

/**
 * A web page (terms, privacy, agreements) under the given title: extras "title" and "url".
 */
public class HelpActivity extends BaseActivity {

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.help_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // opening elsewhere.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank, while the title still shows.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
