/*
 * Screen where the user picks a sort order and category, source and source-date filters for a
 * coupon list before returning to it. Row taps go through FilterOptionAdapter.selectRow, which
 * writes into the four package-visible selected fields; these stay pending until applyFilters
 * copies them into the query, while clearFilters resets only the filters. Both paths and the back
 * key then swap in a new CouponListFragment carrying the same query object. The query should be
 * supplied through setQueryParameter before the activity is created, or a default is built, and
 * pending selections survive recreation through the saved-state bundle.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

public class CouponFilterFragment extends BaseListFragment {
    /**
     * Placeholder values only; onActivityCreated overwrites them from the bundle or the query
     * before the adapter reads them.
     */
    public CouponFilterFragment() {
        selectedSortBy = 0;
        selectedCategory = 0;
        selectedSource = 0;
        selectedSourceDate = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the saved query and pending selections replace anything set through
        // setQueryParameter, so unapplied choices are kept.
        if (savedInstanceState != null) {
            queryParameter = savedInstanceState.getParcelable(QUERY_PARAMETER_KEY);
            selectedSortBy = savedInstanceState.getInt(SELECTED_SORT_BY_KEY);
            selectedCategory = savedInstanceState.getInt(SELECTED_CATEGORY_KEY);
            selectedSource = savedInstanceState.getInt(SELECTED_SOURCE_KEY);
            selectedSourceDate = savedInstanceState.getString(SELECTED_SOURCE_DATE_KEY);
        } else {
            // A query handed in before attachment is kept; only a missing one is replaced by the
            // default.
            if (queryParameter == null) {
                queryParameter = CouponListQueryParameter.newDefault();
            }
            // Pending selections start as the query's current values, so the radio buttons first
            // show what is already applied.
            selectedSortBy = queryParameter.getSortBy();
            selectedCategory = queryParameter.getCategoryFilter();
            selectedSource = queryParameter.getSourceFilter();
            selectedSourceDate = queryParameter.getSrcDate();
        }
        // The adapter is built only after the selections are set, because its getView reads them
        // to decide which rows are checked.
        filterAdapter = new FilterOptionAdapter(this, getActivity());
        setListAdapter(filterAdapter);
        filterAdapter.loadFilterOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_filter_list, null);
        ((ImageView) view.findViewById(R.id.filterListMenuBtn)).setOnClickListener(new FilterMenuClickListener(this));
        ((Button) view.findViewById(R.id.filterListClearBtn)).setOnClickListener(new ClearFiltersClickListener(this));
        ((Button) view.findViewById(R.id.filterListApplyBtn)).setOnClickListener(new ApplyFiltersClickListener(this));
        return view;
    }

    @Override
    public boolean onBackKey() {
        // Back leaves without applying: pending selections are dropped and the list gets the query
        // unchanged.
        CouponListFragment listFragment = new CouponListFragment();
        listFragment.setQueryParameter(queryParameter);
        replaceFragment(listFragment);
        return true;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The position is the flat list index, header rows included; the adapter maps it to a
        // section and item.
        filterAdapter.selectRow(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the query and every pending selection under the keys onActivityCreated reads, so
        // an unapplied choice survives recreation.
        outState.putParcelable(QUERY_PARAMETER_KEY, queryParameter);
        outState.putInt(SELECTED_SORT_BY_KEY, selectedSortBy);
        outState.putInt(SELECTED_CATEGORY_KEY, selectedCategory);
        outState.putInt(SELECTED_SOURCE_KEY, selectedSource);
        outState.putString(SELECTED_SOURCE_DATE_KEY, selectedSourceDate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets the query's three filters but keeps its sort order and ignores pending selections.
     * Example: a query sorted by Name (2) with category 5 returns to the list still sorted by
     * Name, with the category filter set to none.
     */
    public void clearFilters() {
        queryParameter.setCategoryFilter(CouponListQueryParameter.CATEGORY_FILTER_NONE);
        queryParameter.setSourceFilter(CouponListQueryParameter.SOURCE_FILTER_NONE);
        queryParameter.setSrcDate(null);
        // Only the active and inactive lists store a shared query; other types change only the
        // parameter passed on.
        if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE) {
            CouponAppManager.getInstance().setListQuery(null);
        } else if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE) {
            CouponAppManager.getInstance().setInactiveListQuery(null);
        }
        // The same query object, now cleared, goes to the new list fragment.
        CouponListFragment listFragment = new CouponListFragment();
        listFragment.setQueryParameter(queryParameter);
        replaceFragment(listFragment);
    }

    /**
     * Copies pending selections into the query, then stores it and its sort order for the active
     * or inactive list.
     */
    public void applyFilters() {
        // All four pending values overwrite the query, including the sort order, which
        // clearFilters leaves alone.
        queryParameter.setSortBy(selectedSortBy);
        queryParameter.setCategoryFilter(selectedCategory);
        queryParameter.setSourceFilter(selectedSource);
        queryParameter.setSrcDate(selectedSourceDate);
        if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE) {
            CouponAppManager.getInstance().setListQuery(queryParameter);
            // Each list type keeps its own saved sort setting, so sorting the inactive list leaves
            // the active list's sort unchanged.
            AppSettings settings = CouponAppManager.getInstance().getSettings();
            settings.setActiveListSort(selectedSortBy);
            DatabaseHelper.getInstance(null).saveSetting(settings);
        } else if (queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE) {
            CouponAppManager.getInstance().setInactiveListQuery(queryParameter);
            AppSettings settings = CouponAppManager.getInstance().getSettings();
            settings.setInactiveListSort(selectedSortBy);
            DatabaseHelper.getInstance(null).saveSetting(settings);
        }
        CouponListFragment listFragment = new CouponListFragment();
        listFragment.setQueryParameter(queryParameter);
        replaceFragment(listFragment);
    }

    public CouponListQueryParameter getQueryParameter() {
        return queryParameter;
    }

    /**
     * Takes effect on a fresh start only if called before onActivityCreated; on recreation the
     * saved query replaces it.
     */
    public void setQueryParameter(CouponListQueryParameter queryParameter) {
        this.queryParameter = queryParameter;
    }

    private static final String TAG = "SKS" + CouponFilterFragment.class.getName();
    /**
     * Bundle keys shared by onSaveInstanceState and onActivityCreated; each save key must match
     * its restore key.
     */
    public static String QUERY_PARAMETER_KEY = "QUERY_PARAMETER";
    public static String SELECTED_SORT_BY_KEY = "SELECTED_SORT_BY";
    public static String SELECTED_CATEGORY_KEY = "SELECTED_CATEGORY";
    public static String SELECTED_SOURCE_KEY = "SELECTED_SOURCE";
    public static String SELECTED_SOURCE_DATE_KEY = "SELECTED_SOURCE_DATE";
    /**
     * Pending choices written by FilterOptionAdapter.selectRow and read by its getView, hence
     * package-visible; they reach the query only in applyFilters.
     */
    int selectedSortBy;
    int selectedCategory;
    int selectedSource;
    /**
     * Null means no source-date filter, which the adapter shows by checking the first, "All Source
     * Dates", row.
     */
    String selectedSourceDate;
    FilterOptionAdapter filterAdapter;
    /**
     * Shared with the list fragments it is handed to; clearFilters and applyFilters change it in
     * place rather than copying it.
     */
    private CouponListQueryParameter queryParameter;
}
