package com.dorrirel.android.app.couponkeeper.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.jeremyfeinstein.slidingmenu.lib.a.SlidingFragmentActivity;

/**
 * A list screen shown like a BaseFragment, with the same side menu, navigation and keys.
 */
public abstract class BaseListFragment extends ListFragment implements NavigationHost {

	public boolean onMenuKey() {
		return false;
	}

	public boolean onBackKey() {
		return false;
	}

	public boolean onSearchKey() {
		return false;
	}

	/**
	 * This is the same cast as in BaseFragment: the host must be a SlidingFragmentActivity or this
	 * throws.
	 */
	public void openMainMenu() {
		((SlidingFragmentActivity) getActivity()).showMenu();
	}

	/** Goes forward to the given screen. */
	public void pushFragment(Fragment fragment) {
		// Navigation and the keyboard go through BaseFragment's static helpers, so both fragment
		// kinds share one host check.
		BaseFragment.show(this, fragment, true);
	}

	/** Goes back to the given screen. */
	public void replaceFragment(Fragment fragment) {
		BaseFragment.show(this, fragment, false);
	}

	/** Hides the soft keyboard before a dialog or a screen change. */
	public void hideSoftKeyboard() {
		BaseFragment.hideKeyboard(this);
	}
}
