package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.database.CategoryBO;

/**
 * Deletes the category captured when the dialog opened. There is no further confirmation, and the
 * list and sources are reloaded afterwards.
 */
final class DeleteCategoryConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private final CategoryBO category;
    final CategoryListFragment fragment;

    DeleteCategoryConfirmListener(CategoryListFragment categorylistfragment, CategoryBO cat)
    {
        fragment = categorylistfragment;
        category = cat;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.deleteCategory(category);
    }
}
