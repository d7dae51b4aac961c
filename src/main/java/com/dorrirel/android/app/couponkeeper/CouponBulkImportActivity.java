/*
 * Shows a server page in a WebView and returns the outcome of an import to the starting activity.
 * onCreate reads the mode from the intent, sets up the WebView, binds its client and download
 * listener, then posts a form built from CouponUtil data to the upload URL held by
 * CouponAppManager. The package-private methods handle retries, the loading view, starting a
 * UrlDownloadTask and finishing with an error message or an import count; none is called from
 * within this class. Shared state such as connectionFailed changes how the Back key behaves.
 */
package com.dorrirel.android.app.couponkeeper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.SecureRandom;
import java.util.Date;

import net.brametra.barcode.coupon.CouponUtil;

import org.apache.http.util.EncodingUtils;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

public class CouponBulkImportActivity extends Activity {
	public static final String LOG_TAG = "SKS" + CouponBulkImportActivity.class.getName();
	
	public static String modeKey = "SERVER_RETRY_TIME";
	public static String errorMessageKey = "ERROR_MESSAGE";
	public static String importCountKey = "IMPORT_COUNT";
	
	/**
	 * Only modeBulk keeps the upload URL as given; any other value, including a missing extra,
	 * which falls back to modeSearch, makes postRequest switch to the view page and its fixed
	 * fields.
	 */
	private static int modeSearch = 1;
	private static int modeBulk = 2;
	
	private static String pathSuffix = "View";
	private static int defaultMode = modeSearch;
	
	private int mode = defaultMode;
	
	View loadingView;
	
	WebView webView;
	/**
	 * Stays -1 unless set elsewhere, so finishWithCount can hand the caller -1.
	 */
	int importedCount = -1;
	/**
	 * Set once a final failure page is shown; after that the Back key no longer navigates inside
	 * the WebView.
	 */
	boolean connectionFailed = false;
	boolean importing = false;
	
	AlertDialog dialog;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.add_bulk_import);
		// The mode is read from the extra stored under modeKey.
		mode = getIntent().getIntExtra(modeKey, defaultMode);
		
		loadingView = findViewById(R.id.bulk_import_loading);
		webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The client and download listener are bound before the first post, so events from that
		// first load reach them.
		bindListeners();
		
		postRequest();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through WebView history unless a connection failed or the current page ends
	    // with list.php or listview.php, compared case-insensitively; in those cases the default
	    // handling runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() &&
	    		!connectionFailed) {
	        String url = webView.getUrl();
	        if (!android.support.v4.a.CommonUtils.isEmptyString(url) &&
	        		!url.toUpperCase().endsWith("LIST.PHP") &&
	        		!url.toUpperCase().endsWith("LISTVIEW.PHP")) {
	        	webView.goBack();
		        return true;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * Build the request parameters and post them to the server
	 */
	private void postRequest() {
		CouponUtil util = CouponAppManager.getInstance().getCouponUtil();
		SecureRandom random = new SecureRandom();
		int userid = Math.abs(random.nextInt()) % 90 + 10;
		int appCode = 102;
		int storeCode = 134;
		// Only the first five comma-separated fields are sent, under keys a to e; for "x,y,z" the
		// body is "a=x&b=y&c=z&f=102&g=134".
		String[] args = util.parseCouponDetail(userid, appCode, storeCode).split(",");
		String[] keys = new String[]{"a", "b", "c", "d", "e"};
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			if (i >= keys.length)
				continue;
			if (i == 0)
				buffer.append(keys[i] + "=" + args[i]);
			else
				buffer.append("&" + keys[i] + "=" + args[i]);
		}
		buffer.append("&f=" + appCode);
		buffer.append("&g=" + storeCode);
		String url = CouponAppManager.getInstance().getUploadUrl();
		// Inserts pathSuffix before the last four characters, so a URL ending in "list.php"
		// becomes one ending in "listView.php"; the length check keeps substring in range.
		if (!android.support.v4.a.CommonUtils.isEmptyString(url) && url.length() > 10
				&& mode != modeBulk) {
			url = url.substring(0, url.length() - 4) + pathSuffix + url.substring(url.length() - 4, url.length());
			// The view page gets its own fields in place of the ones above.
			buffer.setLength(0);
			// The view page gets fixed values, with only the random id in d.
			buffer.append("a=1&b=13&c=271&d=" + userid + "&e=0");
			buffer.append("&f=" + appCode);
			buffer.append("&g=" + storeCode);
		}
		webView.postUrl(
				url,
				EncodingUtils.getBytes(buffer.toString(), "BASE64"));
	}

	final void showLoading() {
		if (loadingView != null
				&& loadingView.getVisibility() == View.GONE)
			loadingView.setVisibility(View.VISIBLE);
	}
	
	final void hideLoading() {
		if (loadingView != null
				&& loadingView.getVisibility() == View.VISIBLE)
			loadingView.setVisibility(View.GONE);
	}
	
	final void retryConnect() {
		// The logged-in flag allows one automatic retry: the first failure blanks the page, sets
		// the flag and posts again, and a later failure shows the error text and sets
		// connectionFailed.
		if (!CouponAppManager.getInstance().isLoggedIn()) {
			// Retry connecting to the server
			webView.loadData("<html><body></body></html>", 
					"text/html", null);
			CouponAppManager.getInstance().setLoggedIn(true);
			CouponAppManager.getInstance().setLastFetchTime(new Date());
			postRequest();
		} else {
			webView.loadData("<html><body>" +
					"<h3>Connecting to Server failed. Please try again later.</h3>" +
					"</body></html>", 
					"text/html", null);
			connectionFailed = true;
		}
	}
	
	final void retryTimeout() {
		// Follows the same one-retry rule as retryConnect and differs only in the message shown.
		if (!CouponAppManager.getInstance().isLoggedIn()) {
			// Retry connecting to the server
			webView.loadData("<html><body></body></html>", 
					"text/html", null);
			CouponAppManager.getInstance().setLoggedIn(true);
			CouponAppManager.getInstance().setLastFetchTime(new Date());
			postRequest();
		} else {
			webView.loadData("<html><body>" +
					"<h3>Connecting to Server timed out. Please try again later.</h3>" +
					"</body></html>", 
					"text/html", null);
			connectionFailed = true;
		}
	}
	
	final void startImport(String url) {
		// An empty URL is ignored, leaving importing and the loading view unchanged.
		if (!android.support.v4.a.CommonUtils.isEmptyString(url)) {
			importing = true;
			showLoading();
			// Start an asynchronous task
			new UrlDownloadTask(this).execute(url);
		}
	}
	
	final void finishWithError(String message) {
		Intent result = new Intent();
		result.putExtra(errorMessageKey, message);
		setResult(RESULT_CANCELED, result);
		finish();
	}

	/**
	 * The result carries importedCount under importCountKey, whereas finishWithError returns
	 * RESULT_CANCELED with the message under errorMessageKey.
	 */
	final void finishWithCount() {
		Intent result = new Intent();
		result.putExtra(importCountKey, importedCount);
		setResult(RESULT_OK, result);
		finish();
	}
	
	private void bindListeners() {
		webView.setWebViewClient(new BulkImportWebViewClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
	}
}
