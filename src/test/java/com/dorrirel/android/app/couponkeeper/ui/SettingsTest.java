package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.ImportDataActivity;
import com.dorrirel.android.app.couponkeeper.MainActivity;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 12-16: categories, sources, input settings, auto-delete, notifications; from the side menu's Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Opens a fresh app, goes to Settings and taps the given row.
	 */
	static AppDriver settings(int row) {
		AppDriver app = AppDriver.start();
		app.menu("Settings");
		app.click(row);
		return app;
	}

	/** Taps a title-bar button that opens a name dialog, types the name and confirms. */
	static void enter(AppDriver app, int button, String name) {
		app.click(button);
		AppDriver.typeInDialog(name);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** The row on screen that shows exactly this name. */
	static View shown(ListView list, String name) {
		// Looks only at rows currently laid out as children of the list. Exact matching keeps
		// "Art" from matching "Arts & Crafts".
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).equals(name + " | ")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("'" + name + "' not shown in " + AppDriver.rows(list));
	}

	/** The dialog's texts, then its neutral OK tapped. */
	static String refusal() {
		// Reads the texts before answering, because answering dismisses the dialog.
		String text = AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		return text;
	}

	static List<String> labels(Adapter adapter) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf turns a null item into "null" instead of throwing.
			labels.add(String.valueOf(adapter.getItem(i)));
		}
		return labels;
	}

	static void select(Spinner spinner, String label) {
		// The label must be in the adapter. Otherwise indexOf gives -1.
		spinner.setSelection(labels(spinner.getAdapter()).indexOf(label));
	}

	/** Both pickers of the manual coupon form: categories, then sources. */
	static List<List<String>> formPickers(AppDriver app) {
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		List<List<String>> pickers = new ArrayList<>();
		pickers.add(labels(((Spinner) app.view(R.id.coupon_detail_edit_category)).getAdapter()));
		pickers.add(labels(((Spinner) app.view(R.id.coupon_detail_edit_source)).getAdapter()));
		return pickers;
	}

	/**
	 * Saves straight to the database, bypassing the form, with quantity 1.
	 */
	static CouponBO coupon(String name, String expiry, int favorite, String image, String small) {
		CouponBO coupon = new CouponBO();
		coupon.setCouponName(name);
		coupon.setExpirationDate(expiry);
		coupon.setQuantity(1);
		coupon.setFavoriteLevel(favorite);
		coupon.setImageOriginal(image);
		coupon.setImageSmall(small);
		DatabaseHelper.getInstance(null).saveCoupon(coupon);
		return coupon;
	}

	static List<String> couponNames() {
		List<String> names = new ArrayList<>();
		for (Object coupon : DatabaseHelper.getInstance(null).getAllCoupons()) {
			names.add(((CouponBO) coupon).getCouponName());
		}
		return names;
	}

	@Test
	public void categoriesAreAddedRenamedAndDeleted() {
		// Categories start with Automotive first.
		AppDriver app = settings(R.id.setting_home_category_row);
		ListView list = ((CategoryListFragment) app.screen()).getListView();
		assertEquals("Automotive | ", AppDriver.rows(list).get(0));
		String existed = app.activity.getString(R.string.category_name_existed);

		// The spaces are trimmed: the row is later found as "Art".
		enter(app, R.id.settingCategoryListAddBtn, " Art ");
		enter(app, R.id.settingCategoryListAddBtn, "Bakery");
		// Names are compared without regard to case, so "bakery" clashes with "Bakery".
		enter(app, R.id.settingCategoryListAddBtn, "bakery");
		assertTrue(refusal().contains(existed));
		// The reserved name is refused even in lower case and with spaces.
		enter(app, R.id.settingCategoryListAddBtn, " other ");
		assertTrue(refusal().contains(app.activity.getString(R.string.category_name_reserved)));
		// A rename onto another category's name is refused; onto its own name in other letters it is not.
		AppDriver.clickRow(list, "Bakery");
		AppDriver.typeInDialog("PETS");
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		// Pets already exists, so "PETS" clashes with it.
		assertTrue(refusal().contains(existed));
		AppDriver.clickRow(list, "Bakery");
		AppDriver.typeInDialog("BAKERY");
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		shown(list, "Art").findViewById(R.id.setting_category_row_edit).performClick();
		AppDriver.typeInDialog("Arts & Crafts");
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		shown(list, "BAKERY").findViewById(R.id.setting_category_row_delete).performClick();
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		// Lets the delete finish before the rows are read.
		AppDriver.idle();

		List<String> rows = AppDriver.rows(list);
		// Arts & Crafts comes first, ahead of Automotive.
		assertEquals("Arts & Crafts | ", rows.get(0));
		// The count is the starting list plus Arts & Crafts, with Bakery added and then deleted,
		// so the starting list has 20.
		assertEquals(21, rows.size());
		assertFalse(rows.contains("BAKERY | ") || rows.contains("Art | "));
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.screen() instanceof SettingsFragment);
		// The manual form's picker reads the changed categories without a restart.
		List<String> categories = formPickers(app).get(0);
		assertTrue(categories.toString(), categories.contains("Arts & Crafts") && categories.contains("Pets"));
		assertFalse(categories.contains("BAKERY") || categories.contains("Art"));
	}

	@Test
	public void sourcesAreAddedRenamedAndDeleted() {
		AppDriver app = settings(R.id.setting_home_source_row);
		ListView list = ((SourceSettingFragment) app.screen()).getListView();
		assertEquals("Blinkie/Tearpad | ", AppDriver.rows(list).get(0));
		String existed = app.activity.getString(R.string.source_name_existed);

		// Trimmed to "Aldi", which is how the row is found later.
		enter(app, R.id.settingSourceListAddBtn, " Aldi ");
		enter(app, R.id.settingSourceListAddBtn, "Bazaar");
		// "ALDI" clashes with "Aldi" regardless of case.
		enter(app, R.id.settingSourceListAddBtn, "ALDI");
		assertTrue(refusal().contains(existed));
		enter(app, R.id.settingSourceListAddBtn, "Other");
		assertTrue(refusal().contains(app.activity.getString(R.string.source_name_reserved)));
		AppDriver.clickRow(list, "Bazaar");
		// Catalina already exists, and the clash ignores case.
		AppDriver.typeInDialog("catalina");
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(refusal().contains(existed));
		shown(list, "Aldi").findViewById(R.id.setting_source_row_edit).performClick();
		AppDriver.typeInDialog("Aldi Nord");
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		shown(list, "Bazaar").findViewById(R.id.setting_source_row_delete).performClick();
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		AppDriver.idle();

		List<String> rows = AppDriver.rows(list);
		assertEquals("Aldi Nord | ", rows.get(0));
		assertFalse(rows.contains("Bazaar | ") || rows.contains("Aldi | "));
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.screen() instanceof SettingsFragment);
		List<String> sources = formPickers(app).get(1);
		assertTrue(sources.toString(), sources.contains("Aldi Nord") && sources.contains("Catalina"));
		assertFalse(sources.contains("Bazaar") || sources.contains("Aldi"));
	}

	@Test
	public void inputTogglesAreSavedAtOnceAndReadAfterARestart() {
		// rows, boxes and fresh are parallel arrays: entries with the same index belong together.
		int[] rows = {R.id.setting_input_scan_picture_row, R.id.setting_input_continuous_scan_row,
				R.id.setting_input_cache_date_row, R.id.setting_input_cache_quantity_row, R.id.setting_input_scan_beep_row};
		int[] boxes = {R.id.setting_input_scan_picture_checkbox, R.id.setting_input_continuous_scan_checkbox,
				R.id.setting_input_cache_date_checkbox, R.id.setting_input_cache_quantity_checkbox,
				R.id.setting_input_scan_beep_checkbox};
		// A new user: picture after a scan and beep on; continuous scan, remembered dates and quantity off.
		boolean[] fresh = {true, false, false, false, true};
		AppDriver app = settings(R.id.setting_home_input_row);
		for (int i = 0; i < rows.length; i++) {
			assertEquals(fresh[i], ((CheckBox) app.view(boxes[i])).isChecked());
			// Tapping a row flips its box at once, with no save button.
			app.click(rows[i]);
			assertEquals(!fresh[i], ((CheckBox) app.view(boxes[i])).isChecked());
		}

		// After the restart the boxes show the stored values, not the defaults.
		app = AppDriver.restart();
		app.menu("Settings");
		app.click(R.id.setting_home_input_row);
		for (int i = 0; i < rows.length; i++) {
			assertEquals(!fresh[i], ((CheckBox) app.view(boxes[i])).isChecked());
		}
		// The form reads them: with the last quantity remembered, a new coupon starts with it.
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Eggs");
		// Plus once raises the quantity to 2. Remembered quantity (index 3) was switched on above.
		app.click(R.id.coupon_detail_edit_quantity_plus);
		app.click(R.id.couponEditSaveBtn);
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		assertEquals("2", ((android.widget.TextView) app.view(R.id.coupon_detail_edit_quantity)).getText().toString());
	}

	@Test
	public void autoDeleteRemovesOldCouponsWithTheirImagesAtTheNextStart() throws Exception {
		AppDriver app = settings(R.id.setting_home_delete_row);
		File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Empty files are enough here, since only their removal is checked.
		File[] images = {new File(pictures, "old.jpg"), new File(pictures, "old-s.jpg"), new File(pictures, "older.jpg")};
		for (File image : images) {
			assertTrue(image.createNewFile());
		}
		// Expired a week ago, with both a full and a small image.
		coupon("Old", CouponUtils.formatDateOffset(-7), 0, "old.jpg", "old-s.jpg");
		coupon("Older", CouponUtils.formatDateOffset(-30), 0, "older.jpg", null);
		coupon("Fresh", CouponUtils.formatDateOffset(30), 0, null, null);
		// This date never counts as expired, so only the used-coupon limit can remove it. It was
		// used 7 days ago.
		CouponBO used = coupon("Used", "9999-99-99", 0, null, null);
		used.setUsedFlag(true);
		used.setUsedDate(CouponUtils.formatDateOffset(-7));
		DatabaseHelper.getInstance(null).saveCoupon(used);

		select((Spinner) app.view(R.id.setting_delete_expired_days), app.activity.getString(R.string.setting_delete_expired_1day));
		app.click(R.id.settingDeleteSaveBtn);
		assertTrue(app.screen() instanceof SettingsFragment);
		// Saving deletes nothing; the cleanup happens at the next start.
		assertEquals(4, couponNames().size());

		app = AppDriver.restart();
		// Old and Older are removed with their images. Fresh has not expired, and Used is kept
		// because no used limit is set.
		assertEquals(List.of("Fresh", "Used"), couponNames());
		for (File image : images) {
			assertFalse(image.getName(), image.exists());
		}
		// Used coupons are kept until their own limit is set too; the screen shows the saved value.
		app.menu("Settings");
		app.click(R.id.setting_home_delete_row);
		assertEquals(app.activity.getString(R.string.setting_delete_expired_1day),
				((Spinner) app.view(R.id.setting_delete_expired_days)).getSelectedItem());
		// A one-week limit reaches Used, which was used 7 days ago.
		select((Spinner) app.view(R.id.setting_delete_used_days), app.activity.getString(R.string.setting_delete_used_1week));
		app.click(R.id.settingDeleteSaveBtn);
		AppDriver.restart();
		assertEquals(List.of("Fresh"), couponNames());
	}

	@Test
	public void savedNotificationSettingsScheduleTheAlarmThatNamesTheCouponsDue() throws Exception {
		AppDriver app = settings(R.id.setting_home_notification_row);
		app.click(R.id.setting_notification_time);
		((TimePickerDialog) AppDriver.dialog()).updateTime(7, 30);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		select((Spinner) app.view(R.id.setting_notification_favorite),
				app.activity.getString(R.string.setting_notification_favorite_3star));
		app.click(R.id.settingNotificationSaveBtn);
		assertTrue(app.screen() instanceof SettingsFragment);

		Application context = RuntimeEnvironment.getApplication();
		// Saving the settings schedules the alarm.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, first.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, first.get(Calendar.MINUTE));
		// The alarm repeats daily at the chosen time.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Favorites 4, 1, 3 and 5 at various distances from expiry. Exactly two of the four count
		// as due: Milk is named and one more is counted.
		coupon("Milk", CouponUtils.formatDateOffset(1), 4, null, null);
		coupon("Gum", CouponUtils.formatDateOffset(1), 1, null, null);
		coupon("Soap", CouponUtils.formatDateOffset(0), 3, null, null);
		coupon("Tea", CouponUtils.formatDateOffset(5), 5, null, null);
		alarms.fireAlarm(alarm);
		AppDriver.idle();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Expiring Coupon(s)", shadowOf(notification).getContentTitle());
		assertEquals("\"Milk\" (and 1 more) will expire soon.", shadowOf(notification).getContentText());
		// Tapping the notification opens MainActivity.
		notification.contentIntent.send();
		Intent opened = shadowOf(context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		// "Never remind" takes the alarm away.
		app.click(R.id.setting_home_notification_row);
		// Reopening the screen shows the saved time.
		assertEquals("7:30 AM", ((android.widget.Button) app.view(R.id.setting_notification_time)).getText().toString());
		select((Spinner) app.view(R.id.setting_notification_day), app.activity.getString(R.string.setting_notification_day_never));
		app.click(R.id.settingNotificationSaveBtn);
		// With "never" saved, no alarm is left scheduled.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void theTimePickerAnswersInTheImportScreenToo() {
		AppDriver.reset();
		// The import screen hosts the same settings screens, so the picker's answer must land in
		// its current fragment.
		ImportDataActivity importer = Robolectric.buildActivity(ImportDataActivity.class, new Intent()).setup().get();
		importer.showMenu();
		AppDriver.idle();
		// The side menu is a ListFragment in menu_frame.
		AppDriver.clickRow(((ListFragment) importer.getSupportFragmentManager().findFragmentById(R.id.menu_frame))
				.getListView(), "Settings");
		importer.getCurrentFragment().getView().findViewById(R.id.setting_home_notification_row).performClick();
		AppDriver.idle();
		importer.getCurrentFragment().getView().findViewById(R.id.setting_notification_time).performClick();
		AppDriver.idle();
		((TimePickerDialog) AppDriver.dialog()).updateTime(6, 5);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		// The separator that texts appends is stripped to compare the bare time.
		assertEquals("6:05 AM", AppDriver.texts(importer.getCurrentFragment().getView()
				.findViewById(R.id.setting_notification_time)).replace(" | ", ""));
	}
}
