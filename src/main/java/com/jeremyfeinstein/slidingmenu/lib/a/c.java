package com.jeremyfeinstein.slidingmenu.lib.a;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class c extends SherlockFragmentActivity {

	private a_2 a;

	/**
	 * a is created here, and every other method dereferences it, so nothing may run before
	 * onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = new a_2(this);
		a.a();
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		a.a(savedInstanceState);

	}

	/**
	 * Falls back to a.a(id) only when the activity's own lookup finds nothing.
	 */
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null) return v;
		return a.a(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		a.b(outState);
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
		a.a(v);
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
		a.b(v);
	}

	public SlidingMenu a() {
		return a.b();
	}

	public void b() {
		a.c();
	}

	public void c() {
		a.d();
	}

	public void d() {
		a.e();
	}

	public void e() {
		a.f();
	}

	public void a(boolean slidingActionBarEnabled) {
		a.a(slidingActionBarEnabled);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A true result consumes the key, so super.onKeyUp is skipped.
		boolean b = a.b(keyCode);
		if (b) return b;
		return super.onKeyUp(keyCode, event);
	}
}
