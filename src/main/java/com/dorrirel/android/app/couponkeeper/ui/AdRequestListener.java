package com.dorrirel.android.app.couponkeeper.ui;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

/**
 * Ad callbacks for the coupon list. Only the request result matters: success shows the bottom ad
 * and failure hides it.
 */
final class AdRequestListener implements RequestListener {
	final CouponListFragment owner;

	AdRequestListener(CouponListFragment listFragment) {
		owner = listFragment;
	}

	public void MMAdOverlayClosed(MMAd ad) {
	}

	public void MMAdOverlayLaunched(MMAd ad) {
	}

	public void MMAdRequestIsCaching(MMAd ad) {
	}

	public void onSingleTap(MMAd ad) {
	}

	public void requestCompleted(MMAd ad) {
		owner.showBottomAd();
	}

	public void requestFailed(MMAd ad, MMException exception) {
		owner.hideBottomAd();
	}
}
