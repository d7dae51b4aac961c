/*
 * Shows the app's navigation menu as a list of eight fixed entries and turns clicks into screen
 * changes. onActivityCreated restores the selected index from saved state, or defaults to the
 * active-coupons entry, and then fills a MenuAdapter. While drawing rows, the adapter reads
 * selectedPosition and calls highlightRow or clearRowHighlight. onListItemClick moves the
 * highlight, builds the matching fragment only when the index changed, and hands it to the hosting
 * activity. A repeated click on the same entry just reveals the content.
 */
package com.dorrirel.android.app.couponkeeper.menu;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.ImportDataActivity;
import com.dorrirel.android.app.couponkeeper.MainActivity;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.ui.AboutFragment;
import com.dorrirel.android.app.couponkeeper.ui.AddCouponFragment;
import com.dorrirel.android.app.couponkeeper.ui.CouponListFragment;
import com.dorrirel.android.app.couponkeeper.ui.FaqFragment;
import com.dorrirel.android.app.couponkeeper.ui.SettingsFragment;
import com.dorrirel.android.app.couponkeeper.ui.StatisticsFragment;
import com.dorrirel.android.app.couponkeeper.ui.UpgradeFragment;
import com.jeremyfeinstein.slidingmenu.lib.a.SlidingFragmentActivity;

public class MenuListFragment extends ListFragment {

	public static final String TAG = "SKS" + MenuListFragment.class.getName(); 
	
	/**
	 * These are adapter indexes and must stay in step with the add order in onActivityCreated,
	 * because clicks are dispatched by position alone.
	 */
	public static int POS_ACTIVE = 0;
	public static int POS_INACTIVE = 1;
	public static int POS_ADD = 2;
	public static int POS_STATISTICS = 3;
	public static int POS_SETTINGS = 4;
	public static int POS_FAQ = 5;
	public static int POS_ABOUT = 6;
	public static int POS_UPGRADE = 7;
	public static String SELECTED_MENU_KEY = "SELECTED_MENU";
	
	/**
	 * -1 means no selection yet. It is replaced in onActivityCreated before the adapter is built,
	 * and the adapter compares each row against it.
	 */
	int selectedPosition = -1;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the menu layout
		return inflater.inflate(R.layout.menu_list, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the index saved by onSaveInstanceState, so the same entry stays highlighted
			// after the fragment is recreated.
			selectedPosition = savedInstanceState.getInt(SELECTED_MENU_KEY);		
		} else {
			selectedPosition = POS_ACTIVE;
		}
		// Create an array adapter for the list view with the menu entries
	    MenuAdapter adapter = new MenuAdapter(this, getActivity());
	    adapter.add(new MenuItem(this, "Active Coupons", R.drawable.menu_active));
	    adapter.add(new MenuItem(this, "Inactive Coupons", R.drawable.menu_inactive));
	    adapter.add(new MenuItem(this, "Add Coupon", R.drawable.menu_add));
	    adapter.add(new MenuItem(this, "Saving Statistics", R.drawable.menu_statistics));
	    adapter.add(new MenuItem(this, "Settings", R.drawable.menu_setting));
	    adapter.add(new MenuItem(this, "FAQs", R.drawable.menu_faq));
	    adapter.add(new MenuItem(this, "About", R.drawable.menu_about));
	    adapter.add(new MenuItem(this, "Upgrade", R.drawable.menu_upgrade));
	    setListAdapter(adapter);
	   
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Fragment newContent = null;
		boolean positionChanged = false;
		// The old row's background is cleared only when the selection moves. getRowView returns
		// null when that row is scrolled off screen; the adapter then repaints it correctly when
		// it comes back into view.
		if (selectedPosition != position) {
			positionChanged = true;
			View previousRow = getRowView(parent, selectedPosition);
			if (previousRow != null) {
				clearRowHighlight(previousRow);			
			}
		} 
		selectedPosition = position;
		highlightRow(v);
		
