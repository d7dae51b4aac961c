package com.dorrirel.android.camera;

/**
 * One refocus step, posted by AutoFocusDelayCallback; it does nothing once the preview ends or a
 * capture starts.
 */
final class AutoFocusRetryTask implements Runnable {
	private SKSCameraActivity activity;
	AutoFocusRetryTask(SKSCameraActivity _activity) {
		this.activity=_activity;
	}
	
	@Override
	public final void run() {
		if (activity.previewing && !activity.takingPicture) {
			activity.camera.autoFocus(activity.autoFocusCallback);
		}
	}
}
