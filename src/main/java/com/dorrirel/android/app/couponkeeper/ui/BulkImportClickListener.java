package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorrirel.android.app.couponkeeper.CouponBulkImportActivity;

/**
 * "Preview" on the bulk import limit dialog: opens the import pages without the bulk mode extra,
 * so the activity runs in its default preview mode.
 */
final class BulkImportClickListener implements DialogInterface.OnClickListener {

    final AddCouponFragment fragment;

    BulkImportClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int id) {
        // The result returns to the fragment's onActivityResult with request code 1004, so the
        // handler there must check for that same value.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CouponBulkImportActivity.class), 1004);
    }
}
