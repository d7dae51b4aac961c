/*
 * Negative-button handler of the add, rename and delete dialogs in CategoryListFragment; its empty
 * onClick leaves the entered text and the category unchanged.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel does nothing beyond the dialog's own dismissal.
 */
final class CategoryCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;

    CategoryCancelListener(CategoryListFragment categoryListFragment)
    {
        fragment = categoryListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
