package com.dorrirel.android.app.couponkeeper;

import com.dorrirel.android.barcode.BarcodeScanActivity;

public class UPCScanActivity extends BarcodeScanActivity{

	public static final String LOG_TAG = "SKS" + UPCScanActivity.class.getName();
	
	@Override
	protected boolean isAcceptedBarcode(int type, String result) {
		if(result != null 
				&& (type == 12 || type == 13) 
				){
			result = result.trim();
			if(result.length() == 12)
			{
				if(result.startsWith("5")){
					// not a regular coupon UPC
					return false;
				}
			}
			else {				
				if(result.startsWith("05") 
						|| result.startsWith("99")){
					// not a regular coupon UPC
					return false;
				}
			}	
			
			return true;
		}
		
		return false;
	}
	
}
