/*
 * Passes ad request results to a CouponDetailFragment: a completed request shows its banner and a
 * failed one hides it, while overlay, caching and tap events are ignored.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

final class DetailAdRequestListener implements RequestListener {
	final CouponDetailFragment owner;

	DetailAdRequestListener(CouponDetailFragment detailFragment) {
		owner = detailFragment;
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
		owner.showAdBanner();
	}

	public void requestFailed(MMAd ad, MMException exception) {
		owner.hideAdBanner();
	}
}
