package com.dorrirel.android.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.CommonUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrirel.android.app.couponkeeper.R;

import java.util.List;

/**
 * Full-screen capture activity that writes one JPEG to EXTRA_SAVE_PATH and returns RESULT_OK, or
 * RESULT_CANCELED with EXTRA_ERROR_CODE.
 */
@SuppressLint("NewApi")
public class SKSCameraActivity extends Activity implements SurfaceHolder.Callback {
	/*
	 * >==============Public Constant.....................
	 */

	/** The path to save picture(s) */
	public static String EXTRA_SAVE_PATH = "PICTURE_SAVE_PATH";

	/** The message shown as a toast once the preview starts */
	public static String EXTRA_TOAST_MESSAGE = "TOAST_MESSAGE";

	/** Whether to show the preview rectangle */
	public static String EXTRA_SHOW_OVERLAY = "SHOW_OVERLAY";

	private static boolean DEFAULT_SHOW_OVERLAY = true;

	/** The desired picture width to be taken */
	public static String EXTRA_DESIRED_WIDTH = "DESIRE_WIDTH";

	public static String EXTRA_DESIRED_HEIGHT = "DESIRE_HEIGHT";

	private static int DEFAULT_WIDTH = 1024;
	private static int DEFAULT_HEIGHT = 768;

	/**
	 * The error code that will be given by this activity when it fails
	 */
	public static String EXTRA_ERROR_CODE = "ERROR_CODE";

	public static int ERROR_CAMERA = 2001;
	public static int ERROR_SAVE_FAILED = 2002;

	/*
	 * <==============Public Constant.....................
	 */

	/*
	 * >==============Private Object......................
	 */
	Handler handler;
	/**
	 * Set in surfaceCreated and read in surfaceChanged; it stays -1 on SDK levels below 9.
	 */
	private int cameraId = -1;
	private SurfaceHolder surfaceHolder;
	Camera camera;
	Camera.PictureCallback rawCallback;
	Camera.ShutterCallback shutterCallback;
	Camera.PictureCallback jpegCallback;
	/**
	 * Read by AutoFocusRetryTask so the refocus loop stops once the surface is gone.
	 */
	boolean previewing = false;
	/**
	 * Set once a capture starts and never cleared; it blocks a second capture and stops the
	 * refocus loop.
	 */
	boolean takingPicture = false;
	Runnable refocusRunnable = new AutoFocusRetryTask(this);
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusDelayCallback(
			this);
	/*
	 * <==============Private Object......................
	 */

	/*
	 * >==============Private Variable......................
	 */

	String savePath;
	/** If exist, show toast once the preview starts */
	private String toastMessage;
	private boolean showOverlay = true;
	private int desiredWidth = DEFAULT_WIDTH;
	private int desiredHeight = DEFAULT_HEIGHT;

	/*
	 * <==============Private Variable......................
	 */

	/*
	 * >==============UI Object......................
	 */
	private ImageView takeButton, flashButton;
	private SurfaceView previewView;
	/*
	 * <==============UI Object......................
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skscamera);

		Intent intent = getIntent();
		savePath = intent.getStringExtra(EXTRA_SAVE_PATH);
		toastMessage = intent.getStringExtra(EXTRA_TOAST_MESSAGE);
		showOverlay = intent.getBooleanExtra(EXTRA_SHOW_OVERLAY,
				DEFAULT_SHOW_OVERLAY);
		desiredWidth = intent.getIntExtra(EXTRA_DESIRED_WIDTH, DEFAULT_WIDTH);
		desiredHeight = intent.getIntExtra(EXTRA_DESIRED_HEIGHT,
				DEFAULT_HEIGHT);

		// UI initialization
		takeButton = (ImageView) findViewById(R.id.sks_camera_take);
		takeButton.setOnClickListener(new TakePictureClickListener(this));

		flashButton = (ImageView) findViewById(R.id.sks_camera_flash);
		flashButton.setOnClickListener(new FlashToggleClickListener(this));

		View overlay = findViewById(R.id.sks_camera_overlay);
		if (!showOverlay) {
			overlay.setVisibility(View.GONE);
		} else {
			overlay.setVisibility(View.VISIBLE);

			View rectView = findViewById(R.id.sks_camera_rect);
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metric = new DisplayMetrics();
			display.getMetrics(metric);
			int width = metric.widthPixels;
			int height = metric.heightPixels;
			// The overlay rectangle is a square sized to the shorter screen side, so it fits in
			// either orientation.
			int rectSize = width < height ? width : height;

			rectView.getLayoutParams().width = rectSize;
			rectView.getLayoutParams().height = rectSize;
		}

		// Camera instance initialization
		handler = new Handler();
		previewView = (SurfaceView) findViewById(R.id.sks_camera_preview);
		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(this);
		// Needed on early Android versions for a camera preview surface; later versions ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Callback settings
		rawCallback = null;
		shutterCallback = null;
		// Only the JPEG callback is set; raw and shutter stay null so no raw data or shutter hook
		// is requested.
		jpegCallback = new PictureSaveCallback(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			// hardware camera shortcut...
			takePicture();
			break;
		}
		// The event still goes to the superclass, so the system may act on the camera key as well.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Take picture after auto focus and make a notice. If auto focus cannot
	 * be started, the picture is taken directly.
	 */
	final synchronized void takePicture() {
		Toast toast = Toast.makeText(this, R.string.taking_picture_notice,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();

		// The notice toast appears on every press, but only the first press starts a capture.
		if (!takingPicture) {
			takingPicture = true;
			try {
				// If autoFocus throws, for example on a fixed-focus camera, the picture is taken
				// without focusing.
				camera.autoFocus(new TakePictureOnFocusCallback(this));
			} catch (Exception e) {
				camera.takePicture(null, null, jpegCallback);
			}
		}
	}

	/**
	 * Cycles the flash mode auto -> off -> on -> auto, or shows a notice when
	 * flash is not supported.
	 */
	final synchronized void toggleFlash() {
		Camera.Parameters parameters = camera.getParameters();
		String flashMode = parameters.getFlashMode();
		// A null flash mode means the camera has no flash. An unknown mode, such as red-eye, is
		// written back unchanged.
		if (flashMode != null) {
			if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashButton.setImageResource(R.drawable.camera_flash_off);
			} else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				flashButton.setImageResource(R.drawable.camera_flash_on);
			} else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				flashButton.setImageResource(R.drawable.camera_flash_auto);
			}

