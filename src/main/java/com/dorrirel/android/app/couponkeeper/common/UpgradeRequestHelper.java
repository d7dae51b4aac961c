package com.dorrirel.android.app.couponkeeper.common;

import com.a.a.a.a_2;
import com.a.a.a.f;
import com.a.a.a.i;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.util.Date;

public class UpgradeRequestHelper {
	private static final String TAG = "SKS" + UpgradeRequestHelper.class.getName();
	private static UpgradeRequestHelper instance = null;
	
    private a_2 client;
    boolean busy;
    
    private f callback;

	private UpgradeRequestHelper() {
		client = new a_2();		
		busy = false;
		
		callback = new UpgradeRequestHelperCallback(this);
	}

	public static UpgradeRequestHelper getInstance() {
		if (instance == null) {
			instance = new UpgradeRequestHelper();
		}
		
		return instance;
	}
	
	public void request(i params, String url, long timeout, boolean async) {
		busy = true;
		
		client.a(CouponUtils.getVersionLabel());
		if (timeout <= 0) {
			timeout = 12000;
		}
		client.a((int)timeout);
		
		if (async) {
			client.b(url, callback);
		} else {
			client.a(url, callback);
		}
	}
	
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	static final class UpgradeRequestHelperCallback extends f {
		final UpgradeRequestHelper helper;
		
		UpgradeRequestHelperCallback(UpgradeRequestHelper h) {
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
			
			CouponAppManager.getInstance().setLoggedIn(false);
			CouponAppManager.getInstance().setLastFetchTime(null);
		}
		
		@Override
		public final void a(Throwable error, String response) {
			helper.busy = false;
			
			CouponAppManager.getInstance().setLastFetchTime(new Date());
		}
		
		@Override
		public final void b() {
			// Nothing to do
		}
	}
}
