/*
 * Handler for the category screen's menu button; it forwards each click to the fragment's
 * openMainMenu and does nothing else.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class CategoryMenuListener
    implements android.view.View.OnClickListener
{

    final CategoryListFragment fragment;

    CategoryMenuListener(CategoryListFragment categoryListFragment)
    {
        fragment = categoryListFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.openMainMenu();
    }
}
