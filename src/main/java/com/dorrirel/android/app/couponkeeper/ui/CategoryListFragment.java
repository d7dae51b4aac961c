/*
 * Category screen driven by dialogs. The Add button and a tap on a row open an add or rename
 * dialog, whose confirm listener calls back into addCategory or renameCategory.
 * showDeleteCategoryDialog routes to deleteCategory. Each change that goes through is written via
 * DatabaseHelper, then the shared categories in CouponAppManager are reloaded, then the adapter is
 * reloaded with getVisibleRowCount, in that order. Name checks run against CouponAppManager's
 * category list; a failed check shows an error dialog and saves nothing.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.CommonUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.Iterator;

/**
 * Lists categories and lets the user add, rename or delete them through dialogs. Every change
 * reloads the shared category list.
 */
public class CategoryListFragment extends BaseListFragment
{
    private static final String TAG = "SKS" + CategoryListFragment.class.getName();
    /**
     * Most recent dialog. Every show method and each error path overwrites it, so only the latest
     * one is referenced.
     */
    AlertDialog dialog;
    /**
     * Created in onActivityCreated. onConfigurationChanged, the edit and delete dialogs and the
     * write methods all use it, so none of them may run before that.
     */
    CategoryAdapter categoryAdapter;
    
    public CategoryListFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.setting_category_list, null);
        view.findViewById(R.id.settingCategoryListMenuBtn).setOnClickListener(new CategoryMenuListener(this));
        view.findViewById(R.id.settingCategoryListAddBtn).setOnClickListener(new AddCategoryClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The adapter pads the list with blank rows up to as many as fit on screen, plus one. See
        // getVisibleRowCount.
        categoryAdapter = new CategoryAdapter(this, getActivity());
        setListAdapter(categoryAdapter);
        // Counted after the adapter is set; this needs the activity for display metrics.
        int rowCount = getVisibleRowCount();
        categoryAdapter.reload(rowCount);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Screen height changes with orientation, so the padding target is recomputed; only the
        // count is passed, and reloadCategories is not called here.
        categoryAdapter.setTargetCount(getVisibleRowCount());
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        // A row tap always opens the rename dialog for that position.
        showEditCategoryDialog(position);
    }

    @Override
    public boolean onBackKey()
    {
        replaceFragment(new SettingsFragment());
        return true;
    }

    final void showAddCategoryDialog()
    {
        // Each show method hides the keyboard before building its dialog.
        hideSoftKeyboard();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_category_prompt);
        EditText input = new EditText(getActivity());
        input.setHint(R.string.new_category_name_hint);
        builder.setView(input);
        // The listener keeps the EditText and reads its text only when OK is pressed; nothing is
        // written before then.
        builder.setPositiveButton(R.string.ok, new AddCategoryConfirmListener(this, input));
        builder.setNegativeButton(R.string.cancel, new CategoryCancelListener(this));
        dialog = builder.create();
        dialog.show();
    }

    void showEditCategoryDialog(int position)
    {
        hideSoftKeyboard();
        // The category object is captured now, so the rename listener later changes this same
        // object and not whatever sits at the position by then.
        CategoryBO category = (CategoryBO)categoryAdapter.getItem(position);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.setting_category_update_title);
        EditText input = new EditText(getActivity());
        // Prefilled with the current name, so pressing OK without an edit renames the category to
        // itself; the same-id skip in renameCategory allows that.
        input.setText(category.getCategoryName());
        builder.setView(input);
        builder.setPositiveButton(R.string.ok, new RenameCategoryConfirmListener(this, input, category));
        builder.setNegativeButton(R.string.cancel, new CategoryCancelListener(this));
        dialog = builder.create();
        dialog.show();
    }

    void showDeleteCategoryDialog(int position)
    {
        hideSoftKeyboard();
        CategoryBO category = (CategoryBO)categoryAdapter.getItem(position);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.setting_category_delete_title);
        builder.setMessage(category.getCategoryName());
        // Confirming deletes the captured category; the message shows its name.
        builder.setPositiveButton(R.string.delete, new DeleteCategoryConfirmListener(this, category));
        builder.setNegativeButton(R.string.cancel, new CategoryCancelListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The categories are reloaded before the list so that the adapter reads the updated set.
     */
    void deleteCategory(CategoryBO category)
    {
        DatabaseHelper.getInstance(null).deleteCategory(category);
        CouponAppManager.getInstance().reloadCategories();
        int rowCount = getVisibleRowCount();
        categoryAdapter.reload(rowCount);
    }

    final void renameCategory(CategoryBO category, String newName)
    {
        // Null or empty input, as CommonUtils.isEmptyString judges it, returns silently with no
        // error dialog. Otherwise the name is trimmed and checked: " other " trims to "other" and
        // gets the reserved-name dialog below.
        if (!CommonUtils.isEmptyString(newName))
        {
            String name = newName.trim();
            if (!name.equalsIgnoreCase("Other"))
            {
                Iterator iterator = CouponAppManager.getInstance().getCategories().iterator();
                while (iterator.hasNext())
                {
                    CategoryBO existing = (CategoryBO)iterator.next();
                    // Case-insensitive comparison, so Food and FOOD count as the same name.
                    if (!name.equalsIgnoreCase(existing.getCategoryName()))
                        continue;
                    // Another category already uses this name
                    String existingId = existing.getCategoryId();
                    // Entries with no id, or with the same id as the category being renamed, are
                    // skipped, so a case-only change such as Food to food is accepted.
                    if (CommonUtils.isEmptyString(existingId) || existingId.equals(category.getCategoryId()))
                        continue;
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    String title = getActivity().getString(R.string.invalid_category_name);
                    builder.setTitle(title);
                    String message = getActivity().getString(R.string.category_name_existed);
                    builder.setMessage(message);
                    builder.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
                    dialog = builder.create();
                    dialog.show();
                    return;
                }
                // The captured object is renamed in place and saved; the reload order matches
                // deleteCategory.
                category.setCategoryName(name);
                DatabaseHelper.getInstance(null).saveCategory(category);
                CouponAppManager.getInstance().reloadCategories();
                int rowCount = getVisibleRowCount();
                categoryAdapter.reload(rowCount);
                return;
            }
            // Reached only when the trimmed name equals Other in any letter case.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            String title = getActivity().getString(R.string.invalid_category_name);
            builder.setTitle(title);
            String message = getActivity().getString(R.string.category_name_reserved);
            builder.setMessage(message);
            builder.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    final void addCategory(String newName)
    {
        // Same empty, reserved and duplicate checks as renameCategory, except that any
        // case-insensitive name match blocks the add, with no id exemption.
        if (!CommonUtils.isEmptyString(newName))
        {
            String name = newName.trim();
            if (!name.equalsIgnoreCase("Other"))
            {
                Iterator iterator = CouponAppManager.getInstance().getCategories().iterator();
                while (iterator.hasNext())
                {
                    CategoryBO existing = (CategoryBO)iterator.next();
                    if (!name.equalsIgnoreCase(existing.getCategoryName()))
                        continue;
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    String title = getActivity().getString(R.string.invalid_category_name);
                    builder.setTitle(title);
                    String message = getActivity().getString(R.string.category_name_existed);
                    builder.setMessage(message);
                    builder.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
                    dialog = builder.create();
                    dialog.show();
                    return;
                }
                // The new CategoryBO gets only the trimmed name here; no id is set before
                // saveCategory.
                CategoryBO category = new CategoryBO();
                category.setCategoryName(name);
                DatabaseHelper.getInstance(null).saveCategory(category);
                CouponAppManager.getInstance().reloadCategories();
                int rowCount = getVisibleRowCount();
                categoryAdapter.reload(rowCount);
                return;
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            String title = getActivity().getString(R.string.invalid_category_name);
            builder.setTitle(title);
            String message = getActivity().getString(R.string.category_name_reserved);
            builder.setMessage(message);
            builder.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    // Rows that fit on screen below the title bar, plus one
    public int getVisibleRowCount()
    {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.setting_category_list_row_height);
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.common_title_height);
        int screenHeight = displayMetrics.heightPixels;
        int listHeight = screenHeight - titleHeight;
        // Integer division drops a partly visible row, and the +1 adds it back. Example:
        // heightPixels 800, title 48 and row 60 give (800 - 48) / 60 = 12, so 13 rows are
        // returned.
        int rows = listHeight / rowHeight;
        return rows + 1;
    }
}
