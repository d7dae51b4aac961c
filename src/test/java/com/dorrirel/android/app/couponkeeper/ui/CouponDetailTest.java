package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 6: the coupon detail screen (CouponDetailFragment) and the filter and sort screen (CouponFilterFragment). */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailTest {

	/** Taps an entry of the detail screen's pop-up menu, opened with the MENU key. */
	static void menuKey(AppDriver app, String entry) {
		// MENU opens the detail screen's pop-up, the same menu the More button opens.
		app.key(KeyEvent.KEYCODE_MENU);
		AppDriver.clickRow((ListView) ((CouponDetailFragment) app.screen()).menuPopup.getContentView(), entry);
	}

	static String rows(AppDriver app) {
		// Drops empty rows at the end: "[a, b, , ]" becomes "[a, b]".
		return AppDriver.rows(app.view(android.R.id.list)).toString().replaceAll("(, )+]", "]");
	}

	static void assertPhotoShows(AppDriver app) {
		app.click(R.id.coupon_detail_readonly_ind);
		// The photo is shown in a dialog that holds a WebView.
		assertNotNull(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), WebView.class));
		AppDriver.dialog().dismiss();
	}

	@Test
	public void aCouponIsEditedClonedDeletedAndMarkedUsed() {
		AppDriver app = AppDriver.start();
		app.addCoupon("Milk", "1.50", true);
		app.addCoupon("Bread", "0.75", false);
		app.menu("Active Coupons");
		AppDriver.clickRow(app.view(android.R.id.list), "Milk");
		assertPhotoShows(app);
		app.click(R.id.couponReadonlyTitleEditBtn);
		assertTrue(app.screenText(), app.screenText().startsWith("Edit Coupon | Milk | New | $1.50 |"));
		app.type(R.id.coupon_detail_edit_name, "Milk 2%");
		app.click(R.id.couponEditSaveBtn);
		assertTrue(app.screenText(), app.screenText().contains("| Milk 2% | $1.50 |"));

		app.click(R.id.couponReadonlyTitleMoreBtn);
		AppDriver.clickRow((ListView) ((CouponDetailFragment) app.screen()).menuPopup.getContentView(), "Clone");
		assertTrue(app.screenText(), app.screenText().startsWith("Clone Coupon | Milk 2% | New | $1.50 |"));
		app.type(R.id.coupon_detail_edit_name, "Soy milk");
		app.click(R.id.couponEditSaveBtn);
		// Delete removes Milk 2%, not the clone just saved: the list keeps Bread and Soy milk.
		menuKey(app, "Delete");
		assertEquals("Delete Coupon | Do you want to delete this coupon? | Cancel | Delete | ",
				AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[Bread | Expires:  | $0.75 | , Soy milk | Expires:  | $1.50 | ]", rows(app));
		AppDriver.clickRow(app.view(android.R.id.list), "Soy milk");
		// The clone still shows the photo after the original is deleted.
		assertPhotoShows(app);

		app.key(KeyEvent.KEYCODE_BACK);
		AppDriver.clickRow(app.view(android.R.id.list), "Bread");
		menuKey(app, "Mark as Used");
		// With a quantity of 1, Mark as Used asks nothing and leaves 0 available.
		assertTrue(app.screenText(), app.screenText().contains("Bread | $0.75 | 0 available (1 used)"));
		app.menu("Inactive Coupons");
		assertTrue(app.screenText(), app.screenText().startsWith("Inactive(1) | Bread |"));
		app.menu("Saving Statistics");
		assertTrue(app.screenText(), app.screenText().contains("Redeemed since last reset | 1 | $0.75"));
	}

	@Test
	public void markingUsedAsksHowManyWhenThereAreSeveralAndUnusedBringsItBack() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Tea");
		app.type(R.id.coupon_detail_edit_value, "3.00");
		app.click(R.id.coupon_detail_edit_quantity_plus);
		app.click(R.id.coupon_detail_edit_quantity_plus);
		app.click(R.id.couponEditSaveBtn);
		app.couponMenu("Tea", "Mark as Used");
		// Two plus taps made the quantity 3, so marking used asks how many.
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).startsWith("You have 3 Coupons"));
		((Spinner) AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), Spinner.class)).setSelection(1);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(app.screenText(), app.screenText().contains("1 available (2 used)"));
		// With one left, no question is asked.
		menuKey(app, "Mark as Used");
		assertTrue(app.screenText(), app.screenText().contains("0 available (3 used)"));
		app.menu("Saving Statistics");
		// Three used at $3.00 each gives $9.00.
		assertTrue(app.screenText(), app.screenText().contains("Redeemed since last reset | 3 | $9.00"));

		app.menu("Inactive Coupons");
		AppDriver.clickRow(app.view(android.R.id.list), "Tea");
		menuKey(app, "Mark as Unused");
		app.key(KeyEvent.KEYCODE_BACK);
		// Marking it unused empties the inactive list.
		assertEquals("Inactive(0) | ", app.screenText());
		app.menu("Active Coupons");
		assertTrue(app.screenText(), app.screenText().startsWith("Active(1) | Tea |"));
	}

	@Test
	public void aFilterByCategoryOrSourceDateNarrowsTheListAndTheSortOrderIsKept() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Bread");
		Spinner categories = app.view(R.id.coupon_detail_edit_category);
		for (int i = 0; i < categories.getCount(); i++) {
			if ("Grocery".equals(categories.getItemAtPosition(i))) {
				categories.setSelection(i);
			}
		}
		// A cleared expiry shows as "Never"; Apple's untouched date shows empty.
		app.click(R.id.coupon_detail_edit_expiry_clear);
		CouponFormTest.pickDate(app, R.id.coupon_detail_edit_source_date, 2024, 4, 5);
		app.click(R.id.couponEditSaveBtn);
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Apple");
		app.click(R.id.couponEditSaveBtn);
		app.menu("Active Coupons");
		// Bread lists before Apple under the default order.
		assertEquals("[Bread | Expires: Never | $0.00 | , Apple | Expires:  | $0.00 | ]", rows(app));

		app.click(R.id.listSortBtn);
		assertTrue(app.screen() instanceof CouponFilterFragment);
		AppDriver.clickRow(app.view(android.R.id.list), "Grocery");
		app.click(R.id.filterListApplyBtn);
		assertEquals("Active(1) | Bread | Expires: Never | $0.00 | ", app.screenText());
		app.click(R.id.listSortBtn);
		AppDriver.clickRow(app.view(android.R.id.list), "All Categories");
		app.key(KeyEvent.KEYCODE_BACK);
		// Back leaves without applying, so the Grocery filter stays.
		assertEquals("Active(1) | Bread | Expires: Never | $0.00 | ", app.screenText());
		app.click(R.id.listSortBtn);
		app.click(R.id.filterListClearBtn);
		assertTrue(app.screenText(), app.screenText().startsWith("Active(2)"));

		app.click(R.id.listSortBtn);
		AppDriver.clickRow(app.view(android.R.id.list), "Name");
		// The month 4 picked earlier counts from 0, so the source date shows as May 5.
		AppDriver.clickRow(app.view(android.R.id.list), "05/05/2024");
		app.click(R.id.filterListApplyBtn);
		assertEquals("Active(1) | Bread | Expires: Never | $0.00 | ", app.screenText());
		// After a restart, the source-date filter is gone but the Name sort stays.
		app = AppDriver.restart();
		assertEquals("[Apple | Expires:  | $0.00 | , Bread | Expires: Never | $0.00 | ]", rows(app));
	}
}
