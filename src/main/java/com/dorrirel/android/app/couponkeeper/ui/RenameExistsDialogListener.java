package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Dismisses the duplicate-name error shown after a rename. The rename is not retried.
 */
final class RenameExistsDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    RenameExistsDialogListener(CategoryListFragment categorylistfragment)
    {
        fragment = categorylistfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
