package com.prirelor.activities;

/**
 * Shows a video's download page (extra "url") in a WebView under the video's title, as
 * DetailsPageActivity shows a page.
 */
public class DownloadVideoWebView extends DetailsPageActivity {
}
