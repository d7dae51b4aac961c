package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import au.com.bytecode.opencsv.CSVReader;

import com.android.vending.billing.StoreBillingService;
import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataManagementTest {

	/**
	 * The gate dialog's texts as dialogText joins them, each followed by " | ". An unpaid app must
	 * show exactly this for every import and export button.
	 */
	static final String GATE = "Full version only | Import and export are available in the full version. | OK | ";

	/** From the start: Milk $1.50, Bread $0.75 and Soap $2.00 added by hand (with photos if asked); Milk used. */
	public static AppDriver startWithThreeCoupons(boolean photos) {
		// Milk is marked used, so two unused coupons remain (Bread 0.75 + Soap 2.00 = $2.75) and
		// one is redeemed at $1.50. The statistics assertions depend on these numbers.
		AppDriver app = AppDriver.start();
		app.addCoupon("Milk", "1.50", photos);
		app.addCoupon("Bread", "0.75", photos);
		app.addCoupon("Soap", "2.00", photos);
		app.couponMenu("Milk", "Mark as Used");
		return app;
	}

	/** The store records the full version as bought (the test's own call); the app applies it at its next start. */
	public static AppDriver buyFullVersion() throws ReflectiveOperationException {
		// Reads the private static field by reflection so the product marked as owned is the one
		// BillingManager checks. Renaming the field makes this throw NoSuchFieldException.
		Field sku = BillingManager.class.getDeclaredField("sku");
		sku.setAccessible(true);
		StoreBillingService.setOwned((String) sku.get(null), System.currentTimeMillis(), "order-1", "signature");
		AppDriver app = AppDriver.restart();
		// Waits up to 60 idle rounds for the purchase to apply. If it never applies, the loop ends
		// quietly and the later assertions fail instead.
		for (int i = 0; i < 60 && BillingManager.getInstance().getPurchaseState() != BillingManager.STATE_PURCHASED; i++) {
			AppDriver.idle();
		}
		return app;
	}

	public static void dataManagement(AppDriver app) {
		app.menu("Settings");
		app.click(R.id.setting_home_database_row);
	}

	public static String dialogText() {
		return AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
	}

	/** The file attached to the e-mail that the app offered last (through the chooser). */
	static File attachment(AppDriver app, String type) {
		// The started activity is a chooser, and the mail intent sits inside it as EXTRA_INTENT.
		Intent mail = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(type, mail.getType());
		// Treats the path of the attached Uri as a file path on this machine.
		return new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** The coupon names of an exported CSV (names in the given column), sorted. */
	static List<String> names(Reader reader, int column) throws IOException {
		List<String> names = new ArrayList<>();
		CSVReader csv = new CSVReader(reader);
		// Skips the first row as the header.
		csv.readNext();
		for (String[] line; (line = csv.readNext()) != null;) {
			// The column differs by export: plain CSV exports keep the name in column 1, and the
			// CSV inside a backup keeps it in column 0.
			names.add(line[column]);
		}
		// Sorted, so the order of rows in the export does not matter.
		Collections.sort(names);
		return names;
	}

	/** The coupon names of a backup file and the number of pictures in it. */
	static String backup(File file) throws IOException {
		// Stays null if the zip has no .csv entry, and the result then starts with "null".
		List<String> names = null;
		int pictures = 0;
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Every entry not ending in .csv counts as a picture. If there are several .csv
				// entries, the last one read wins.
				if (entry.getName().endsWith(".csv")) {
					names = names(new InputStreamReader(zip.getInputStream(entry)), 0);
				} else {
					pictures++;
				}
			}
		}
		// For example "[Bread, Soap] 4".
		return names + " " + pictures;
	}

	@Test
	public void exportsBacksUpAndRestoresOnceTheFullVersionIsBought() throws Exception {
		AppDriver app = startWithThreeCoupons(true);
		dataManagement(app);
		app.click(R.id.setting_data_management_export_usb_btn);
		// Before the purchase, even the storage export stops at the gate.
		assertEquals(GATE, dialogText());
		AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);

		app = buyFullVersion();
		// The active list filtered (the sort screen's Apply) and searched: active exports keep the filter, not the keyword.
		app.click(R.id.listSortBtn);
		app.click(R.id.filterListApplyBtn);
		app.click(R.id.listSearchBtn);
		EditText search = app.view(R.id.searchText);
		search.setText("Soap");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.idle();
		dataManagement(app);
		app.click(R.id.setting_data_management_create_csv_all_btn);
		// "All" ignores both the filter and the search, so all three coupons come out.
		assertEquals("[Bread, Milk, Soap]", names(new FileReader(attachment(app, "plain/text")), 1).toString());
		app.click(R.id.setting_data_management_create_csv_active_btn);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		// Milk is used, so the filtered active list drops it. The keyword "Soap" is not applied,
		// so Bread stays.
		assertEquals("[Bread, Soap]", names(new FileReader(attachment(app, "plain/text")), 1).toString());
		// Each row holds the button, whether it asks about the filter, and the expected names and
		// picture count. Pictures come two per coupon: 4 for Bread and Soap, 6 for all three.
		Object[][] backups = {{R.id.setting_data_management_export_email_active_no_image_btn, true, "[Bread, Soap] 0"},
				{R.id.setting_data_management_export_email_active_with_image_btn, true, "[Bread, Soap] 4"},
				{R.id.setting_data_management_export_email_all_no_image_btn, false, "[Bread, Milk, Soap] 0"},
				{R.id.setting_data_management_export_email_all_with_image_btn, false, "[Bread, Milk, Soap] 6"}};
		for (Object[] backup : backups) {
			app.click((Integer) backup[0]);
			if ((Boolean) backup[1]) {
				assertTrue(dialogText(), dialogText().startsWith("Apply the list filter?"));
				AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
			}
			assertEquals(backup[2], backup(attachment(app, "application/couponkeeper2")));
		}

		// Deleting statistics keeps the coupons, so 2 unused at $2.75 remain while the redeemed
		// total drops to 0.
		app.click(R.id.setting_data_management_delete_statistics_btn);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		app.menu("Saving Statistics");
		assertTrue(app.screenText(), app.screenText().contains("| 2 | $2.75 | Redeemed since last reset | 0 | $0.00 |"));

		// left before the export ends: it ends without a dialog on the screen left
		dataManagement(app);
		DataManagementFragment left = (DataManagementFragment) app.screen();
		app.view(R.id.setting_data_management_export_usb_btn).performClick();
		app.key(KeyEvent.KEYCODE_BACK);
		AppDriver.waitFor(() -> !left.loading);
		assertNull(AppDriver.dialog());

		dataManagement(app);
		app.click(R.id.setting_data_management_export_usb_btn);
		// The storage export includes the used Milk, so it holds 3 coupons.
		assertTrue(dialogText(), dialogText().contains("3 coupons were exported to CouponKeeper/CouponExport.zip."));
		AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
		app.click(R.id.setting_data_management_delete_all_btn);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		// With no coupons left, the import below is the only source of the three checked
		// afterwards.
		assertEquals(0, DatabaseHelper.getInstance(null).getCouponCount());
		app.click(R.id.setting_data_management_import_usb_btn);
		assertTrue(dialogText(), dialogText().contains("Import the coupons in CouponExport.zip?"));
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogText(), dialogText().contains("3 coupons were imported."));
		// The import removes the zip once it has been read.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "CouponKeeper/CouponExport.zip").exists());
		List<String> restored = new ArrayList<>();
		for (Object coupon : DatabaseHelper.getInstance(null).getAllCoupons()) {
			restored.add(((CouponBO) coupon).getCouponName() + (((CouponBO) coupon).isUsedFlag() ? " used" : ""));
			// Each restored coupon's picture resolves to an existing file, so images come back
			// with the zip.
			assertNotNull(CouponAppManager.getInstance().getExistingFilePath(((CouponBO) coupon).getImageOriginal()));
		}
		Collections.sort(restored);
		// The used flag survives the round trip.
		assertEquals("[Bread, Milk used, Soap]", restored.toString());
	}

	@Test
	public void unpaidEveryImportAndExportButtonShowsTheGateAndEachDeleteAsksFirst() {
		AppDriver app = AppDriver.start();
		dataManagement(app);
		for (int button : new int[] {R.id.setting_data_management_create_csv_active_btn,
				R.id.setting_data_management_create_csv_all_btn, R.id.setting_data_management_export_email_active_no_image_btn,
				R.id.setting_data_management_export_email_active_with_image_btn,
				R.id.setting_data_management_export_email_all_no_image_btn,
				R.id.setting_data_management_export_email_all_with_image_btn, R.id.setting_data_management_export_usb_btn,
				R.id.setting_data_management_import_usb_btn}) {
			app.click(button);
			assertEquals(GATE, dialogText());
			AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
		}
		// No export file is written behind the gate.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "CouponKeeper/CouponExport.csv").exists());

		// Each pair holds a dialog title and the toast shown after confirming. Deletes are not
		// gated.
		String[][] deletes = {{"Delete all data", "All data deleted."}, {"Delete all coupons", "All coupons deleted."},
				{"Delete statistics", "Statistics deleted."}};
		int[] buttons = {R.id.setting_data_management_delete_all_btn, R.id.setting_data_management_delete_coupon_btn,
				R.id.setting_data_management_delete_statistics_btn};
		for (int i = 0; i < buttons.length; i++) {
			app.click(buttons[i]);
			// Matching the title plus " | " keeps one title from matching as the prefix of a
			// longer one.
			assertTrue(dialogText(), dialogText().startsWith(deletes[i][0] + " | "));
			AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals(deletes[i][1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void paidWithNothingToExportOrImportOrNoStorageTheUserIsTold() throws Exception {
		// Started first, since buyFullVersion restarts the app.
		AppDriver.start();
		AppDriver app = buyFullVersion();
		dataManagement(app);
		// With no coupons at all, even the full version refuses the export.
		app.click(R.id.setting_data_management_export_email_all_with_image_btn);
		assertEquals("No coupons | There are no coupons to export. | OK | ", dialogText());
		AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
		app.click(R.id.setting_data_management_import_usb_btn);
		assertEquals("No file to import | No .zip file was found in the CouponKeeper folder. | OK | ", dialogText());
		AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
		// Only with storage unmounted does the import report the missing card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app.click(R.id.setting_data_management_import_usb_btn);
		assertEquals("Storage required | No storage card available. | OK | ", dialogText());
	}
}
