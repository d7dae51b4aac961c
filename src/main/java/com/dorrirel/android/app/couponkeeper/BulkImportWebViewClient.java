/*
 * Tracks page loads in the bulk-import WebView, showing the activity's loading indicator while a
 * page loads and arming a 30-second watchdog each time a load starts. A finished page or a load
 * error clears pageLoading and removes the pending watchdog. If the watchdog runs while
 * pageLoading is still true, PageTimeoutTask asks the activity to retry.
 */
package com.dorrirel.android.app.couponkeeper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BulkImportWebViewClient extends WebViewClient {

    final CouponBulkImportActivity activity;
    /**
     * Read by PageTimeoutTask. It is true from a page start until that load finishes or fails.
     */
    boolean pageLoading;
    Runnable timeoutTask;
    Handler timeoutHandler;

    BulkImportWebViewClient(CouponBulkImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showLoading();

        pageLoading = true;

        // The task and the handler are created once and then reused, so removeCallbacks removes
        // every pending post of the same runnable.
        if(timeoutTask==null){
            timeoutTask = new PageTimeoutTask(this);
        }

        if(timeoutHandler == null){
            timeoutHandler = new Handler();
        }

        timeoutHandler.postDelayed(timeoutTask, 30000);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // While an import is running, the loading indicator stays up after a page finishes.
        if (!activity.importing) {
            activity.hideLoading();
        }

        pageLoading = false;

        timeoutHandler.removeCallbacks(timeoutTask);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.retryConnect();
        pageLoading = false;

        timeoutHandler.removeCallbacks(timeoutTask);
    }
}
