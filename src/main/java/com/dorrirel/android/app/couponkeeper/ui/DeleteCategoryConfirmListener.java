package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

import com.dorrirel.android.app.couponkeeper.database.CategoryBO;

/**
 * Deletes the category captured when the dialog opened. There is no further confirmation, and the
 * categories and the list are reloaded afterwards.
 */
final class DeleteCategoryConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private final CategoryBO category;
    final CategoryListFragment fragment;

    DeleteCategoryConfirmListener(CategoryListFragment categoryListFragment, CategoryBO category)
    {
        fragment = categoryListFragment;
        this.category = category;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.deleteCategory(category);
    }
}
