/*
 * Completion handler for the preview's repeating autofocus: whatever the result, it posts the
 * activity's refocus runnable to run one second later.
 */
package com.dorrirel.android.camera;

import android.hardware.Camera;

final class AutoFocusDelayCallback implements Camera.AutoFocusCallback {
	private SKSCameraActivity activity;
	AutoFocusDelayCallback(SKSCameraActivity activity) {
		this.activity = activity;
	}
	
	// Schedule the next focus one second later
	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		activity.handler.postDelayed(activity.refocusRunnable, 1000);
	}
}
