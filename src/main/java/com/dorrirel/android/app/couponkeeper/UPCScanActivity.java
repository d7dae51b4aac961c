/*
 * Barcode filter for coupon scanning that accepts only non-null codes of type 12 or 13, after
 * trimming, unless their prefix rules them out: a 12-character code starting with 5, or a code of
 * any other length starting with 05 or 99, is rejected.
 */
package com.dorrirel.android.app.couponkeeper;

import com.dorrirel.android.barcode.BarcodeScanActivity;

public class UPCScanActivity extends BarcodeScanActivity{

	public static final String LOG_TAG = "SKS" + UPCScanActivity.class.getName();
	
	@Override
	protected boolean isAcceptedBarcode(int type, String barcode) {
		if(barcode != null 
				&& (type == 12 || type == 13) 
				){
			barcode = barcode.trim();
			if(barcode.length() == 12)
			{
				if(barcode.startsWith("5")){
					// not a regular coupon UPC
					return false;
				}
			}
			else {				
				if(barcode.startsWith("05") 
						|| barcode.startsWith("99")){
					// not a regular coupon UPC
					return false;
				}
			}	
			
			return true;
		}
		
		return false;
	}
	
}
