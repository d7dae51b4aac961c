package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Closes the error shown for a duplicate or reserved category name. Nothing is retried or saved.
 */
final class CategoryNameErrorListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    CategoryNameErrorListener(CategoryListFragment categoryListFragment)
    {
        fragment = categoryListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // cancel() is used instead of dismiss() because it also fires the dialog's cancel
        // listener, if one is set.
        dialog.cancel();
    }
}
