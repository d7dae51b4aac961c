package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a coupon added by hand through the form (CouponDetailRequest), its rules, and its date pickers. */
@RunWith(RobolectricTestRunner.class)
public class CouponFormTest {

	/** Taps a "New" button of the form and names the new category or source in its dialog. */
	static void addInline(AppDriver app, int button, String name) {
		// The new name is checked when the dialog is accepted; a refusal opens another dialog.
		app.click(button);
		AppDriver.typeInDialog(name);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps a date button of the form and picks a date (month from 0) in its picker. */
	static void pickDate(AppDriver app, int button, int year, int month, int day) {
		app.click(button);
		((DatePickerDialog) AppDriver.dialog()).updateDate(year, month, day);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
	}

	static String dialogText() {
		return AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
	}

	@Test
	public void twoCouponsAddedByHandShowInTheList() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		assertTrue(app.screenText(), app.screenText().startsWith("New Coupon"));
		app.type(R.id.coupon_detail_edit_name, "Milk");
		// Digits are cents: 150 shows as $1.50.
		app.type(R.id.coupon_detail_edit_value, "150");
		addInline(app, R.id.coupon_detail_edit_category_add, "Dairy");
		addInline(app, R.id.coupon_detail_edit_source_add, "Sunday paper");
		pickDate(app, R.id.coupon_detail_edit_expiry, 2099, 0, 31);
		pickDate(app, R.id.coupon_detail_edit_source_date, 2024, 4, 5);
		app.click(R.id.coupon_detail_edit_quantity_plus);
		app.type(R.id.coupon_detail_edit_note, "front shelf");
		((Spinner) app.view(R.id.coupon_detail_edit_favorite)).setSelection(3);
		app.click(R.id.couponEditSaveBtn);
		assertTrue(app.screen() instanceof AddCouponFragment);

		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Bread");
		// an amount past nine digits keeps its first nine
		app.type(R.id.coupon_detail_edit_value, "12345678901");
		// "12345678901" keeps "123456789", shown as $1234567.89.
		assertEquals("$1234567.89", app.<TextView>view(R.id.coupon_detail_edit_value).getText().toString());
		app.type(R.id.coupon_detail_edit_value, "0.75");
		// Cleared, the expiry shows as "Never"; left alone, it shows empty.
		app.click(R.id.coupon_detail_edit_expiry_clear);
		app.click(R.id.couponEditSaveBtn);

		app.menu("Active Coupons");
		assertEquals("[Milk | Expires: 01/31/2099 | $1.50 | , Bread | Expires: Never | $0.75 | ]",
				AppDriver.rows(app.view(android.R.id.list)).subList(0, 2).toString());
		AppDriver.clickRow(app.view(android.R.id.list), "Milk");
		// One plus tap makes a quantity of 2.
		assertEquals("Dairy | Expires: 01/31/2099 | Milk | $1.50 | 2 available (0 used) | Sunday paper | 05/05/2024 | "
				+ "front shelf | ", app.screenText());
		app.click(R.id.couponReadonlyTitleEditBtn);
		assertEquals(3, ((Spinner) app.view(R.id.coupon_detail_edit_favorite)).getSelectedItemPosition());
	}

	@Test
	public void theFormRefusesAnEmptyNameAndTheReservedNameAndLeavesUnsaved() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_value, "150");
		app.click(R.id.couponEditSaveBtn);
		// A save without a name is refused and the form stays open.
		assertEquals("Invalid coupon name | Please enter the coupon name. | OK | ", dialogText());
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(app.screen() instanceof CouponDetailRequest);

		int categories = CouponAppManager.getInstance().getCategories().size();
		// Reserved names are refused whatever their spaces or case: " other " here, "OTHER" for
		// the source.
		addInline(app, R.id.coupon_detail_edit_category_add, " other ");
		assertTrue(dialogText(), dialogText().startsWith("Invalid category name"));
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		// A name matching an existing category in another case selects that category and adds
		// none.
		addInline(app, R.id.coupon_detail_edit_category_add, "grocery");
		assertEquals("Grocery", ((Spinner) app.view(R.id.coupon_detail_edit_category)).getSelectedItem());
		assertEquals(categories, CouponAppManager.getInstance().getCategories().size());
		addInline(app, R.id.coupon_detail_edit_source_add, "OTHER");
		assertTrue(dialogText(), dialogText().startsWith("Invalid source name"));
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);

		app.type(R.id.coupon_detail_edit_name, "Soap");
		// Cancel and Back both leave the form without saving, so the list stays empty.
		app.click(R.id.couponEditCancelBtn);
		assertTrue(app.screen() instanceof AddCouponFragment);
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Soap");
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.screen() instanceof AddCouponFragment);
		app.menu("Active Coupons");
		assertEquals("Active(0) | ", app.screenText());
	}

	@Test
	public void theNextFormStartsFromTheRememberedDatesAndQuantity() {
		AppDriver app = AppDriver.start();
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		// Without the date setting, a picked date is not remembered: the next form's picker opens
		// in the current year.
		pickDate(app, R.id.coupon_detail_edit_expiry, 2098, 6, 4);
		app.key(KeyEvent.KEYCODE_BACK);
		app.click(R.id.add_coupon_manual);
		app.click(R.id.coupon_detail_edit_expiry);
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
				((DatePickerDialog) AppDriver.dialog()).getDatePicker().getYear());
		AppDriver.answer(AlertDialog.BUTTON_NEGATIVE);
		app.key(KeyEvent.KEYCODE_BACK);

		app.menu("Settings");
		app.click(R.id.setting_home_input_row);
		// These taps switch on remembering the dates and the quantity.
		app.click(R.id.setting_input_cache_date_row);
		app.click(R.id.setting_input_cache_quantity_row);
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "Tea");
		pickDate(app, R.id.coupon_detail_edit_expiry, 2097, 2, 3);
		pickDate(app, R.id.coupon_detail_edit_source_date, 2024, 1, 9);
		app.click(R.id.coupon_detail_edit_quantity_plus);
		app.click(R.id.coupon_detail_edit_quantity_plus);
		// Plus, plus, minus gives a quantity of 2, which the next form starts from.
		app.click(R.id.coupon_detail_edit_quantity_minus);
		app.click(R.id.couponEditSaveBtn);

		app.click(R.id.add_coupon_manual);
		assertEquals("2", app.<android.widget.EditText>view(R.id.coupon_detail_edit_quantity).getText().toString());
		app.click(R.id.coupon_detail_edit_expiry);
		DatePicker picker = ((DatePickerDialog) AppDriver.dialog()).getDatePicker();
		// Month 2 is March.
		assertEquals("2097-2-3", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		AppDriver.answer(AlertDialog.BUTTON_NEGATIVE);
		app.click(R.id.coupon_detail_edit_source_date);
		picker = ((DatePickerDialog) AppDriver.dialog()).getDatePicker();
		assertEquals("2024-1-9", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
	}
}
