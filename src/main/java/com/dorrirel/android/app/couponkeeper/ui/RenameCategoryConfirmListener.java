package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dorrirel.android.app.couponkeeper.database.CategoryBO;

/**
 * Holds the category captured when the dialog opened, so the rename applies to that object even if
 * the list reloads meanwhile. The typed text is validated by renameCategory.
 */
final class RenameCategoryConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private final CategoryBO category;
    final CategoryListFragment fragment;
    private final EditText input;

    RenameCategoryConfirmListener(CategoryListFragment categorylistfragment, EditText edittext, CategoryBO cat)
    {
        fragment = categorylistfragment;
        input = edittext;
        category = cat;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String name = input.getText().toString();
        fragment.renameCategory(category, name);
    }
}
