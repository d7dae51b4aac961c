/*
 * Builds and renders the four radio-style sections of the filter screen: sort order, category,
 * source and source date, in that order, which is what sortByType through sourceDateType index.
 * loadFilterOptions fills them from fixed sort options, the app manager's categories and sources,
 * and the database's source dates, with each filter section led by an "all" row. getView checks a
 * row whose value matches the fragment's pending selection, and selectRow writes a tapped row's
 * value back into that same fragment field, then refreshes so the checks move. The fragment's
 * selected fields are the only selection state; the adapter keeps none of its own.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.adapter.ListPosition;
import com.dorrirel.android.app.adapter.SectionAdapter;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;
import com.dorrirel.android.app.couponkeeper.database.CouponSource;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

public final class FilterOptionAdapter extends SectionAdapter {
    /**
     * Section indexes must follow the order of addSection calls in loadFilterOptions; allValue -1
     * marks only the "All Source Dates" row, since every real date row uses value 0.
     */
    public FilterOptionAdapter(CouponFilterFragment filterFragment, Context context) {
        super(context);
        sortByType = 0;
        categoryType = 1;
        sourceType = 2;
        sourceDateType = 3;
        allValue = -1;
        fragment = filterFragment;
        this.context = context;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A header holder has no checkbox, so a recycled view must be of the same item type as the
        // row being drawn.
        FilterRowHolder holder;
        if (view == null) {
            if (getItemViewType(position) == TYPE_HEADER) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_filter_list_header, null);
                holder = new FilterRowHolder();
                holder.text = (TextView) view.findViewById(R.id.sort_filter_header_text);
                view.setTag(holder);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_filter_list_row, null);
                holder = new FilterRowHolder();
                holder.text = (TextView) view.findViewById(R.id.sort_filter_row_text);
                holder.checkbox = (RadioButton) view.findViewById(R.id.sort_filter_row_checkbox);
                view.setTag(holder);
            }
        } else {
            holder = (FilterRowHolder) view.getTag();
        }
        ListPosition listPosition = getPosition(position);
        // An itemIndex of -1 marks a section header, which shows only the section title.
        if (listPosition.itemIndex == -1) {
            holder.text.setText(getHeader(listPosition.sectionIndex));
            return view;
        }
        // Each of the first three sections checks the row whose value equals its pending field and
        // returns, so the date handling below runs only for the last section.
        FilterOption option = (FilterOption) getItemAt(listPosition);
        holder.text.setText(option.label);
        // Example: with selectedSortBy 2, the Name row (value 2) is checked and Expiration,
        // Category and Favorite are unchecked.
        if (listPosition.sectionIndex == sortByType) {
            if (fragment.selectedSortBy == option.value) {
                holder.checkbox.setChecked(true);
                return view;
            } else {
                holder.checkbox.setChecked(false);
                return view;
            }
        }
        if (listPosition.sectionIndex == categoryType) {
            if (fragment.selectedCategory == option.value) {
                holder.checkbox.setChecked(true);
                return view;
            } else {
                holder.checkbox.setChecked(false);
                return view;
            }
        }
        if (listPosition.sectionIndex == sourceType) {
            if (fragment.selectedSource == option.value) {
                holder.checkbox.setChecked(true);
                return view;
            } else {
                holder.checkbox.setChecked(false);
                return view;
            }
        }
        if (listPosition.sectionIndex == sourceDateType) {
            // Dates cannot be matched by value, since real date rows all have value 0, so the
            // label is compared with the pending date string; a null pending date checks row 0,
            // the "all" row.
            if (fragment.selectedSourceDate == null && listPosition.itemIndex == 0) {
                holder.checkbox.setChecked(true);
            } else if (option.label.equals(fragment.selectedSourceDate)) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            // Only real source dates are reformatted for display, not the "all" row
            if (option.value == allValue) {
                return view;
            } else {
                // The label is passed through toDisplayDate for display, while the raw label stays stored
                // for matching.
                holder.text.setText(CouponUtils.toDisplayDate(option.label));
                return view;
            }
        } else {
            return view;
        }
    }

    public final void loadFilterOptions() {
        // Removes existing sections first so a reload does not append duplicate sections.
        clear();
        ArrayList sortOptions = new ArrayList();
        // Values 0 to 3 are what selectedSortBy holds and setSortBy receives; since each value is
        // given explicitly, reordering these rows changes only display order.
        sortOptions.add(new FilterOption(0, "Expiration"));
        sortOptions.add(new FilterOption(1, "Category"));
        sortOptions.add(new FilterOption(2, "Name"));
        sortOptions.add(new FilterOption(3, "Favorite"));
        addSection("Sort By:", sortOptions);
        ArrayList categoryOptions = new ArrayList();
        // The "all" value is the one clearFilters sets for the category filter.
        FilterOption allCategoriesOption = new FilterOption(CouponListQueryParameter.CATEGORY_FILTER_NONE, "All Categories");
        categoryOptions.add(allCategoriesOption);
        ArrayList categories = CouponAppManager.getInstance().getCategories();
        CategoryBO category;
        // The add sits in the for update clause, so it runs after each next(): one row per
        // category, with the id as an int value and the name as the label.
        for (Iterator categoryIterator = categories.iterator(); categoryIterator.hasNext(); categoryOptions.add(new FilterOption(Integer.valueOf(category.getCategoryId()).intValue(), category.getCategoryName()))) {
            category = (CategoryBO) categoryIterator.next();
        }

        addSection("Filter By Category:", categoryOptions);
        ArrayList sourceOptions = new ArrayList();
        // The "all" value is the one clearFilters sets for the source filter.
        FilterOption allSourcesOption = new FilterOption(CouponListQueryParameter.SOURCE_FILTER_NONE, "All Sources");
        sourceOptions.add(allSourcesOption);
        ArrayList sources = CouponAppManager.getInstance().getSources();
        CouponSource source;
        // Same pattern as categories: one row per source, keyed by source id.
        for (Iterator sourceIterator = sources.iterator(); sourceIterator.hasNext(); sourceOptions.add(new FilterOption(Integer.valueOf(source.getSourceId()).intValue(), source.getSourceName()))) {
            source = (CouponSource) sourceIterator.next();
        }

        addSection("Filter By Source:", sourceOptions);
        ArrayList sourceDateOptions = new ArrayList();
        // Real source dates all carry value 0, so only allValue tells the "all" row apart;
        // selectRow and getView both rely on that.
        FilterOption allSourceDatesOption = new FilterOption(allValue, "All Source Dates");
        sourceDateOptions.add(allSourceDatesOption);
        ArrayList sourceDates = DatabaseHelper.getInstance(null).getSourceDates();
        String sourceDate;
        // Each date string is both label and stored selection, so the pending date is the raw
        // string from getSourceDates, not the display form.
        for (Iterator dateIterator = sourceDates.iterator(); dateIterator.hasNext(); sourceDateOptions.add(new FilterOption(0, sourceDate))) {
            sourceDate = (String) dateIterator.next();
        }

        addSection("Filter By Source Date:", sourceDateOptions);
        // Refreshes the list once, after all four sections are rebuilt.
        notifyDataSetChanged();
    }

    /**
     * Maps the flat position to a section and item, then stores the row's value in the fragment
     * field for that section; nothing reaches the query until applyFilters.
     */
    public final void selectRow(int position) {
        ListPosition listPosition = getPosition(position);
        FilterOption option = (FilterOption) getItemAt(listPosition);
        if (listPosition.sectionIndex == sortByType) {
            fragment.selectedSortBy = option.value;
        } else if (listPosition.sectionIndex == categoryType) {
            fragment.selectedCategory = option.value;
        } else if (listPosition.sectionIndex == sourceType) {
            fragment.selectedSource = option.value;
        } else if (listPosition.sectionIndex == sourceDateType) {
            // Example: tapping "All Source Dates" (value -1) sets the pending date to null, which
            // getView shows by checking row 0; tapping a date stores its label.
            if (option.value == allValue) {
                fragment.selectedSourceDate = null;
            } else {
                fragment.selectedSourceDate = option.label;
            }
        }
        // Redraws so the check in the touched section moves to the tapped row.
        notifyDataSetChanged();
    }

    final CouponFilterFragment fragment;
    /**
     * Section indexes, in addSection order.
     */
    int sortByType;
    int categoryType;
    int sourceType;
    int sourceDateType;
    /**
     * Value carried only by the "All Source Dates" row.
     */
    int allValue;
    Context context;
}
