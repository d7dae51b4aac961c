package com.dorrirel.android.app.couponkeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user would, from its start: taps, typed text and keys, and reads what the screen shows.
 */
public class AppDriver {

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	/** Starts the app on a fresh install (the app's singletons are dropped first). */
	public static AppDriver start() {
		// This also drops the store's owned purchases, so a full version bought in one test is
		// gone in the next.
		reset();
		return new AppDriver(Robolectric.buildActivity(MainActivity.class));
	}

	/** Starts the app again over the data a previous start left, as after a restart. */
	public static AppDriver restart() {
		// Only the singletons are dropped. The database, the settings and the store's purchases
		// stay as the previous start left them.
		dropSingletons();
		return new AppDriver(Robolectric.buildActivity(MainActivity.class));
	}

	AppDriver(ActivityController<MainActivity> controller) {
		this.controller = controller;
		// This must come before setup(), so the app finds storage mounted while it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		this.activity = controller.setup().get();
		idle();
	}

	/** A fresh install: no database, no settings, no singletons. */
	public static void reset() {
		dropSingletons();
		com.android.vending.billing.StoreBillingService.clearOwned();
	}

	/**
	 * Each class listed must have a static field named "instance". A renamed or removed field
	 * fails every test with an AssertionError.
	 */
	static void dropSingletons() {
		for (String name : new String[] {"common.CouponAppManager", "common.ApiRequestHelper",
				"common.UpgradeRequestHelper", "common.DialogRequestHelper", "billing.BillingManager",
				"billing.LicenseChecker", "backup.CouponImportExport", "database2.DatabaseHelper"}) {
			try {
				java.lang.reflect.Field field = Class.forName("com.dorrirel.android.app.couponkeeper." + name)
						.getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper and the background tasks run until the screen settles. */
	public static void idle() {
		// Twelve rounds of 40 ms give background threads some 480 ms to post their results. The
		// last idle runs whatever they posted during the final sleep.
		for (int i = 0; i < 12; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	public android.support.v4.app.Fragment screen() {
		return activity.getCurrentFragment();
	}

	/** The texts shown on the current screen, one string. */
	public String screenText() {
		return texts(screen().getView());
	}

	public static String texts(View view) {
		StringBuilder builder = new StringBuilder();
		collect(view, builder);
		return builder.toString();
	}

	private static void collect(View view, StringBuilder builder) {
		// A hidden view adds nothing, and neither do its children, so the text is only what is
		// visible.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each text ends with " | ", as the tests' expected strings show, e.g. "Active(0) | ".
			builder.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), builder);
			}
		}
	}

	/** Opens the side menu and taps the entry with this label. */
	public void menu(String label) {
		activity.showMenu();
		idle();
		ListView list = ((android.support.v4.app.ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame)).getListView();
		clickRow(list, label);
	}

	/** Taps the row of a list that shows this text. */
	public static void clickRow(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row from the adapter, not a child of the list, so rows beyond those on
			// screen are found too.
			View row = list.getAdapter().getView(i, null, list);
			// The first row containing the label wins. A label that is part of an earlier row's
			// text picks that row.
			if (texts(row).contains(label)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row '" + label + "' in " + rows(list));
	}

	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the view with this id on the current screen (or in the activity). */
	public void click(int id) {
		// Views outside the fragment's view are looked up in the activity. An id found in neither
		// throws a NullPointerException.
		View view = screen().getView().findViewById(id);
		if (view == null) {
			view = activity.findViewById(id);
		}
		view.performClick();
		idle();
	}

	public <T extends View> T view(int id) {
		return screen().getView().findViewById(id);
	}

	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
		idle();
	}

	public void key(int keyCode) {
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** Lets the app run until the condition holds (at most some 25 seconds), then asserts it. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		// Fifty rounds of idle() at about half a second each give some 25 s. The loop stops as
		// soon as the condition holds; the assertion checks it once more.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			idle();
		}
		org.junit.Assert.assertTrue(condition.getAsBoolean());
	}

	/** The dialog shown last, if still showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was dismissed counts as none, so a test can assert that nothing is
		// showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
	public static void answer(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		idle();
	}

	public android.content.Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Runs the activity that the app started last, as the system would: the app goes to the back, the started
	 * activity comes up from its Intent and the surfaces of its SurfaceViews are made (a camera preview starts).
	 */
	public android.app.Activity runStarted() {
		android.content.Intent intent = nextStartedActivity();
		// The app is paused before the started activity comes up, as on a device.
		controller.pause();
		android.app.Activity started;
		try {
			// The started activity gets the app's own Intent, so its extras reach it.
			started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(android.app.Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		makeSurfaces(started.getWindow().getDecorView());
		idle();
		return started;
	}

	private static void makeSurfaces(View view) {
		if (view instanceof android.view.SurfaceView) {
			org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
					shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
			// The callbacks are copied, since a callback may add or remove callbacks while the
			// list is walked.
			for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
			// surfaceChanged follows surfaceCreated, the order a real surface reports in.
			holder.emitSurfaceChanged(android.graphics.PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				makeSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Hands the result of a finished activity (from runStarted) back to the app, which comes to the front. */
	public void returnFrom(android.app.Activity finished) {
		shadowOf(activity).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		// The result is delivered first and the app resumed after it, the order Android uses for
		// onActivityResult.
		controller.resume();
		idle();
	}

	/** Types into the text field of the dialog shown last. */
	public static void typeInDialog(String text) {
		((TextView) find(dialog().getWindow().getDecorView(), android.widget.EditText.class)).setText(text);
	}

	/** The first view of this type under a view, or null. */
	public static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Adds a coupon by hand (Add Coupon, manual entry); with photo, a picture is taken for it first. */
	public void addCoupon(String name, String value, boolean photo) {
		menu("Add Coupon");
		click(R.id.add_coupon_manual);
		type(R.id.coupon_detail_edit_name, name);
		type(R.id.coupon_detail_edit_value, value);
		if (photo) {
			click(R.id.coupon_detail_edit_ind);
			takePicture();
		}
		click(R.id.couponEditSaveBtn);
	}

	/** Answers the camera the app started, as the camera would: a picture saved where asked, and OK. */
	public void takePicture() {
		android.content.Intent camera = nextStartedActivity();
		// The picture goes to the path the app put in the camera Intent. The result carries no
		// data, so the app finds the picture only by that path.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(
				camera.getStringExtra(com.dorrirel.android.camera.SKSCameraActivity.EXTRA_SAVE_PATH))) {
			android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		idle();
	}

	/** Opens a coupon of the active list and taps an entry of its "more" menu. */
	public void couponMenu(String coupon, String entry) {
		menu("Active Coupons");
		clickRow(view(android.R.id.list), coupon);
		click(R.id.couponReadonlyTitleMoreBtn);
		clickRow((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView(), entry);
	}

	/** The activity is made again from its saved state (as after the system let it go); the new driver drives it. */
	public AppDriver recreate() {
		// The controller is reused. The old driver's activity is the destroyed one, so callers go
		// on with the driver returned.
		return new AppDriver(controller, controller.recreate().get());
	}

	/**
	 * Storage was already set mounted by the first constructor, so this one leaves it alone.
	 */
	private AppDriver(ActivityController<MainActivity> controller, MainActivity activity) {
		this.controller = controller;
		this.activity = activity;
		idle();
	}
}
