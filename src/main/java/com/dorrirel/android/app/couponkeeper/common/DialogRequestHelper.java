package com.dorrirel.android.app.couponkeeper.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.ui.CouponDetailRequest;

/**
 * Shared HTTP client for coupon detail lookups. Results go to the dialog set through setDialog.
 */
public class DialogRequestHelper {
	private static final String TAG = "SKS" + DialogRequestHelper.class.getName();
	private static DialogRequestHelper instance = null;
	
    private AsyncHttpClient client;
    boolean busy;
    CouponDetailRequest dialog;
    
    private AsyncHttpResponseHandler callback;

	private DialogRequestHelper() {
		client = new AsyncHttpClient();				
		busy = false;
		
		callback = new DialogRequestHelperCallback(this);
	}

	public static DialogRequestHelper getInstance() {
		if (instance == null) {
			instance = new DialogRequestHelper();
		}
		
		return instance;
	}
	
	public void request(RequestParams params, String url, int timeout, boolean usePost) {
		busy = true;
	
		client.setUserAgent(CouponUtils.getVersionLabel());
		// Zero or negative timeouts become 20000 ms.
		if (timeout <= 0) {
			timeout = 20000;
		}
		client.setTimeout(timeout);
		
		if (usePost) {
			client.post(url, params, callback);
		} else {
			client.get(url, params, callback);
		}
	}
	
	public CouponDetailRequest getDialog() {
		return dialog;
	}

	public void setDialog(CouponDetailRequest dialog) {
		this.dialog = dialog;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	static final class DialogRequestHelperCallback extends AsyncHttpResponseHandler {
		final DialogRequestHelper helper;
		
		DialogRequestHelperCallback(DialogRequestHelper helper) {
			super();
			this.helper = helper;
		}

		@Override
		public final void onStart() {
			// Nothing to do
		}
		
		@Override
		public final void onSuccess(String response) {
			// Busy is cleared before the dialog is called, so an exception there cannot leave it
			// set.
			helper.busy = false;
			// The response is dropped when no dialog is set or it is not visible.
			if (helper.dialog != null && helper.dialog.isVisible()) {
				try {
					helper.dialog.onLookupResponse(response);
				} catch (Exception ex) {
					ex.printStackTrace();					
				}	
			}
		}
		
		@Override
		public final void onFailure(Throwable error, String response) {
			helper.busy = false;
			
			// Errors reach the dialog even when it is not visible.
			if (helper.dialog != null) {
				try {
					helper.dialog.onLookupError(error.getLocalizedMessage());
				} catch (Exception ex) {
					ex.printStackTrace();					
				}
			}	
		}
		
		@Override
		public final void onFinish() {
			// Nothing to do			
		}
	}
}
