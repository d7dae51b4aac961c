package com.dorrirel.android.app.couponkeeper.common;

import com.a.a.a.a_2;
import com.a.a.a.f;
import com.a.a.a.i;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.ui.CouponDetailRequest;

public class DialogRequestHelper {
	private static final String TAG = "SKS" + DialogRequestHelper.class.getName();
	private static DialogRequestHelper instance = null;
	
    private a_2 client;
    boolean busy;
    CouponDetailRequest dialog;
    
    private f callback;

	private DialogRequestHelper() {
		client = new a_2();				
		busy = false;
		
		callback = new DialogRequestHelperCallback(this);
	}

	public static DialogRequestHelper getInstance() {
		if (instance == null) {
			instance = new DialogRequestHelper();
		}
		
		return instance;
	}
	
	public void request(i params, String url, int timeout, boolean async) {
		busy = true;
	
		client.a(CouponUtils.getVersionLabel());
		if (timeout <= 0) {
			timeout = 20000;
		}
		client.a(timeout);
		
		if (async) {
			client.b(url, params, callback);
		} else {
			client.a(url, params, callback);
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
	
	static final class DialogRequestHelperCallback extends f {
		final DialogRequestHelper helper;
		
		DialogRequestHelperCallback(DialogRequestHelper h) {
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
			if (helper.dialog != null && helper.dialog.isVisible()) {
				try {
					helper.dialog.handleResponse(response);
				} catch (Exception ex) {
					ex.printStackTrace();					
				}	
			}
		}
		
		@Override
		public final void a(Throwable error, String response) {
			helper.busy = false;
			
			if (helper.dialog != null) {
				try {
					helper.dialog.handleError(error.getLocalizedMessage());
				} catch (Exception ex) {
					ex.printStackTrace();					
				}
			}	
		}
		
		@Override
		public final void b() {
			// Nothing to do			
		}
	}
}
