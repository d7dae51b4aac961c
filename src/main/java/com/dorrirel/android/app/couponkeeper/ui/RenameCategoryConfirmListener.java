/*
 * Positive-button handler of the rename dialog. It holds the EditText and the CategoryBO captured
 * when the dialog opened, reads the text only on click, and hands both to
 * CategoryListFragment.renameCategory, which checks, saves and reloads.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dorrirel.android.app.couponkeeper.database.CategoryBO;

final class RenameCategoryConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private final CategoryBO category;
    final CategoryListFragment fragment;
    private final EditText input;

    RenameCategoryConfirmListener(CategoryListFragment categoryListFragment, EditText input, CategoryBO category)
    {
        fragment = categoryListFragment;
        this.input = input;
        this.category = category;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String name = input.getText().toString();
        fragment.renameCategory(category, name);
    }
}
