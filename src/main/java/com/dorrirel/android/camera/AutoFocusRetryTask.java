/*
 * Posted after each focus pass, it restarts autofocus only while previewing and not capturing, so
 * the refocus loop stops at either.
 */
package com.dorrirel.android.camera;

final class AutoFocusRetryTask implements Runnable {
	private SKSCameraActivity activity;
	AutoFocusRetryTask(SKSCameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.previewing && !activity.takingPicture) {
			activity.camera.autoFocus(activity.autoFocusCallback);
		}
	}
}
