package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Button listener for a dialog shown by CategoryListFragment; the stored fragment is never read
 * here.
 */
final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    
    final CategoryListFragment owner;
    
    CancelDialogListener2(CategoryListFragment fragment) {
        owner = fragment;
    }
    
    public void onClick(DialogInterface dialog, int id) {
        // Cancelling rather than dismissing also fires any cancel listener set on the dialog.
        dialog.cancel();
    }
    
}
