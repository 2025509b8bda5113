/*
 * Loads the YouTube embed page for one video id in a WebView, with JavaScript enabled and a
 * WebChromeClient set so that the embedded player can run.
 */
package com.prirelor.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirelor.R;

/**
 * Plays one YouTube video through its embed page. Callers pass the id as "youtubeid" or as "yid".
 */
public class YoutubeEmbededPlayer extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_embeded_player);

        String videoId = getIntent().getStringExtra("youtubeid");
        // "youtubeid" wins when both extras are present. When neither is present, the URL ends in
        // "null".
        if (videoId == null) {
            videoId = getIntent().getStringExtra("yid");
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }
}
