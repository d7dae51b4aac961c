package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

/**
 * Button listener that discards any custom query and exports with a freshly built default.
 */
final class ResetQueryListener implements DialogInterface.OnClickListener {
    ResetQueryListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CouponListQueryParameter defaultQuery = CouponListQueryParameter.newDefault();
        // The active list type is set on a new default object, so no shared query is changed.
        defaultQuery.setListType(CouponListQueryParameter.LIST_TYPE_ACTIVE);
        owner.exportFiltered(defaultQuery);
    }

    final DataManagementFragment owner;
}
