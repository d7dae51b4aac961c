package com.dorrirel.android.app.couponkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.ui.CouponDetailRequest;
import com.dorrirel.android.app.couponkeeper.ui.CouponListFragment;
import com.dorrirel.android.app.couponkeeper.ui.FoundCouponFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCAWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** The coupon UPC-A 5 12345 678 76 4: manufacturer 12345, offer code 76 ($1.00 off). */
	static final String UPC = "51234567876";

	@Before
	public void backCamera() {
		// Robolectric lists no cameras until one is added; this gives the scanner a back-facing
		// camera at index 0.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** A preview frame of the host's camera (NV21, its 640x480 preview size) showing these bars on white. */
	static byte[] frame(BitMatrix bars) {
		// NV21 layout: a 640x480 luminance plane, then half as many interleaved chroma bytes. That
		// is 640 * 480 * 3 / 2 = 460800 bytes in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma, which leaves a grey-scale picture; only the luminance bytes are
		// overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int i = 0; i < 640 * 480; i++) {
			// Every row repeats row 0 of the bars at column i % 640: a bar is black (0), a space
			// white (255).
			frame[i] = bars.get(i % 640, 0) ? 0 : (byte) 255;
		}
		return frame;
	}

	static BitMatrix upc(String digits) throws WriterException {
		// One row at the frame's 640-pixel width, so each matrix column is one frame column. Given
		// 11 digits, the writer adds the check digit itself.
		return new UPCAWriter().encode(digits, BarcodeFormat.UPC_A, 640, 1);
	}

	/**
	 * GS1 DataBar Expanded of (8110)1 0012345 123456 2 75 1 1 0 123 3 301231 (75 cents off, expires 2030-12-31):
	 * its 298 modules as `zint -b 31 --gs1 --dump` gives them, 1 = bar.
	 */
	static BitMatrix dataBar() {
		String modules = "58EE2FF0A0D0579B8BE06C64150E18FC2A63857102FF38C93CC376300B09EDDF22BFE66C274";
		BitMatrix bars = new BitMatrix(640, 1);
		// Module m is bit 3 - m % 4 of hex digit m / 4, most significant first. So 298 modules
		// take 75 digits, and the last two bits go unused.
		for (int m = 0; m < 298; m++) {
			if ((Character.digit(modules.charAt(m / 4), 16) & (8 >> (m % 4))) != 0) {
				// Each module is two pixels wide from x = 22. The symbol ends at 22 + 2 * 298 =
				// 618, leaving 22 white pixels on each side.
				bars.setRegion(22 + 2 * m, 0, 2, 1);
			}
		}
		return bars;
	}

	/** Runs the scanner that the app started, shows its camera one frame and hands its result back. */
	static void scan(AppDriver app, BitMatrix bars) {
		Activity scanner = app.runStarted();
		// The scanner's own camera field, so the frame reaches the preview callback it registered.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(bars));
		// One frame must be enough: the scanner has finished before its result is handed back.
		assertTrue(scanner.isFinishing());
		app.returnFrom(scanner);
	}

	/** Taps Enter Coupon Code, types the codes and taps Search; the search screen is returned. */
	static Activity typeCode(AppDriver app, String mfrId, String offerId, String other) {
		app.click(R.id.add_coupon_search);
		Activity search = app.runStarted();
		((TextView) search.findViewById(R.id.add_coupon_search_mfr_id)).setText(mfrId);
		((TextView) search.findViewById(R.id.add_coupon_search_offer_id)).setText(offerId);
		((TextView) search.findViewById(R.id.add_coupon_search_other_id)).setText(other);
		search.findViewById(R.id.add_coupon_search_search_button).performClick();
		// Runs what the Search tap posted, so a refusal dialog or the finishing state is in place
		// on return.
		AppDriver.idle();
		return search;
	}

	static String message() {
		// Reads the latest dialog as "Title: message".
		return shadowOf((AlertDialog) AppDriver.dialog()).getTitle() + ": " + shadowOf((AlertDialog) AppDriver.dialog()).getMessage();
	}

	@Test
	public void scannedCouponIsAddedThenFoundByScanAndByTypedCode() throws Exception {
		AppDriver app = AppDriver.start();
		// These taps switch continuous scan on; it is checked after the second scan.
		app.menu("Settings");
		app.click(R.id.setting_home_input_row);
		app.click(R.id.setting_input_continuous_scan_row);
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_scan);
		// Before the first scan, a notice of the free scan allowance is shown; its neutral button
		// goes on to the scanner.
		assertTrue(message(), message().contains("includes 20 coupon scans"));
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		scan(app, upc(UPC));
		assertTrue(app.screen() instanceof CouponDetailRequest);
		// The coupon UPC is shown in its 13-digit form, with a leading 0.
		assertTrue(app.screenText(), app.screenText().contains("0512345678764 | New | $1.00 |"));
		assertTrue(app.screenText(), app.screenText().contains("$1.00 Off"));
		app.type(R.id.coupon_detail_edit_name, "Cereal");
		app.click(R.id.couponEditSaveBtn);
		// The saved row is found by that same 13-digit form and carries the manufacturer number
		// from the code.
		assertEquals("12345", DatabaseHelper.getInstance((Context) null).findCoupon(null, null, "0512345678764", null).getMfrId());

		app.click(R.id.add_coupon_scan);
		scan(app, upc(UPC));
		assertTrue(app.screenText(), app.screenText().contains("Cereal | $1.00 Off"));
		// Scanning a coupon already kept offers to add to it; this tap raises its quantity from 1
		// to 2.
		app.click(R.id.found_coupon_existing_qtty_button);
		assertEquals(2, DatabaseHelper.getInstance((Context) null).findCoupon(null, null, "0512345678764", null).getQuantity());
		// continuous scan: the scanner comes up again by itself
		assertEquals(CouponScanActivity.class.getName(), app.nextStartedActivity().getComponent().getClassName());

		// The 12-digit code, typed as an other code, finds the coupon saved under the 13-digit
		// form.
		app.returnFrom(typeCode(app, "", "", "512345678764"));
		assertTrue(app.screen() instanceof FoundCouponFragment);
		assertTrue(app.screenText(), app.screenText().contains("Cereal | $1.00 Off | Expires:  | Quantity: 2 available"));
	}

	@Test
	public void dataBarFrameFillsTheNewCouponForm() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_scan);
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		scan(app, dataBar());
		assertTrue(app.screen() instanceof CouponDetailRequest);
		assertTrue(app.screenText(), app.screenText().contains("0012345-123456 | New | $0.75 | 12/31/2030"));
		assertTrue(app.screenText(), app.screenText().contains("$0.75 Off"));
	}

	@Test
	public void typedCodeIsRefusedOrOpensTheNewCouponForm() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		// A five-digit offer code is refused and the search screen stays open; six digits are then
		// accepted.
		Activity search = typeCode(app, "12345", "12345", "");
		assertEquals("Invalid Coupon Code: Please check the code and try again.", message());
		assertFalse(search.isFinishing());
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		((TextView) search.findViewById(R.id.add_coupon_search_offer_id)).setText("123456");
		search.findViewById(R.id.add_coupon_search_search_button).performClick();
		app.returnFrom(search);
		assertTrue(app.screen() instanceof CouponDetailRequest);
		assertTrue(app.screenText(), app.screenText().contains("New Coupon | 0012345-123456 |"));

		// a wrong check digit makes it no coupon UPC: it is kept as an other code, without the UPC's offer
		app.click(R.id.couponEditCancelBtn);
		app.returnFrom(typeCode(app, "", "", "512345678765"));
		assertTrue(app.screenText(), app.screenText().contains("New Coupon | 512345678765 | New | $0.00 |"));
	}

	@Test
	public void freeScansAndSearchesRunOut() {
		AppDriver app = AppDriver.start();
		for (int i = 0; i < 21; i++) {
			// Twenty-one calls are enough to use up both the free scans and the free searches.
			CouponAppManager.getInstance().getHelper().incrementHashSeed();
		}
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_scan);
		assertTrue(message(), message().startsWith("Scan Limit Reached"));
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		app.click(R.id.add_coupon_search);
		assertTrue(message(), message().startsWith("Search Limit Reached"));
		// A refused scan or search starts no activity.
		assertNull(app.nextStartedActivity());
	}

	/** The host's camera taking a 1600x1200 photo (Robolectric's own hands the picture callback no bytes). */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Cameras in the order they were opened. The list is static, so a test using it clears it
		 * first.
		 */
		static final List<Camera> opened = new ArrayList<>();

		@Implementation
		protected static Camera open(int id) {
			Camera camera = ShadowCamera.open(id);
			opened.add(camera);
			return camera;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream photo = new ByteArrayOutputStream();
			try {
				// Only the picture's 1600x1200 size is checked, never its content, so a blank
				// image is enough.
				ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
			} catch (IOException e) {
				// Writing into memory is not expected to fail; if it does, the test fails.
				throw new AssertionError(e);
			}
			// Only the JPEG callback gets the bytes; the shutter and raw callbacks are not called.
			jpeg.onPictureTaken(photo.toByteArray(), null);
		}
	}

	static int width(ImageView view) {
		Drawable image = view.getDrawable();
		// Returns -1 when there is no bitmap, so a missing image fails the width checks.
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : -1;
	}

	/** Takes the picture with the camera that the form started and returns to the form. */
	static void takePhoto(AppDriver app) {
		Activity camera = app.runStarted();
		camera.findViewById(R.id.sks_camera_take).performClick();
		Camera device = ReflectionHelpers.getField(camera, "camera");
		// Fires the autofocus callback that the shutter tap set, reporting success.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		app.returnFrom(camera);
	}

	static void imageMenu(AppDriver app, String item) {
		app.click(R.id.coupon_detail_edit_ind);
		// The image menu is a pop-up window, reached through the latest one the application shows.
		AppDriver.clickRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void photoTakenOnTheFormIsTheCouponsThumbnail() {
		// a device that lists its front camera first: the back one takes the photo, the front one is let go
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Replaces the back camera that @Before put at index 0. Index 1 keeps the default facing,
		// which is back.
		ShadowCamera.addCameraInfo(0, front);
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		PhotoCamera.opened.clear();
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		app.click(R.id.coupon_detail_edit_ind);
		takePhoto(app);
		// The front camera, opened first, must be released once the back one is chosen.
		assertTrue(shadowOf(PhotoCamera.opened.get(0)).isReleased());
		// the 1600x1200 photo, scaled to its 224-pixel thumbnail
		assertEquals(224, width(app.view(R.id.coupon_detail_edit_icon)));
		imageMenu(app, "Delete picture");
		// Without a photo, the form shows its 64-pixel-wide default icon.
		assertEquals(64, width(app.view(R.id.coupon_detail_edit_icon)));
		app.click(R.id.coupon_detail_edit_ind);
		takePhoto(app);
		imageMenu(app, "Retake picture");
		takePhoto(app);
		app.type(R.id.coupon_detail_edit_name, "Milk");
		app.click(R.id.couponEditSaveBtn);

		app.menu("Active Coupons");
		ListView list = ((CouponListFragment) app.screen()).getListView();
		// The list row and the read-only screen show the same 224-pixel thumbnail as the form.
		assertEquals(224, width((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_list_row_icon)));
		AppDriver.clickRow(list, "Milk");
		assertEquals(224, width(app.view(R.id.coupon_detail_readonly_icon)));
	}
}