		// Every branch requires positionChanged, so clicking the already selected entry leaves
		// newContent null and falls through to showMainScreen.
		if (position == POS_ACTIVE && positionChanged) {
			newContent = new CouponListFragment();
			CouponListQueryParameter param = CouponListQueryParameter.newDefault();
			// A query kept by CouponAppManager takes precedence. Otherwise the default query is
			// sorted by the active-list sort from settings, and the list type is set in either
			// case.
			if (CouponAppManager.getInstance().getListQuery() != null) {
				param = CouponAppManager.getInstance().getListQuery();
			} else {
				param.setSortBy(CouponAppManager.getInstance().getSettings().getActiveListSort());
			}
			param.setListType(CouponListQueryParameter.LIST_TYPE_ACTIVE);
			((CouponListFragment)newContent).setQueryParameter(param);
		} else if (position == POS_INACTIVE && positionChanged) {
			newContent = new CouponListFragment();
			CouponListQueryParameter param = CouponListQueryParameter.newDefault();
			// Same choice as above, but using the inactive-list query and the inactive-list sort
			// setting.
			if (CouponAppManager.getInstance().getInactiveListQuery() != null) {
				param = CouponAppManager.getInstance().getInactiveListQuery();
			} else {
				param.setSortBy(CouponAppManager.getInstance().getSettings().getInactiveListSort());
			}
			param.setListType(CouponListQueryParameter.LIST_TYPE_INACTIVE);
			((CouponListFragment)newContent).setQueryParameter(param);
		} else if (position == POS_ADD && positionChanged) {
			newContent = new AddCouponFragment();
		} else if (position == POS_STATISTICS && positionChanged) {
			newContent = new StatisticsFragment();
		} else if (position == POS_SETTINGS && positionChanged) {
			newContent = new SettingsFragment();
		} else if (position == POS_FAQ && positionChanged) {	
			newContent = new FaqFragment();
		} else if (position == POS_ABOUT && positionChanged) {	
			newContent = new AboutFragment();
		} 
		// This is a separate if rather than an else-if, but it is still exclusive, because
		// position can equal only one constant.
		if (position == POS_UPGRADE && positionChanged) {	
			newContent = new UpgradeFragment();
		} 
		// A non-null fragment means the screen changed. Otherwise the menu only slides away to
		// reveal the current content.
		if (newContent != null) {
			showFragment(newContent);
		} else {
			// no new fragment, just show the same screen
			showMainScreen();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the index that onActivityCreated reads back.
		outState.putInt(SELECTED_MENU_KEY, selectedPosition);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Routes the fragment to whichever host is attached and does nothing when the fragment is
	 * detached (null activity). Any other host is cast to MainActivity, which throws
	 * ClassCastException if the host is not one.
	 */
	private void showFragment(Fragment fragment) {
		// ImportDataActivity hosts this menu too and shows screens the same way.
		if (getActivity() instanceof ImportDataActivity) {
			((ImportDataActivity) getActivity()).showFragment(fragment);
			return;
		}
		MainActivity main = (MainActivity) getActivity();
		if (main != null) {
			main.showFragment(fragment);	
		}
	}
	/**
	 * Casts the host to SlidingFragmentActivity and calls showContent. Does nothing when detached.
	 */
	private void showMainScreen() {
		SlidingFragmentActivity main = (SlidingFragmentActivity) getActivity();
		if (main != null) {
			main.showContent();	
		}
	}

	/**
	 * Restores the normal selector background. setBackgroundDrawable is used below Jelly Bean,
	 * where setBackground is not available.
	 */
	@SuppressLint("NewApi")
	void clearRowHighlight(View row) {
		Drawable background = getResources().getDrawable(R.drawable.menu_list_selector);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			row.setBackgroundDrawable(background);
		} else {
			row.setBackground(background);
		}	
	}
	
	@SuppressLint("NewApi")
	final void highlightRow(View row) {
		// A color resource loaded as a drawable gives the selected row a solid fill.
		Drawable background = getResources().getDrawable(R.color.row_highlight_blue);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			row.setBackgroundDrawable(background);
		} else {
			row.setBackground(background);
		}
	}

	private View getRowView(ListView list, int position) {
		// Converts an adapter position to an index among the visible child views. Example with no
		// headers: if the first visible position is 3, position 5 gives child 2, while position 1
		// gives -2 and returns null.
		int posInCurrent = position - (list.getFirstVisiblePosition() - list.getHeaderViewsCount());
		if (posInCurrent >= 0 && posInCurrent < list.getChildCount()) {
			return list.getChildAt(posInCurrent);
		} else {
			return null;
		}
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only updates the field. Rows already drawn keep their current background until the adapter
	 * redraws them.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
