package com.dorrirel.android.app.couponkeeper.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.dorrirel.android.app.couponkeeper.ImportDataActivity;
import com.dorrirel.android.app.couponkeeper.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.a.c;

/**
 * A list screen shown in the content frame of the main activity (or of ImportDataActivity): it reaches the side menu and the navigation of its host,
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
		((c) getActivity()).d();
	}

	/** Goes forward to the given screen. */
	public void pushFragment(Fragment fragment) {
		if (getActivity() instanceof ImportDataActivity) {
			((ImportDataActivity) getActivity()).showFragmentSlideRight(fragment);
		} else {
			((MainActivity) getActivity()).showFragmentSlideRight(fragment);
		}
	}

	/** Goes back to the given screen. */
	public void replaceFragment(Fragment fragment) {
		if (getActivity() instanceof ImportDataActivity) {
			((ImportDataActivity) getActivity()).showFragmentSlideLeft(fragment);
		} else {
			((MainActivity) getActivity()).showFragmentSlideLeft(fragment);
		}
	}

	/** Hides the soft keyboard before a dialog or a screen change. */
	public void refreshActivity() {
		if (getActivity() instanceof ImportDataActivity) {
			((ImportDataActivity) getActivity()).hideKeyboard();
		} else {
			((MainActivity) getActivity()).hideKeyboard();
		}
	}
}
