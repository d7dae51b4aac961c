package com.dorrirel.android.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorrirel.android.app.couponkeeper.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen barcode scanner: camera preview frames are decoded with zxing. A code that
 * isAcceptedBarcode takes is handed to finishWithResult with its type: 13 for UPC-A/EAN-13 (a
 * UPC-A symbol comes back in its 13-digit EAN-13 form, "0" first) and 35 for GS1 DataBar
 * Expanded (AIs without brackets, "8110..."). Failures return RESULT_CANCELED with
 * EXTRA_ERROR_TYPE.
 */
public class BarcodeScanActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Runnable {

	/** Formats looked for: 1 = UPC-A/EAN-13, 2 = DataBar Expanded, 3 = both (default) */
	public static final String EXTRA_SCAN_MODE = "SCAN_MODE";
	/** The caller's free scan allowance; the caller keeps the count */
	public static final String EXTRA_MAX_SCANS = "MAX_SCANS";
	/** Save the frame that held the code as a JPEG at EXTRA_IMAGE_PATH */
	public static final String EXTRA_USE_IMAGE = "USE_IMAGE";
	public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
	public static final String EXTRA_JPEG_QUALITY = "JPEG_QUALITY";
	public static final String EXTRA_AUTO_FOCUS = "AUTO_FOCUS";
	/** Keep scanning after a code that isAcceptedBarcode rejects, instead of ERROR_INVALID_CODE */
	public static final String EXTRA_CONTINUOUS = "CONTINUOUS";
	public static final String EXTRA_FLASH = "FLASH";
	public static final String EXTRA_BEEP = "BEEP";
	/** Seconds without a code before finishing with ERROR_NO_CODE_FOUND; 0 = no limit */
	public static final String BARCODE_TIMEOUT = "BARCODE_TIMEOUT";

	public static final String EXTRA_RESULT_TYPE = "RESULT_TYPE";
	public static final String EXTRA_RESULT_CODE = "RESULT_CODE";
	public static final String EXTRA_RESULT_IMAGE = "RESULT_IMAGE";
	public static final String EXTRA_ERROR_TYPE = "ERROR_TYPE";

	public static final int ERROR_NO_CAMERA = 1;
	public static final int ERROR_INVALID_CODE = 2;
	public static final int ERROR_NO_CODE_FOUND = 3;

	Camera camera;
	Handler handler = new Handler();
	MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back camera's frames are landscape, so 1D codes are read along the frame rows.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.barcode_scan);

		// Mode is a bit mask read with & below; the default 3 sets both bits.
		int mode = getIntent().getIntExtra(EXTRA_SCAN_MODE, 3);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		// Without UPC_A in the list zxing keeps a UPC-A symbol as EAN-13 with its leading "0".
		if ((mode & 1) != 0)
			formats.add(BarcodeFormat.EAN_13);
		if ((mode & 2) != 0)
			formats.add(BarcodeFormat.RSS_EXPANDED);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		int timeout = getIntent().getIntExtra(BARCODE_TIMEOUT, 0);
		// Seconds to milliseconds, e.g. 30 gives 30000; the long literal does the multiplication
		// in long.
		if (timeout > 0)
			handler.postDelayed(this, timeout * 1000L);

		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.barcode_scan_preview)).getHolder();
		holder.addCallback(this);
		// Push buffers let the camera draw its preview onto this surface on older Android
		// versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onDestroy() {
		// Without this, a pending timeout could still call finishWithError after the activity is
		// gone.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	/** The timeout ran out without a code. */
	@Override
	public void run() {
		finishWithError(ERROR_NO_CODE_FOUND);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() gives the first back camera, or null when there is none.
			camera = Camera.open();
			// With no camera, camera is null here, and the resulting exception is also caught as
			// ERROR_NO_CAMERA.
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			finishWithError(ERROR_NO_CAMERA);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// camera is null after a failed open or after surfaceDestroyed.
		if (camera == null)
			return;
		try {
			// Parameters are changed with the preview stopped. It is started again below, with
			// this activity as the frame callback.
			camera.stopPreview();
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			// The torch is set only when it is asked for and supported; otherwise the current
			// flash mode stays.
			if (getIntent().getBooleanExtra(EXTRA_FLASH, false) && modes != null
					&& modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			modes = parameters.getSupportedFocusModes();
			if (getIntent().getBooleanExtra(EXTRA_AUTO_FOCUS, false) && modes != null
					&& modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			finishWithError(ERROR_NO_CAMERA);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release so that no frame is handed over for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Decodes one NV21 preview frame. A frame without a code is skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The frame size comes from the camera each time, because the luminance source reads
		// exactly width x height Y bytes from the head of the NV21 buffer.
		Camera.Size size = cam.getParameters().getPreviewSize();
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (ReaderException e) {
			return;
		} finally {
			// Runs on success and on failure alike, so no decoder state carries over into the next
			// frame.
			reader.reset();
		}

		// Only EAN_13 and RSS_EXPANDED are requested, so anything that is not DataBar Expanded is
		// typed 13.
		int type = result.getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED ? 35 : 13;
		// zxing writes DataBar AIs in brackets, e.g. "(8110)..." becomes "8110...".
		String code = result.getText().replace("(", "").replace(")", "");
		Intent intent = getIntent();
		if (!isAcceptedBarcode(type, code)) {
			// Without EXTRA_CONTINUOUS, the first rejected code ends the scan.
			if (!intent.getBooleanExtra(EXTRA_CONTINUOUS, false))
				finishWithError(ERROR_INVALID_CODE);
			return;
		}
		// Stops further frames and the timeout, so that a result is delivered only once.
		cam.setPreviewCallback(null);
		handler.removeCallbacks(this);

		if (intent.getBooleanExtra(EXTRA_BEEP, false))
			new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
					.startTone(ToneGenerator.TONE_PROP_BEEP, 150);

		String imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
		// A path is used only with EXTRA_USE_IMAGE set; either extra alone saves nothing.
		if (!intent.getBooleanExtra(EXTRA_USE_IMAGE, false))
			imagePath = null;
		if (imagePath != null) {
			// The frame's luminance (its first width x height bytes) as a grey picture.
			int[] pixels = new int[size.width * size.height];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = 0xff000000 | (data[i] & 0xff) * 0x010101;
			try {
				FileOutputStream out = new FileOutputStream(imagePath);
				boolean written = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(EXTRA_JPEG_QUALITY, 70), out);
				out.close();
				// A failed compress drops the path, so RESULT_IMAGE is set only when a JPEG was
				// written.
				if (!written)
					imagePath = null;
			} catch (Exception e) {
				e.printStackTrace();
				imagePath = null;
			}
		}

		finishWithResult(type, code, imagePath);
	}

	/**
	 * Whether a decoded code is taken. A rejected code keeps the scan going with EXTRA_CONTINUOUS,
	 * else the scan ends with ERROR_INVALID_CODE.
	 */
	protected boolean isAcceptedBarcode(int type, String barcode) {
		// Takes every code; a subclass overrides this to filter.
		return true;
	}

	/**
	 * Returns RESULT_OK with the type, the code and, when saved, the image path.
	 */
	protected void finishWithResult(int type, String barcode, String imagePath) {
		Intent result = new Intent();
		result.putExtra(EXTRA_RESULT_TYPE, type);
		result.putExtra(EXTRA_RESULT_CODE, barcode);
		if (imagePath != null)
			result.putExtra(EXTRA_RESULT_IMAGE, imagePath);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Shared by the timeout, camera failures and rejected codes; each returns RESULT_CANCELED with
	 * only the error type.
	 */
	final void finishWithError(int error) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ERROR_TYPE, error);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
