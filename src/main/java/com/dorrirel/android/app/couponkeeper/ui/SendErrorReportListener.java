package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * "Report Error" of the bulk import error dialog: sends an error report.
 */
final class SendErrorReportListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    SendErrorReportListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
		// The dialog and the button id are not read; any click here sends the report.
		fragment.sendErrorReport();
		
    }
}
