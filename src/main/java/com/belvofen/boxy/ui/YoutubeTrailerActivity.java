/*
 * Plays a trailer given as the youtube_id extra, either a bare id or a full URL, by wrapping it in
 * a full-size iframe inside a WebView, with a progress bar shown until the page finishes loading.
 */
package com.belvofen.boxy.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvofen.ottplayer.R;

public class YoutubeTrailerActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_trailer);
        String videoId = getIntent().getStringExtra("youtube_id");

        // With no id there is nothing to play, so the screen closes at once.
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }

        webView = findViewById(R.id.trailer_video_view);
        webView.setBackgroundColor(Color.BLACK);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        // An id such as "abc123" becomes the embed URL with autoplay=1 appended; any value
        // starting with "http" is used as given.
        String videoUrl = !videoId.startsWith("http")
                ? "http://www.youtube.com/embed/" + videoId + "?autoplay=1"
                : videoId;

        // htmlEncode escapes quotes and angle brackets so the URL cannot break out of the src
        // attribute.
        String data = "<html><body style=" + '"' +
                "margin: 0; padding: 0" + '"' +
                "><iframe " +
                " width=" + '"' + "100%" + '"' +
                " height=" + '"' + "100%" + '"' +
                " src=" + '"' + TextUtils.htmlEncode(videoUrl) + '"' +
                " type=" + '"' + "text/html" + '"' +
                " frameborder=" + '"' + "0" + '"' +
                "></iframe>" +
                "<body>" +
                "<html>";

        // An empty override: loading progress is signalled only by onPageFinished below.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {}
        };

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner that was shown before loading began.
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Initial scale 1 with overview mode and a wide viewport makes the iframe page fit the
        // whole screen.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Lets the embedded player start on its own without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
}
