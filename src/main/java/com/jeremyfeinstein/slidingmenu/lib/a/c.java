package com.jeremyfeinstein.slidingmenu.lib.a;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class c extends SherlockFragmentActivity {

	private SlidingActivityHelper a;

	/**
	 * a is created here, and every other method dereferences it, so nothing may run before
	 * onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = new SlidingActivityHelper(this);
		a.onCreate();
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		a.onPostCreate(savedInstanceState);

	}

	/**
	 * Falls back to a.a(id) only when the activity's own lookup finds nothing.
	 */
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null) return v;
		return a.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		a.onSaveInstanceState(outState);
	}

	/**
	 * Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT in both
	 * directions is used instead.
	 */
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View v, LayoutParams params) {
		super.setContentView(v, params);
		a.registerAboveContentView(v);
	}

	public void a(int id) {
		a(getLayoutInflater().inflate(id, null));
	}

	public void a(View v) {
		a(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * params is not passed on; only v reaches a.b.
	 */
	public void a(View v, LayoutParams params) {
		a.setBehindContentView(v);
	}

	public SlidingMenu a() {
		return a.getSlidingMenu();
	}

	public void b() {
		a.toggle();
	}

	public void c() {
		a.showContent();
	}

	public void d() {
		a.showMenu();
	}

	public void e() {
		a.showSecondaryMenu();
	}

	public void a(boolean slidingActionBarEnabled) {
		a.setSlidingActionBarEnabled(slidingActionBarEnabled);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A true result consumes the key, so super.onKeyUp is skipped.
		boolean b = a.onKeyUp(keyCode);
		if (b) return b;
		return super.onKeyUp(keyCode, event);
	}
}
