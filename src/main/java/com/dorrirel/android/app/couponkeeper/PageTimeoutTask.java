/*
 * Watchdog posted by BulkImportWebViewClient. When it runs and the client still has a page
 * loading, it asks the bulk-import activity to retry.
 */
package com.dorrirel.android.app.couponkeeper;

final class PageTimeoutTask implements Runnable {

    final BulkImportWebViewClient webviewClient;

    PageTimeoutTask(BulkImportWebViewClient webviewClient) {
        this.webviewClient = webviewClient;
    }

    @Override
    public final void run() {
        if(webviewClient.pageLoading){
            webviewClient.activity.retryTimeout();
        }
    }
}
