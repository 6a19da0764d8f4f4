/*
 * Sets up a WebView with JavaScript and DOM storage on, a thin horizontal ProgressBar added as a
 * child at its top-left, and a chrome client that drives that bar and forwards page titles. A
 * plain WebViewClient keeps navigation inside the view. The title callback can be set or replaced
 * at any time; titles that arrive while it is null are dropped.
 */
package com.mitebex.mitebex.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge; page titles go to the TitleCallback.
 */
public class ProgressWebView extends WebView {

    public interface TitleCallback {
        void onTitleReceived(String title);
    }

    private final ProgressBar progressBar;
    private TitleCallback titleCallback;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // These are WebView's absolute layout params (width, height, x, y): full width, 3
        // density-scaled pixels high, at 0,0. At density 2 the bar is 6 px high.
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleCallback != null && title != null) {
                    titleCallback.onTitleReceived(title);
                }
            }
        });
    }

    public void setWebChromeClientCallback(TitleCallback callback) {
        titleCallback = callback;
    }
}
