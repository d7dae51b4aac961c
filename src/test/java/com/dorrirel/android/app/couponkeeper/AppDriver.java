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
		reset();
		return new AppDriver(Robolectric.buildActivity(MainActivity.class));
	}

	/** Starts the app again over the data a previous start left, as after a restart. */
	public static AppDriver restart() {
		dropSingletons();
		return new AppDriver(Robolectric.buildActivity(MainActivity.class));
	}

	AppDriver(ActivityController<MainActivity> controller) {
		this.controller = controller;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		this.activity = controller.setup().get();
		idle();
	}

	/** A fresh install: no database, no settings, no singletons. */
	public static void reset() {
		dropSingletons();
		com.android.vending.billing.StoreBillingService.clearOwned();
	}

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
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
		activity.d();
		idle();
		ListView list = ((android.support.v4.app.ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame)).getListView();
		clickRow(list, label);
	}

	/** Taps the row of a list that shows this text. */
	public static void clickRow(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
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

	/** The dialog shown last, if still showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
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
}
