package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Dialog button that asks the add-coupon fragment to send a feedback e-mail.
 */
final class SendFeedbackListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    SendFeedbackListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
    	// The dialog and the button id are not read; any click here sends feedback.
    	fragment.sendFeedbackEmail();    
    }
}
