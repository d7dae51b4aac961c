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
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

/**
 * Four sections in fixed order (sort, category, source, source date); section indexes equal the
 * type fields.
 */
public final class FilterOptionAdapter extends SectionAdapter {
    public FilterOptionAdapter(CouponFilterFragment couponfilterfragment, Context context) {
        super(context);
        // These indexes must match the order in which loadFilterOptions adds sections.
        sortByType = 0;
        categoryType = 1;
        sourceType = 2;
        sourceDateType = 3;
        // Marks the "all" row of the source-date section, whose real rows all carry value 0.
        allValue = -1;
        fragment = couponfilterfragment;
        this.context = context;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        FilterRowHolder filterrowholder;
        // Headers and rows use different layouts, so a recycled view must be of the same item
        // type.
        if (view == null) {
            if (getItemViewType(i) == TYPE_HEADER) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_filter_list_header, null);
                filterrowholder = new FilterRowHolder();
                filterrowholder.text = (TextView) view.findViewById(R.id.sort_filter_header_text);
                view.setTag(filterrowholder);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_filter_list_row, null);
                filterrowholder = new FilterRowHolder();
                filterrowholder.text = (TextView) view.findViewById(R.id.sort_filter_row_text);
                filterrowholder.checkbox = (RadioButton) view.findViewById(R.id.sort_filter_row_checkbox);
                view.setTag(filterrowholder);
            }
        } else {
            filterrowholder = (FilterRowHolder) view.getTag();
        }
        ListPosition listposition = getPosition(i);
        // Item index -1 is a section header, which has no radio button.
        if (listposition.itemIndex == -1) {
            filterrowholder.text.setText(getHeader(listposition.sectionIndex));
            return view;
        }
        FilterOption filteroption = (FilterOption) getItemAt(listposition);
        filterrowholder.text.setText(filteroption.label);
        if (listposition.sectionIndex == sortByType) {
            if (fragment.selectedSortBy == filteroption.value) {
                filterrowholder.checkbox.setChecked(true);
                return view;
            } else {
                filterrowholder.checkbox.setChecked(false);
                return view;
            }
        }
        if (listposition.sectionIndex == categoryType) {
            if (fragment.selectedCategory == filteroption.value) {
                filterrowholder.checkbox.setChecked(true);
                return view;
            } else {
                filterrowholder.checkbox.setChecked(false);
                return view;
            }
        }
        if (listposition.sectionIndex == sourceType) {
            if (fragment.selectedSource == filteroption.value) {
                filterrowholder.checkbox.setChecked(true);
                return view;
            } else {
                filterrowholder.checkbox.setChecked(false);
                return view;
            }
        }
        if (listposition.sectionIndex == sourceDateType) {
            // With no date chosen the first row, "All Source Dates", is shown as checked.
            if (fragment.selectedSourceDate == null && listposition.itemIndex == 0) {
                filterrowholder.checkbox.setChecked(true);
            } else if (filteroption.label.equals(fragment.selectedSourceDate)) {
                filterrowholder.checkbox.setChecked(true);
            } else {
                filterrowholder.checkbox.setChecked(false);
            }
            // Only real source dates are reformatted for display, not the "all" row
            if (filteroption.value == allValue) {
                return view;
            } else {
                // The label is passed through g.d for display, while the raw label stays stored
                // for matching.
                filterrowholder.text.setText(CouponUtils.toDisplayDate(filteroption.label));
                return view;
            }
        } else {
            return view;
        }
    }

    /**
     * Rebuilds all sections from scratch; clear() first avoids doubled sections on reload.
     */
    public final void loadFilterOptions() {
        clear();
        ArrayList sortOptions = new ArrayList();
        // Values 0 to 3 are the sort codes stored in the query and settings.
        sortOptions.add(new FilterOption(0, "Expiration"));
        sortOptions.add(new FilterOption(1, "Category"));
        sortOptions.add(new FilterOption(2, "Name"));
        sortOptions.add(new FilterOption(3, "Favorite"));
        addSection("Sort By:", sortOptions);
        ArrayList categoryOptions = new ArrayList();
        // Value -1 matches the value clearFilters sets for the category filter.
        FilterOption allCategoriesOption = new FilterOption(-1, "All Categories");
        categoryOptions.add(allCategoriesOption);
        ArrayList categories = CouponAppManager.getInstance().getCategories();
        CategoryBO category;
        // Each label comes from getCategoryName and each value from getCategoryId.
        for (Iterator categoryIterator = categories.iterator(); categoryIterator.hasNext(); categoryOptions.add(new FilterOption(Integer.valueOf(category.getCategoryId()).intValue(), category.getCategoryName()))) {
            category = (CategoryBO) categoryIterator.next();
        }

        addSection("Filter By Category:", categoryOptions);
        ArrayList sourceOptions = new ArrayList();
        // Value -1 matches the value clearFilters sets for the source filter.
        FilterOption allSourcesOption = new FilterOption(-1, "All Sources");
        sourceOptions.add(allSourcesOption);
        ArrayList sources = CouponAppManager.getInstance().getSources();
        CouponSource source;
        // Each label comes from getSourceName and each value from getSourceId.
        for (Iterator sourceIterator = sources.iterator(); sourceIterator.hasNext(); sourceOptions.add(new FilterOption(Integer.valueOf(source.getSourceId()).intValue(), source.getSourceName()))) {
            source = (CouponSource) sourceIterator.next();
        }

        addSection("Filter By Source:", sourceOptions);
        ArrayList sourceDateOptions = new ArrayList();
        FilterOption allSourceDatesOption = new FilterOption(allValue, "All Source Dates");
        sourceDateOptions.add(allSourceDatesOption);
        ArrayList sourceDates = DatabaseHelper.getInstance(null).getSourceDates();
        String sourceDate;
        // Every date row gets value 0; only the label tells dates apart.
        for (Iterator dateIterator = sourceDates.iterator(); dateIterator.hasNext(); sourceDateOptions.add(new FilterOption(0, sourceDate))) {
            sourceDate = (String) dateIterator.next();
        }

        addSection("Filter By Source Date:", sourceDateOptions);
        notifyDataSetChanged();
    }

    /**
     * Stores the tapped row's choice in the fragment; nothing is applied until the apply button is
     * pressed.
     */
    public final void selectRow(int i) {
        ListPosition listposition = getPosition(i);
        // Assumes a header is never tapped; a header position has no item behind it.
        FilterOption filteroption = (FilterOption) getItemAt(listposition);
        if (listposition.sectionIndex == sortByType) {
            fragment.selectedSortBy = filteroption.value;
        } else if (listposition.sectionIndex == categoryType) {
            fragment.selectedCategory = filteroption.value;
        } else if (listposition.sectionIndex == sourceType) {
            fragment.selectedSource = filteroption.value;
        } else if (listposition.sectionIndex == sourceDateType) {
            // The "all" row is stored as null, matching the null default of the query.
            if (filteroption.value == allValue) {
                fragment.selectedSourceDate = null;
            } else {
                fragment.selectedSourceDate = filteroption.label;
            }
        }
        // Redraws so only the newly chosen radio button in each section stays checked.
        notifyDataSetChanged();
    }

    final CouponFilterFragment fragment;
    int sortByType;
    int categoryType;
    int sourceType;
    int sourceDateType;
    int allValue;
    Context context;
}
