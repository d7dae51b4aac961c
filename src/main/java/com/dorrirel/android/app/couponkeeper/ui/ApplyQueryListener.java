package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

/**
 * Button listener that runs a filtered export with the query captured when the dialog was built.
 */
final class ApplyQueryListener implements DialogInterface.OnClickListener {
    ApplyQueryListener(DataManagementFragment dataManagementFragment, CouponListQueryParameter couponListQueryParameter) {
        owner = dataManagementFragment;
        parameter = couponListQueryParameter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Uses the parameter object held since construction, so changes made to it before the
        // click are seen.
        owner.exportFiltered(parameter);
    }

    final DataManagementFragment owner;
    private final CouponListQueryParameter parameter;
}
