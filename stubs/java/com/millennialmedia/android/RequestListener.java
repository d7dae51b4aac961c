package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media ads SDK's request listener (not served).
 */
public interface RequestListener {

	void MMAdOverlayClosed(MMAd ad);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void onSingleTap(MMAd ad);

	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException exception);
}
