/*
 * Connects a SlidingMenu helper to the lifecycle of an action-bar fragment activity. onCreate
 * builds the helper, and onPostCreate and onSaveInstanceState pass their Bundle on to it. The
 * setContentView and setBehindContentView overloads pass their views through the helper. The menu
 * calls and the getSlidingMenu getter delegate to it directly, and key-up events reach the helper
 * before the activity.
 */
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	/**
	 * Owned by this activity and created in onCreate, so it is null until then.
	 */
	private SlidingActivityHelper helper;

	/**
	 * helper is created here, and every other method dereferences it, so nothing may run before
	 * onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new SlidingActivityHelper(this);
		helper.onCreate();
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.onPostCreate(savedInstanceState);

	}

	/**
	 * Falls back to the helper's findViewById(id) only when the activity's own lookup finds nothing.
	 */
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null) return v;
		return helper.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		helper.onSaveInstanceState(outState);
	}

	public void setContentView(int id) {
		// The layout is inflated with a null parent, so its root LayoutParams are not applied; the
		// MATCH_PARENT pair from setContentView(View) is used instead.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View v, LayoutParams params) {
		super.setContentView(v, params);
		// The view is set on the activity first and only then handed to the helper as the above
		// content; the int and single-View overloads both end here.
		helper.registerAboveContentView(v);
	}

	public void setBehindContentView(int id) {
		// Uses the same null-parent inflation as setContentView(int), but the view goes to the
		// helper rather than to the window.
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * params is not passed on; only v reaches the helper.
	 */
	public void setBehindContentView(View v, LayoutParams params) {
		helper.setBehindContentView(v);
	}

	public SlidingMenu getSlidingMenu() {
		return helper.getSlidingMenu();
	}

	public void toggle() {
		helper.toggle();
	}

	public void showContent() {
		helper.showContent();
	}

	public void showMenu() {
		helper.showMenu();
	}

	public void showSecondaryMenu() {
		helper.showSecondaryMenu();
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		helper.setSlidingActionBarEnabled(slidingActionBarEnabled);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = helper.onKeyUp(keyCode);
		// When the helper reports the key as handled, the activity's own onKeyUp is skipped.
		if (handled) return handled;
		return super.onKeyUp(keyCode, event);
	}
}
