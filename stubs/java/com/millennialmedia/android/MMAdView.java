package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Millennial Media ads SDK's banner view (not served; its ad network is gone). It is inflated from
 * layout XML like the SDK's; no ad is served, so every request reports requestFailed to the listener.
 */
public class MMAdView extends View implements MMAd {

	private int width;
	private int height;
	private MMRequest request;
	private RequestListener listener;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** Requests an ad: none is served. */
	public void getAd() {
		if (listener != null) {
			listener.requestFailed(this, new MMException("No ad is served."));
		}
	}
}
