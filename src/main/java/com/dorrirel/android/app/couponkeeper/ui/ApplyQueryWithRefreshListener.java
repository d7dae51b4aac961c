package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

/**
 * Button listener that forwards a captured refresh flag and query to the fragment's filtered
 * export.
 */
final class ApplyQueryWithRefreshListener implements DialogInterface.OnClickListener {
    ApplyQueryWithRefreshListener(DataManagementFragment dataManagementFragment, boolean flag, CouponListQueryParameter couponListQueryParameter) {
        owner = dataManagementFragment;
        refresh = flag;
        parameter = couponListQueryParameter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both values are fixed at construction; the click index is ignored.
        owner.exportWithFilter(refresh, parameter);
    }

    final DataManagementFragment owner;
    private final boolean refresh;
    private final CouponListQueryParameter parameter;
}
