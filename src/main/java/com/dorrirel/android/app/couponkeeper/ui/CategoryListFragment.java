package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.CommonUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.Iterator;

/**
 * Lists categories and lets the user add, rename or delete them through dialogs. Every change
 * reloads the shared category sources.
 */
public class CategoryListFragment extends BaseListFragment
{
    private static final String TAG6 = "SKS" + CategoryListFragment.class.getName();
    AlertDialog dialog;
    CategoryAdapter categoryAdapter;
    
    public CategoryListFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.setting_category_list, null);
        ((ImageView)view.findViewById(R.id.settingCategoryListMenuBtn)).setOnClickListener(new CategoryMenuListener(this));
        ((ImageView)view.findViewById(R.id.settingCategoryListAddBtn)).setOnClickListener(new AddCategoryClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // The adapter loads only as many rows as fit on screen, plus one. See getVisibleRowCount.
        categoryAdapter = new CategoryAdapter(this, getActivity());
        setListAdapter(categoryAdapter);
        int i = getVisibleRowCount();
        categoryAdapter.reload(i);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        categoryAdapter.setTargetCount(getVisibleRowCount());
    }

    @Override
    public void onListItemClick(ListView listview, View view, int i, long l)
    {
        // Tapping a row opens the rename dialog.
        showEditCategoryDialog(i);
    }

    /**
     * Back is always consumed and goes to the settings screen.
     */
    @Override
    public boolean isBackAllowed()
    {
        replaceFragment(new SettingsFragment());
        return true;
    }

    final void showAddCategoryDialog()
    {
        refreshActivity();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_category_prompt);
        EditText edittext = new EditText(getActivity());
        edittext.setHint(R.string.new_category_name_hint);
        builder.setView(edittext);
        builder.setPositiveButton(R.string.ok, new AddCategoryConfirmListener(this, edittext));
        builder.setNegativeButton(R.string.cancel, new CategoryCancelListener(this));
        // Only the most recently shown dialog is tracked in the dialog field.
        dialog = builder.create();
        dialog.show();
    }

    void showEditCategoryDialog(int i)
    {
        refreshActivity();
        CategoryBO categorybo = (CategoryBO)categoryAdapter.getItem(i);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.setting_category_update_title);
        EditText edittext = new EditText(getActivity());
        edittext.setText(categorybo.getCategoryName());
        builder.setView(edittext);
        builder.setPositiveButton(R.string.ok, new RenameCategoryConfirmListener(this, edittext, categorybo));
        builder.setNegativeButton(R.string.cancel, new CategoryCancelListener(this));
        dialog = builder.create();
        dialog.show();
    }

    void showDeleteCategoryDialog(int i)
    {
        refreshActivity();
        CategoryBO categorybo = (CategoryBO)categoryAdapter.getItem(i);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.setting_category_delete_title);
        builder.setMessage(categorybo.getCategoryName());
        builder.setPositiveButton(R.string.delete, new DeleteCategoryConfirmListener(this, categorybo));
        builder.setNegativeButton(R.string.cancel, new CategoryCancelListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The sources are reloaded before the list so that the adapter reads the updated set.
     */
    void deleteCategory(CategoryBO categorybo)
    {
        DatabaseHelper.getInstance((Context)null).deleteCategory(categorybo);
        CouponAppManager.getInstance().reloadCategories();
        int i = getVisibleRowCount();
        categoryAdapter.reload(i);
    }

    /**
     * Empty input is ignored without any message. Names are trimmed and compared
     * case-insensitively. The name Other is reserved, in any letter case.
     */
    final void renameCategory(CategoryBO categorybo, String s)
    {
        if (!CommonUtils.isEmptyString(s))
        {
            String c = s.trim();
            if (!c.equalsIgnoreCase("Other"))
            {
                Iterator iterator = CouponAppManager.getInstance().getCategories().iterator();
                while (iterator.hasNext())
                {
                    CategoryBO categorybo1 = (CategoryBO)iterator.next();
                    if (!c.equalsIgnoreCase(categorybo1.getCategoryName()))
                        continue;
                    // Another category already uses this name
                    String s1 = categorybo1.getCategoryId();
                    // A match that has the category's own id, or an empty id, does not count as a
                    // clash. This lets a category be renamed to a different letter case of its own
                    // name.
                    if (CommonUtils.isEmptyString(s1) || s1.equals(categorybo.getCategoryId()))
                        continue;
                    android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(getActivity());
                    String s4 = getActivity().getString(R.string.invalid_category_name);
                    builder2.setTitle(s4);
                    String s5 = getActivity().getString(R.string.category_name_existed);
                    builder2.setMessage(s5);
                    builder2.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
                    dialog = builder2.create();
                    dialog.show();
                    return;
                }
                // The object is updated in place before saving, so the adapter's copy changes even
                // if the save does not succeed.
                categorybo.setCategoryName(c);
                DatabaseHelper.getInstance((Context)null).saveCategory(categorybo);
                CouponAppManager.getInstance().reloadCategories();
                int k1 = getVisibleRowCount();
                categoryAdapter.reload(k1);
                return;
            }
            android.app.AlertDialog.Builder builder3 = new android.app.AlertDialog.Builder(getActivity());
            String s2 = getActivity().getString(R.string.invalid_category_name);
            builder3.setTitle(s2);
            String s3 = getActivity().getString(R.string.category_name_reserved);
            builder3.setMessage(s3);
            builder3.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
            AlertDialog alertdialog2 = builder3.create();
            dialog = alertdialog2;
            dialog.show();
        }
    }

    /**
     * Uses the same rules as rename: ignore empty input, trim the name, reserve Other, and reject
     * any case-insensitive duplicate. An add has no id to exclude, so any match is a duplicate.
     */
    final void addCategory(String s)
    {
        if (!CommonUtils.isEmptyString(s))
        {
            String c = s.trim();
            if (!c.equalsIgnoreCase("Other"))
            {
                Iterator iterator = CouponAppManager.getInstance().getCategories().iterator();
                while (iterator.hasNext())
                {
                    CategoryBO categorybo1 = (CategoryBO)iterator.next();
                    if (!c.equalsIgnoreCase(categorybo1.getCategoryName()))
                        continue;
                    android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(getActivity());
                    String s4 = getActivity().getString(R.string.invalid_category_name);
                    builder2.setTitle(s4);
                    String s5 = getActivity().getString(R.string.category_name_existed);
                    builder2.setMessage(s5);
                    builder2.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
                    dialog = builder2.create();
                    dialog.show();
                    return;
                }
                CategoryBO categorybo = new CategoryBO();
                categorybo.setCategoryName(c);
                DatabaseHelper.getInstance((Context)null).saveCategory(categorybo);
                CouponAppManager.getInstance().reloadCategories();
                int k1 = getVisibleRowCount();
                categoryAdapter.reload(k1);
                return;
            }
            android.app.AlertDialog.Builder builder3 = new android.app.AlertDialog.Builder(getActivity());
            String s2 = getActivity().getString(R.string.invalid_category_name);
            builder3.setTitle(s2);
            String s3 = getActivity().getString(R.string.category_name_reserved);
            builder3.setMessage(s3);
            builder3.setNeutralButton(R.string.ok, new CategoryNameErrorListener(this));
            AlertDialog alertdialog2 = builder3.create();
            dialog = alertdialog2;
            dialog.show();
        }
    }

    // Rows that fit on screen below the title bar, plus one
    public int getVisibleRowCount()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        int j = getResources().getDimensionPixelSize(R.dimen.setting_category_list_row_height);
        int k = getResources().getDimensionPixelSize(R.dimen.common_title_height);
        int l = displaymetrics.heightPixels;
        int i1 = l - k;
        // Example: a 1920 px screen, a 120 px title and 90 px rows give 1800 / 90 = 20, so 21 rows
        // are returned. The extra row covers a partly visible row left over by the integer
        // division.
        int j1 = i1 / j;
        return j1 + 1;
    }
}
