/*
 * Dialog button handler holding an image flag and a query fixed when it is built, and passing both
 * to the fragment's exportWithFilter on each press.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;

/**
 * Button listener that forwards a captured image flag and query to the fragment's filtered
 * export.
 */
final class ApplyQueryWithImageListener implements DialogInterface.OnClickListener {
    ApplyQueryWithImageListener(DataManagementFragment dataManagementFragment, boolean withImage, CouponListQueryParameter parameter) {
        owner = dataManagementFragment;
        this.withImage = withImage;
        this.parameter = parameter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are ignored, so every button this listener is attached to
        // triggers the same export.
        owner.exportWithFilter(withImage, parameter);
    }

    final DataManagementFragment owner;
    private final boolean withImage;
    private final CouponListQueryParameter parameter;
}
