package com.dorrirel.android.app.couponkeeper.ui;

import android.support.v4.app.Fragment;

import com.dorrirel.android.app.couponkeeper.ImportDataActivity;
import com.dorrirel.android.app.couponkeeper.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.a.SlidingFragmentActivity;

/**
 * A screen shown in the content frame of the main activity (or of ImportDataActivity): it reaches the side menu and
 * the navigation of its host, and consumes no key unless it overrides the NavigationHost methods.
 */
public abstract class BaseFragment extends Fragment implements NavigationHost {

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
	 * The host must be a SlidingFragmentActivity, or this cast throws ClassCastException.
	 */
	public void openMainMenu() {
		((SlidingFragmentActivity) getActivity()).showMenu();
	}

	/** Goes forward to the given screen. */
	public void pushFragment(Fragment fragment) {
		show(this, fragment, true);
	}

	/** Goes back to the given screen. */
	public void replaceFragment(Fragment fragment) {
		show(this, fragment, false);
	}

	/** Hides the soft keyboard before a dialog or a screen change. */
	public void hideSoftKeyboard() {
		hideKeyboard(this);
	}

	/**
	 * Any host that is not an ImportDataActivity is cast to MainActivity, so a third host type
	 * would throw here.
	 */
	static void hideKeyboard(Fragment owner) {
		if (owner.getActivity() instanceof ImportDataActivity) {
			((ImportDataActivity) owner.getActivity()).hideKeyboard();
		} else {
			((MainActivity) owner.getActivity()).hideKeyboard();
		}
	}

	/** Shows a screen in the owner's host, sliding in from the right when going forward. */
	static void show(Fragment owner, Fragment fragment, boolean forward) {
		// This uses the same two-host split as hideKeyboard. Going forward slides in from the
		// right, and going back slides in from the left.
		if (owner.getActivity() instanceof ImportDataActivity) {
			ImportDataActivity host = (ImportDataActivity) owner.getActivity();
			if (forward) {
				host.showFragmentSlideRight(fragment);
			} else {
				host.showFragmentSlideLeft(fragment);
			}
		} else {
			MainActivity host = (MainActivity) owner.getActivity();
			if (forward) {
				host.showFragmentSlideRight(fragment);
			} else {
				host.showFragmentSlideLeft(fragment);
			}
		}
	}
}