			camera.setParameters(parameters);
		} else {
			Toast.makeText(this, R.string.flash_mode_not_supported,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the display orientation, preview and picture sizes, flash icon and
	 * focus mode, then starts the preview. Any failure finishes this activity
	 * with {@link #ERROR_CAMERA}.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			// The preview must be stopped before its size is changed; on the first call it may not
			// be running, so any error is ignored.
			camera.stopPreview();
		} catch (Exception e) {
		}

		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			// ----------Set camera orientation.-----
			int rotation = 0;
			switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				rotation = 90;
				break;
			case Surface.ROTATION_180:
				rotation = 180;
				break;
			case Surface.ROTATION_270:
				rotation = 270;
				break;
			case android.view.Surface.ROTATION_0:
			default:
				break;
			}
			// Front cameras are mirrored, so the angle is negated. A back camera at 90 on a
			// display at 90 gives 0.
			int displayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((info.orientation + rotation) % 360)) % 360
					: (info.orientation - rotation + 360) % 360;
			camera.setDisplayOrientation(displayOrientation);

			// ------------Preview Image------------
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size previewSize = chooseBestPreviewSize(
					parameters.getSupportedPreviewSizes(), width, height);
			parameters.setPreviewSize(previewSize.width,
					previewSize.height);
			// ..........Set Flash Mode.........
			String flashMode = parameters.getFlashMode();
			if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode))
				flashButton.setImageResource(R.drawable.camera_flash_auto);
			else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode))
				flashButton.setImageResource(R.drawable.camera_flash_off);
			else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode))
				flashButton.setImageResource(R.drawable.camera_flash_on);
			else
				flashButton.setImageResource(R.drawable.camera_flash_off);
			// Preview size is applied on its own first, so a rejected size fails before focus and
			// picture size are set.
			camera.setParameters(parameters);

			// ----------Picture Image------------
			// Set FOCUS MODE
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			Camera.Size bestPictureSize = chooseBestPictureSize(parameters
					.getSupportedPictureSizes(), desiredWidth,
					desiredHeight);
			// A null result comes only from an empty list, and then the camera default is kept.
			if (bestPictureSize != null)
				parameters.setPictureSize(bestPictureSize.width,
						bestPictureSize.height);

			camera.setParameters(parameters);

			camera.startPreview();
			// This starts the refocus loop; AutoFocusDelayCallback schedules the next attempt each
			// time one ends.
			camera.autoFocus(autoFocusCallback);

			// Final toast
			if (!CommonUtils.isEmptyString(toastMessage)) {
				Toast toast = Toast.makeText(this, toastMessage,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
				// Cleared so the toast shows once even though surfaceChanged runs again on each
				// surface change.
				toastMessage = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishWithError(ERROR_CAMERA);
		}
	}

	/**
	 * Opens the first back camera, or a front camera when no back camera
	 * could be opened, and attaches it to the preview surface. Any failure
	 * finishes this activity with {@link #ERROR_CAMERA}.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, acquire the camera, tell it where to
		// draw.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				int cameraCount = 0;

				cameraCount = Camera.getNumberOfCameras();
				Camera backCam = null;
				Camera frontCam = null;
				int backCamIdx = -1;
				int frontCamIdx = -1;

				// Stop scanning as soon as a back camera is opened
				for (int camIdx = 0; camIdx < cameraCount && backCam == null; camIdx++) {
					Camera.getCameraInfo(camIdx, info);
					// Prefer to get the back camera.
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						if (backCam == null) {
							backCam = Camera.open(camIdx);
							if (backCam != null)
								backCamIdx = camIdx;
						}
					}

					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						if (frontCam == null) {
							frontCam = Camera.open(camIdx);
							if (frontCam != null)
								frontCamIdx = camIdx;
						}
					}
				}

				// ....Don't just use the front camera
				if (backCam != null) {
					cameraId = backCamIdx;
					camera = backCam;
					// A front camera opened on the way is not used, so it is freed for others.
					if (frontCam != null)
						frontCam.release();
				} else {
					cameraId = frontCamIdx;
					camera = frontCam;
				}
			} else
				camera = Camera.open();

			// If nothing could be opened, camera is null, and the exception here finishes with
			// ERROR_CAMERA.
			camera.setPreviewDisplay(surfaceHolder);
			previewing = true;
		} catch (RuntimeException exception) {
			exception.printStackTrace();
			finishWithError(ERROR_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			finishWithError(ERROR_CAMERA);
		}

	}

	/**
	 * Releases the camera so that other applications can use it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Preview is stopped before release, because a released camera rejects every later call.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			previewing = false;
		}
	}

	// ==================Private functions......................................

	/**
	 * Choose the preview size whose width/height ratio is within 0.06 of
	 * needWidth/needHeight and whose height is closest to needHeight. If no
	 * size matches the ratio, the size with the closest height is chosen.
	 * 
	 * @param sizes
	 *            The available sizes to confirm
	 * @param needWidth
	 *            The desired width
	 * @param needHeight
	 *            The desired height
	 * @return The best preview size, or null if sizes is null
	 */
	private static Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes,
			int needWidth, int needHeight) {
		Camera.Size bestSize = null;
		double desiredRatio = ((double) needWidth) / needHeight;
		// A ratio tolerance of 0.06 treats 1280x720, at 1.778, as a match for a 1.75 surface.
		double diff = Double.MAX_VALUE; // Infinity
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// Width, Height is default assumed to in Landscape mode.
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - desiredRatio) > 0.06)
					continue;
				// Only height distance ranks sizes within the ratio band; strict less-than keeps
				// the first of any tie.
				if (Math.abs(size.height - needHeight) < diff) {
					bestSize = size;
					diff = Math.abs(size.height - needHeight);
				}
			}
			// When the picture ratio not valid..
			if (bestSize == null) {
				diff = Double.MAX_VALUE;
				for (Camera.Size size : sizes) {
					if (Math.abs(size.height - needHeight) < diff) {
						bestSize = size;
						diff = Math.abs(size.height - needHeight);
					}
				}
			}
		}

		return bestSize;
	}

	/**
	 * Choose the smallest picture size (by width times height) that is at
	 * least needWidth by needHeight. If there is none, the largest size is
	 * chosen.
	 * 
	 * @param sizes
	 *            The available sizes to confirm
	 * @param needWidth
	 *            The desired min. width
	 * @param needHeight
	 *            The desired min. height
	 * @return The best picture size, or null if sizes is empty
	 */
	private static Camera.Size chooseBestPictureSize(List<Camera.Size> sizes,
			int needWidth, int needHeight) {
		Camera.Size bestSize = null;
		double prod = Double.MAX_VALUE; // Infinity
		// A null sizes list throws here; surfaceChanged catches it and finishes with ERROR_CAMERA.
		for (Camera.Size size : sizes) {
			if (size.width < needWidth)
				continue;
			if (size.height < needHeight)
				continue;

			// With a need of 1024x768, both 1280x960 and 2048x1536 qualify, and 1280x960 wins as
			// the smaller one.
			if (size.width * size.height < prod) {
				bestSize = size;
				prod = size.width * size.height;
			}
		}

		// Nothing found for bigger size, than pick the largest size..
		if (bestSize == null) {
			double area = 0;
			for (Camera.Size size : sizes) {
				if (size.width * size.height > area) {
					bestSize = size;
					area = size.width * size.height;
				}
			}
		}

		return bestSize;
	}

	/**
	 * Finish this activity, and pass the given error code to the caller
	 * activity if available
	 */
	final void finishWithError(int code) {
		Intent intent = new Intent();
		// Zero is treated as no error, so the extra is left out and the caller sees only
		// RESULT_CANCELED.
		if (code != 0) {
			intent.putExtra(EXTRA_ERROR_CODE, code);
		}
		setResult(RESULT_CANCELED, intent);

		finish();
	}
}
