/*
 * Reads the title and url extras, shows the title in white on the toolbar and loads the url in a
 * WebView with JavaScript enabled. Back and up come from BaseActivity.
 */
package com.prirelor.activities;

import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.prirelor.R;

/**
 * Shows one article or web page (extra "url") in a WebView, with the item's title in the toolbar.
 */
public class DetailsPageActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The font tag colours the title white. A missing title extra is concatenated as the text
        // "null".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + getIntent().getStringExtra("title") + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loaded after the client is set, so even the first redirect stays inside the WebView.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
