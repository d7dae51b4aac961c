/*
 * Click handler for the flash button that passes every tap to the activity's flash-mode toggle.
 */
package com.dorrirel.android.camera;

import android.view.View;

final class FlashToggleClickListener implements View.OnClickListener {
	private SKSCameraActivity activity;

	FlashToggleClickListener(SKSCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.toggleFlash();
	}
}
