/*
 * Hides the form's soft keyboard when a touch is released on the view it watches.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.MotionEvent;
import android.view.View;

final class ReleaseTouchListener  implements View.OnTouchListener {
	
	final CouponDetailRequest fragment;
	
	ReleaseTouchListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_UP) {
	    	fragment.hideSoftKeyboard();
	    }
		// Returning false leaves the event unconsumed, so the view still handles the touch
		// normally.
		return false;
	}

}
