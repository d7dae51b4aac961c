package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel does nothing beyond the dialog's own dismissal. The name stays unchanged.
 */
final class RenameCategoryCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    RenameCategoryCancelListener(CategoryListFragment categorylistfragment)
    {
        fragment = categorylistfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
