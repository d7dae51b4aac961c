/*
 * Sets the rules by which a scanned barcode is accepted and maps it to a coupon type for the
 * caller. isAcceptedBarcode filters scans by barcode type and validity; finishWithResult assigns
 * type 1, 2 or 3, may strip one leading zero, and returns the code with an optional image path.
 */
package com.dorrirel.android.app.couponkeeper;

import android.content.Intent;

import com.dorrirel.android.app.coupon.CouponCode;
import com.dorrirel.android.app.coupon.CouponCodeParser;
import com.dorrirel.android.barcode.BarcodeScanActivity;

public class CouponScanActivity extends BarcodeScanActivity {
	public static final String LOG_TAG = "SKS" + CouponScanActivity.class.getName();
	
	@Override
	protected boolean isAcceptedBarcode(int type, String barcode) {
		boolean valid = false;
		
		if (barcode == null)
			valid = false;
		else {
			// Type 35 needs CouponCodeParser.isValid; type 12 needs CouponCode.isValid, while type
			// 13 is accepted either way; every other non-null type is accepted.
			if (type == 35) {
				valid = CouponCodeParser.isValid(barcode);
			} else if (type == 12 || type == 13) {
				if (CouponCode.isValid(barcode)) {
					valid = true;
				} else if (type == 13){
					valid = true;
				}
			} else {
				valid = true;
			}
		}
		
		return valid;
	}

	@Override
	protected void finishWithResult(int type, String barcode, String imagePath) {
		int codeType;

		if (type == 35) {
			if (CouponCodeParser.isValid(barcode))
				codeType = 1;
			else
				codeType = 3;
		} else if (type == 12 || type == 13) {
			if (CouponCode.isValid(barcode)) {
				codeType = 2;
			} else {
				codeType = 3;
				// Trim a leading '0' unless the code starts with "05"
				if (type == 13 && barcode != null && barcode.startsWith("0")
						&& !barcode.startsWith("05"))
					barcode = barcode.substring(1);
			}
		} else {
			codeType = 3;
		}
		
		Intent result = new Intent();
		result.putExtra(BarcodeScanActivity.EXTRA_RESULT_TYPE, codeType);
		result.putExtra(BarcodeScanActivity.EXTRA_RESULT_CODE, barcode);
		// The image path is added only when it is non-empty.
		if (!android.support.v4.a.CommonUtils.isEmptyString(imagePath))
			result.putExtra(BarcodeScanActivity.EXTRA_RESULT_IMAGE, imagePath);
		setResult(RESULT_OK, result);
		finish();
	}
}
