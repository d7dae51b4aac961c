package com.dorrirel.android.app.couponkeeper.common;

import com.a.a.a.a_2;
import com.a.a.a.f;
import com.a.a.a.i;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

public class ApiRequestHelper {
	private static final String TAG = "SKS" + ApiRequestHelper.class.getName();
	private static ApiRequestHelper instance = null;
	
    private a_2 client;
    boolean busy;

    private f callback;

	private ApiRequestHelper() {
		client = new a_2();		
		busy = false;
		
		callback = new ApiRequestHelperCallback(this);
	}

	public static ApiRequestHelper getInstance() {
		if (instance == null) {
			instance = new ApiRequestHelper();
		}
		
		return instance;
	}
	
	public void request(i params, String url, int timeout, boolean async) {
		busy = true;
		
		client.a(CouponUtils.getVersionLabel());
		if (timeout <= 0) {
			timeout = 30000;
		}
		client.a(timeout);
		
		if (async) {
			client.b(url, params, callback);
		} else {
			client.a(url, params, callback);
		}
	}
	
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	static final class ApiRequestHelperCallback extends f {
		final ApiRequestHelper helper;
		
		ApiRequestHelperCallback(ApiRequestHelper h) {
			super();
			helper = h;
		}

		@Override
		public final void a() {
			// Nothing to do
		}
		
		@Override
		public final void a(String response) {
			helper.busy = false;
		}
		
		@Override
		public final void a(Throwable error, String response) {
			helper.busy = false;
		}
		
		@Override
		public final void b() {
			// Nothing to do
		}
	}
}
