/*
 * Drives FaqFragment's loading overlay from WebView page events and arms a 20-second timeout each
 * time a page starts. TimeoutRunnable reads loading and shows the timeout page only if neither a
 * finish nor an error has cleared the flag first. The Handler and the runnable are created on the
 * first page start and then reused.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoadingWebViewClient extends WebViewClient {
	
	final FaqFragment fragment;
	Runnable timeoutRunnable;
	boolean loading;
	Handler handler;
	
	LoadingWebViewClient(FaqFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.showLoading();
		loading = true;
		if (timeoutRunnable == null) {
			timeoutRunnable = new TimeoutRunnable(this);
		}
		if (handler == null) {
			handler = new Handler();
		}
		// Each start posts the same runnable; removeCallbacks on finish or error drops every
		// pending post of it.
		handler.postDelayed(timeoutRunnable, 20000L);
    }
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		fragment.hideLoading();
		loading = false;
		handler.removeCallbacks(timeoutRunnable);
    }
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.showConnectionError();
		loading = false;
		handler.removeCallbacks(timeoutRunnable);
	}
}
