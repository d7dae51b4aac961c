/*
 * Shutter button handler; each tap calls takePicture, which starts a capture only when none is
 * underway.
 */
package com.dorrirel.android.camera;

import android.view.View;

final class TakePictureClickListener implements View.OnClickListener {
	private SKSCameraActivity activity;
	TakePictureClickListener(SKSCameraActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.takePicture();
	}
}
