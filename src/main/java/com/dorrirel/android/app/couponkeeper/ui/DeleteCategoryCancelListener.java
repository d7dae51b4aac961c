package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel does nothing beyond the dialog's own dismissal. The category is kept.
 */
final class DeleteCategoryCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    DeleteCategoryCancelListener(CategoryListFragment categorylistfragment)
    {
        fragment = categorylistfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
