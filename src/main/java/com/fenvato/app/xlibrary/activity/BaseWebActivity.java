/*
 * Shows a toolbar titled from the TITLE extra and a WebView that loads the URL extra.
 */
package com.fenvato.app.xlibrary.activity;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.fenvato.app.xlibrary.R;

/**
 * 网页：显示参数URL，标题为参数TITLE
 */
public class BaseWebActivity extends BaseActivity {

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_base_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("TITLE"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is switched on before loadUrl so that the first page's scripts already run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
