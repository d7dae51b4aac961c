/*
 * Receives the JPEG bytes of a capture and writes them to the activity's save path. When no path
 * was given, it uses a fixed file in the app's external pictures directory. It then finishes the
 * activity with RESULT_OK; a failed open or write finishes it with ERROR_SAVE_FAILED instead.
 */
package com.dorrirel.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.a.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class PictureSaveCallback implements Camera.PictureCallback {

	private SKSCameraActivity activity;
	PictureSaveCallback(SKSCameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPictureTaken(final byte[] data, final Camera camera) {
		// The capture is done, so the focus lock held for it is cleared.
		activity.camera.cancelAutoFocus();
		activity.camera.stopPreview();
		
		try {
			if (CommonUtils.isEmptyString(activity.savePath)) {
				File albumDir = activity
						.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				// Stored back on the activity, so the chosen default path is also the one used by
				// any later save.
				activity.savePath = albumDir.getAbsolutePath() + "/tmp22.jpg";
			}
			FileOutputStream fos = new FileOutputStream(activity.savePath);
			
			try {
				fos.write(data);
			} finally {
				// Runs even when write throws, so the file handle is released before the
				// IOException branch finishes the activity.
				fos.close();
			}
			activity.setResult(Activity.RESULT_OK, new Intent());
			activity.finish();
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first; both
			// lead to the same error result.
			e.printStackTrace();
			activity.finishWithError(SKSCameraActivity.ERROR_SAVE_FAILED);
		} catch (IOException e) {
			e.printStackTrace();
			activity.finishWithError(SKSCameraActivity.ERROR_SAVE_FAILED);
		}
	}
}
