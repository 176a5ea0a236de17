/*
 * Watches page loads in the report web views and turns them into two callbacks. When a load starts
 * at an address outside the two bundled summary pages, the back-to-record listener receives that
 * address. When either summary page finishes loading, the loading-data listener receives its
 * address, so the host can push data into the page. Either listener may be null and is then
 * skipped.
 */
package com.gardevio.bgms_p.main.reports.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardevio.bgms_p.main.reports.fragment.ReportFragment;

public class WebClient extends WebViewClient {
    private boolean flag = true;
    private String url;
    /**
     * Both summary pages are hash routes inside one bundled index.html, and both callbacks match
     * addresses against them as prefixes.
     */
    public static String bgUrl = "file:///android_asset/index.html#/glucoseSummary";
    public static String sfUrl = "file:///android_asset/index.html#/glycationSummary";
    public static String bg_load_change_url = "app://glucose";
    public static String sf_load_change_url = "app://glycation";
    private ReportFragment.OnBackToRecord onBackToRecord;
    private OnLoadingData onLoadingData;


    public WebClient(ReportFragment.OnBackToRecord onBackToRecord, OnLoadingData onLoadingData) {
        this.onBackToRecord = onBackToRecord;
        this.onLoadingData = onLoadingData;

    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!url.startsWith(bgUrl) && !url.startsWith(sfUrl) && this.url != url) {
            if (null != onBackToRecord) {
                onBackToRecord.onBackToRecord(url);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.startsWith(bgUrl) || url.startsWith(sfUrl)) {
            if (null != onLoadingData) {
                onLoadingData.onLoadingData(url);
            }
        }
    }

    public interface OnLoadingData {
        void onLoadingData(String url);
    }
}
