package com.millennialmedia.android;

import android.content.Context;

/**
 * Stand-in for the Millennial Media ads SDK (not served; its ad network is gone). No ad is served: see MMAdView.
 */
public final class MMSDK {

	private static final int DEFAULT_AD_ID = 0x6d6d0001;

	public static void initialize(Context context) {
	}

	/** The view id the SDK gives its banner. */
	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
