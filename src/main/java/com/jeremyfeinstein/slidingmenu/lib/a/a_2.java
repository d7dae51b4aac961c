package com.jeremyfeinstein.slidingmenu.lib.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Two things under one mangled name. The helper part stands in for the sliding-menu library's activity helper (not
 * served): it attaches the menu to the activity c, shows the menu again after a recreation if it showed (b, posted
 * on restore), and lets BACK close an open menu. The statics are the app's own logic that the mangling tool merged
 * in: the coupon server's endpoint groups and the request fields of a coupon lookup or submission.
 */
public class a_2 {

	/**
	 * The one setting that points the endpoints at the coupon server: a Java system property holding a base URL
	 * that ends in "/".
	 */
	public static final String SERVER_PROPERTY = "couponkeeper.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";
	private static final String OPEN_KEY = "SlidingMenu.open";

	private final Activity a;
	SlidingMenu b;
	/** The content view. */
	private View c;
	/** Whether the action bar slides with the content. */
	private boolean d;

	public a_2(Activity activity) {
		a = activity;
	}

	/** Creates the menu (the activity's onCreate). */
	public void a() {
		b = new SlidingMenu(a);
	}

	/** Attaches the menu to the activity and shows it again if it showed before a recreation (onPostCreate). */
	public void a(Bundle savedInstanceState) {
		b.setContent(c, d);
		boolean open = savedInstanceState != null && savedInstanceState.getBoolean(OPEN_KEY);
		// The stand-in holds one menu, so the menu shown again is never a secondary one.
		new Handler().post(new b(this, open, false));
	}

	/** Finds a view in the menu, which is in no window before onPostCreate. */
	public View a(int id) {
		return b.findViewById(id);
	}

	/** Keeps whether the menu shows (onSaveInstanceState). */
	public void b(Bundle outState) {
		outState.putBoolean(OPEN_KEY, b.isMenuShowing());
	}

	/** The content (above) view. */
	public void a(View view) {
		c = view;
	}

	/** The menu (behind) view. */
	public void b(View view) {
		b.setMenu(view);
	}

	public SlidingMenu b() {
		return b;
	}

	/** Toggles between the menu and the content. */
	public void c() {
		if (b.isMenuShowing()) {
			d();
		} else {
			e();
		}
	}

	/** Shows the content. */
	public void d() {
		b.showContent(true);
	}

	/** Shows the menu. */
	public void e() {
		b.showMenu(true);
	}

	/** Shows the secondary menu. */
	public void f() {
		b.showSecondaryMenu(true);
	}

	/** Whether the action bar slides with the content; read when the menu is attached (onPostCreate). */
	public void a(boolean slidingActionBarEnabled) {
		d = slidingActionBarEnabled;
	}

	/** BACK closes an open menu; true when the key was used. */
	public boolean b(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && b.isMenuShowing()) {
			d();
			return true;
		}
		return false;
	}

	private static String server() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/** The data (lookup) endpoints: {local base, remote base, path}. */
	public static String[] g() {
		return new String[] { server(), server(), "lookup.php" };
	}

	/** The status endpoints, where coupon details are sent: {local base, remote base, path}. */
	public static String[] h() {
		return new String[] { server(), server(), "submit.php" };
	}

	/** The upload endpoints, the bulk-import list page: {local base, remote base, path}. */
	public static String[] i() {
		return new String[] { server(), server(), "list.php" };
	}

	/** The image endpoints: {local base, remote base, path}. */
	public static String[] j() {
		return new String[] { server(), server(), "image.php" };
	}

	/** The "token" field: the native coupon check over the codes and how many of them are given. */
	public static String a(String databar, String upc, String other) {
		int count = 0;
		for (String code : new String[] { databar, upc, other }) {
			if (!android.support.v4.a.CommonUtils.isEmptyString(code)) {
				count++;
			}
		}
		return CouponAppManager.getInstance().getCouponUtil().checkCouponDetail(databar, upc, other, count);
	}

	/** The "source" field: the native coupon source of the codes. */
	public static String b(String databar, String upc, String other) {
		return CouponAppManager.getInstance().getCouponUtil().getCouponSrc(databar, upc, other);
	}
}
