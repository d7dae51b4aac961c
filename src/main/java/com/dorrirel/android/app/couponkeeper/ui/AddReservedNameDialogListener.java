package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Dismisses the reserved-name error shown after an add. The dialog closes and no category is
 * created.
 */
final class AddReservedNameDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    AddReservedNameDialogListener(CategoryListFragment categorylistfragment)
    {
        fragment = categorylistfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
