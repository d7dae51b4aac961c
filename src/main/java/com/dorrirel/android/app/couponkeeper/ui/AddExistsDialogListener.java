package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Dismisses the duplicate-name error shown after an add. The dialog closes and no category is
 * saved.
 */
final class AddExistsDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    AddExistsDialogListener(CategoryListFragment categorylistfragment)
    {
        fragment = categorylistfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
