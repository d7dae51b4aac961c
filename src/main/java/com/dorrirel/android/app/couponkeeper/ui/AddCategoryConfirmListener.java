/*
 * Positive-button handler of the add-category dialog. It reads the EditText's text at click time,
 * untrimmed, and passes it to CategoryListFragment.addCategory, which trims it, checks it and
 * saves it.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddCategoryConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final CategoryListFragment fragment;
    private final EditText input;

    AddCategoryConfirmListener(CategoryListFragment categoryListFragment, EditText input)
    {
        fragment = categoryListFragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String name = input.getText().toString();
        fragment.addCategory(name);
    }
}
