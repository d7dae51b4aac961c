package com.dorrirel.android.camera;

import android.hardware.Camera;

/**
 * Used only for the capture: focus first, then take one picture.
 */
final class TakePictureOnFocusCallback implements Camera.AutoFocusCallback {
	private SKSCameraActivity activity;
	TakePictureOnFocusCallback(SKSCameraActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		// Take the picture whether or not focusing succeeded; the focus lock is kept until the
		// picture arrives (PictureSaveCallback releases it).
		activity.camera.takePicture(null, null, activity.jpegCallback);
	}
}
