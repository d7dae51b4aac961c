package com.dorrirel.android.app.couponkeeper.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

/**
 * One shared HTTP client whose busy flag marks a request in flight.
 */
public class ApiRequestHelper {
	private static final String TAG = "SKS" + ApiRequestHelper.class.getName();
	private static ApiRequestHelper instance = null;
	
    private AsyncHttpClient client;
    boolean busy;

    private AsyncHttpResponseHandler callback;

	private ApiRequestHelper() {
		client = new AsyncHttpClient();		
		busy = false;
		
		callback = new ApiRequestHelperCallback(this);
	}

	public static ApiRequestHelper getInstance() {
		if (instance == null) {
			instance = new ApiRequestHelper();
		}
		
		return instance;
	}
	
	public void request(RequestParams params, String url, int timeout, boolean usePost) {
		// Set before sending and cleared only by the callback on success or failure, so callers
		// can poll isBusy.
		busy = true;
		
		client.setUserAgent(CouponUtils.getVersionLabel());
		// Zero or negative timeouts become 30000 ms.
		if (timeout <= 0) {
			timeout = 30000;
		}
		client.setTimeout(timeout);
		
		if (usePost) {
			client.post(url, params, callback);
		} else {
			client.get(url, params, callback);
		}
	}
	
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	static final class ApiRequestHelperCallback extends AsyncHttpResponseHandler {
		final ApiRequestHelper helper;
		
		ApiRequestHelperCallback(ApiRequestHelper helper) {
			super();
			this.helper = helper;
		}

		@Override
		public final void onStart() {
			// Nothing to do
		}
		
		@Override
		public final void onSuccess(String response) {
			// The response body is not used here; only the busy flag is cleared.
			helper.busy = false;
		}
		
		@Override
		public final void onFailure(Throwable error, String response) {
			helper.busy = false;
		}
		
		@Override
		public final void onFinish() {
			// Nothing to do
		}
	}
}
