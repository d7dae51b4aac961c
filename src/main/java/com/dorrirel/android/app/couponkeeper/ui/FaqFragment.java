/*
 * Shows help pages in a WebView loaded from the URL that CouponAppManager provides, with a loading
 * overlay driven by LoadingWebViewClient. The client calls showLoading and hideLoading as pages
 * start and finish, and it swaps in a short HTML error page on a failure or a timeout.
 * loadingVisible mirrors the overlay's state so the state can be saved across recreation and
 * reapplied in onResume. Back moves through the WebView's history and reports the key as handled
 * only while an earlier page exists.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

public class FaqFragment extends BaseFragment {
	
	private static final String TAG = "APP" + FaqFragment.class.getName();
	public static String loadingViewVisibleKey = "LOADING_VIEW_VISIBLE";
	
	View loadingView;
	WebView webView;
	AlertDialog dialog;
	
	boolean loadingVisible;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.faq, null);
		
		ImageView menuBtn = (ImageView)root.findViewById(R.id.faqTitleMenuBtn);
		menuBtn.setOnClickListener(new FaqMenuClickListener(this));
		
		loadingView = root.findViewById(R.id.faq_loading);
		
		webView = (WebView)root.findViewById(R.id.webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The client is installed before loadUrl, so the first page's start and finish callbacks
		// already reach this fragment.
		setupWebViewClient();
		
	    webView.loadUrl(CouponAppManager.getInstance().getLocalImageUrl());

		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			// Only the overlay flag is restored; onCreateView loads the page again from its URL.
			loadingVisible = savedInstanceState.getBoolean(loadingViewVisibleKey);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		outState.putBoolean(loadingViewVisibleKey, loadingVisible);		
		
		super.onSaveInstanceState(outState);		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This reapplies the flag that onActivityCreated restored or that the client set, since
		// the view may have been rebuilt in the meantime.
		if (loadingVisible) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onBackKey() {
		boolean backExecuted = false;
		
		if (webView.canGoBack()) {
			webView.goBack();
			backExecuted = true;
		}
		// Returning false lets the caller handle back itself once the WebView has no earlier page.
		return backExecuted;
	}
	
	final void showLoading() {
		loadingVisible = true;
		// loadingView is null until onCreateView has run, but the flag is still recorded so
		// onResume can apply it later.
		if (loadingView != null && loadingView.getVisibility() == View.GONE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	final void hideLoading() {
		loadingVisible = false;
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	final void showConnectionError() {
		// This replaces whatever page was showing with an inline message page.
		webView.loadData("<html><body><h3>Connecting to Server failed. Please try again later.</h3></body></html>", "text/html", null);
	}
	
	final void showTimeoutError() {
		webView.loadData("<html><body><h3>Connecting to Server timed out. Please try again later.</h3></body></html>", "text/html", null);
	}
	
	private void setupWebViewClient() {
		webView.setWebViewClient(new LoadingWebViewClient(this));
	}
  
}
