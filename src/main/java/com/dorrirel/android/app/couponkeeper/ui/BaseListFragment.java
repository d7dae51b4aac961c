package com.dorrirel.android.app.couponkeeper.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.dorrirel.android.app.couponkeeper.MainActivity;

/**
 * A list screen shown in the main activity's content frame: it reaches the side menu and the navigation of its host,
 * and consumes no key unless it overrides the NavigationHost methods.
 */
public abstract class BaseListFragment extends ListFragment implements NavigationHost {

	public boolean isSearchable() {
		return false;
	}

	public boolean isBackAllowed() {
		return false;
	}

	public boolean isDrawerLocked() {
		return false;
	}

	public void openMainMenu() {
		((MainActivity) getActivity()).d();
	}

	/** Goes forward to the given screen. */
	public void pushFragment(Fragment fragment) {
		((MainActivity) getActivity()).showFragmentSlideRight(fragment);
	}

	/** Goes back to the given screen. */
	public void replaceFragment(Fragment fragment) {
		((MainActivity) getActivity()).showFragmentSlideLeft(fragment);
	}

	/** Hides the soft keyboard before a dialog or a screen change. */
	public void refreshActivity() {
		((MainActivity) getActivity()).hideKeyboard();
	}
}
