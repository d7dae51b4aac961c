/*
 * Click handler for the category list's add button; it only forwards to
 * CategoryListFragment.showAddCategoryDialog, which opens the name dialog.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class AddCategoryClickListener
    implements android.view.View.OnClickListener
{

    final CategoryListFragment fragment;

    AddCategoryClickListener(CategoryListFragment categoryListFragment)
    {
        fragment = categoryListFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showAddCategoryDialog();
    }
}
