package com.dorrirel.android.app.couponkeeper.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.util.Date;

/**
 * Shared HTTP client for upgrade checks. Its callback updates login state and fetch time in
 * CouponAppManager.
 */
public class UpgradeRequestHelper {
	private static final String TAG = "SKS" + UpgradeRequestHelper.class.getName();
	private static UpgradeRequestHelper instance = null;
	
    private AsyncHttpClient client;
    boolean busy;
    
    private AsyncHttpResponseHandler callback;

	private UpgradeRequestHelper() {
		client = new AsyncHttpClient();		
		busy = false;
		
		callback = new UpgradeRequestHelperCallback(this);
	}

	public static UpgradeRequestHelper getInstance() {
		if (instance == null) {
			instance = new UpgradeRequestHelper();
		}
		
		return instance;
	}
	
	public void request(RequestParams params, String url, long timeout, boolean usePost) {
		busy = true;
		
		client.setUserAgent(CouponUtils.getVersionLabel());
		// Zero or negative timeouts become 12000 ms.
		if (timeout <= 0) {
			timeout = 12000;
		}
		client.setTimeout((int)timeout);
		
		if (usePost) {
			client.post(url, callback);
		} else {
			client.get(url, callback);
		}
	}
	
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	static final class UpgradeRequestHelperCallback extends AsyncHttpResponseHandler {
		final UpgradeRequestHelper helper;
		
		UpgradeRequestHelperCallback(UpgradeRequestHelper helper) {
			super();
			this.helper = helper;
		}

		@Override
		public final void onStart() {
			// Nothing to do
		}
		
		@Override
		public final void onSuccess(String response) {
			helper.busy = false;
			
			// A successful reply logs the user out and clears the last fetch time.
			CouponAppManager.getInstance().setLoggedIn(false);
			CouponAppManager.getInstance().setLastFetchTime(null);
		}
		
		@Override
		public final void onFailure(Throwable error, String response) {
			helper.busy = false;
			
			// A failure records the current time as the last fetch time.
			CouponAppManager.getInstance().setLastFetchTime(new Date());
		}
		
		@Override
		public final void onFinish() {
			// Nothing to do
		}
	}
}
