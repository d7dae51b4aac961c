/*
 * Lets the user type a coupon by manufacturer and offer id, or as a single other code, and returns
 * a coupon type and code string to the caller. submitSearch prefers the manufacturer/offer pair,
 * builds a fixed-format code from it, and only reads the other field when either part of the pair
 * is empty. Bad input shows a dialog, which onPause dismisses, and the activity stays open.
 */
package com.dorrirel.android.app.couponkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorrirel.android.app.coupon.CouponCode;

public class CouponCodeSearchActivity extends Activity {
	public static final String LOG_TAG = "SKS" + CouponCodeSearchActivity.class.getName();
	
	public static String couponTypeKey = "COUPON_TYPE";
	public static String couponCodeKey = "COUPON_CODE";
	
	EditText mfrIdField;
	EditText offerIdField;
	EditText otherIdField;
	
	AlertDialog dialog;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.add_coupon_search);
		
		mfrIdField = (EditText)findViewById(R.id.add_coupon_search_mfr_id);
		offerIdField = (EditText)findViewById(R.id.add_coupon_search_offer_id);
		otherIdField = (EditText)findViewById(R.id.add_coupon_search_other_id);
		
		Button searchButton = (Button)findViewById(R.id.add_coupon_search_search_button);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		
		// Keep the keyboard hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	final void submitSearch() {
		String mfrId = mfrIdField.getText().toString();
		String offerId = offerIdField.getText().toString();
		String otherId = otherIdField.getText().toString();
		int couponType;
		String couponCode;
		
		// Both the manufacturer id and the offer id are given
		if (!android.support.v4.a.CommonUtils.isEmptyString(mfrId) &&
				!android.support.v4.a.CommonUtils.isEmptyString(offerId)) {
			mfrId = mfrId.trim();
			offerId = offerId.trim();
			if (mfrId.length() < 6) {
				// The counter starts at the original length and stops after 6, so ids of 1 to 5
				// characters end up 7 long: "1234" becomes "0001234", while a 6-character id is
				// kept as is.
				for (int i = mfrId.length(); i <= 6 ; i++)
					mfrId = "0" + mfrId;
			}
			// The offer id must be exactly six characters after trimming.
			if (offerId.length() != 6) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.invalid_coupon_code));
				builder.setMessage(getString(R.string.check_try_again_error_message));
				builder.setNeutralButton(R.string.ok, new SearchDialogCancelListener(this));
				dialog = builder.create();
				dialog.show();
				return;
			}
			couponType = 1;
			// The digit after "8110" is the manufacturer length minus 6: "0001234" with offer
			// "567890" gives "811010001234567890100000000".
			couponCode = "8110" + (mfrId.length() - 6) + mfrId + offerId + "100000000";
		} else { // Only the other code is given
			if (!android.support.v4.a.CommonUtils.isEmptyString(otherId)) {
				couponCode = otherId.trim();
				// A 12-character entry gets a leading zero so isValid tests the 13-character rule;
				// one starting with "5" thus becomes "05..." and can pass.
				if (couponCode.length() == 12)
					couponCode = "0" + couponCode;
				if (CouponCode.isValid(couponCode))
					couponType = 2;
				else {
					couponType = 3;
					// On failure the trimmed input is returned without the padding zero, as type
					// 3.
					couponCode = otherId.trim();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.invalid_coupon_code));
				builder.setMessage(getString(R.string.check_try_again_error_message));
				builder.setNeutralButton(R.string.ok, new SearchDialogCancelListener(this));
				dialog = builder.create();
				dialog.show();
				return;
			}
		}
		
		Intent result = new Intent();
		result.putExtra(couponTypeKey, couponType);
		result.putExtra(couponCodeKey, couponCode);
		setResult(RESULT_OK, result);
		finish();
	}
}
