/*
 * Turns every download the WebView starts into a coupon import. Only the URL is passed to
 * startImport; the user agent, content disposition, MIME type and length are ignored.
 */
package com.dorrirel.android.app.couponkeeper;

import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {

    final CouponBulkImportActivity activity;

    DownloadStartListener(CouponBulkImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startImport(url);
    }
}
