/*
 * Runs after the client's delay and shows the timeout page only if the page is still loading.
 */
package com.dorrirel.android.app.couponkeeper.ui;

final class TimeoutRunnable implements Runnable {
	
	final LoadingWebViewClient client;
	
	TimeoutRunnable(LoadingWebViewClient client) {
		this.client = client;
	}
	
    public final void run() {
    	if (client.loading) {
    		client.fragment.showTimeoutError();
    	}
	}
}
