/*
 * Dialog button handler that hands the query captured at construction to the fragment's
 * exportFiltered. The same object reference is passed on each click, so changes made to that
 * object elsewhere are seen by the export.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

final class ApplyQueryListener implements DialogInterface.OnClickListener {
    ApplyQueryListener(DataManagementFragment dataManagementFragment, CouponListQueryParameter parameter) {
        owner = dataManagementFragment;
        this.parameter = parameter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.exportFiltered(parameter);
    }

    final DataManagementFragment owner;
    private final CouponListQueryParameter parameter;
}
