package com.jeremyfeinstein.slidingmenu.lib.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Two things in one class. The helper part stands in for the sliding-menu library's activity helper (not served): it
 * attaches the menu to the SlidingFragmentActivity, shows the menu again after a recreation if it showed (MenuRestorer,
 * posted on restore), and lets BACK close an open menu. The statics are the app's own logic: the coupon server's
 * endpoint groups and the request fields of a coupon lookup or submission.
 */
public class SlidingActivityHelper {

	/**
	 * The one setting that points the endpoints at the coupon server: a Java system property holding a base URL
	 * that ends in "/".
	 */
	public static final String SERVER_PROPERTY = "couponkeeper.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";
	private static final String OPEN_KEY = "SlidingMenu.open";

	private final Activity activity;
	SlidingMenu slidingMenu;
	/** The content view. */
	private View viewAbove;
	/** Whether the action bar slides with the content. */
	private boolean slidingActionBarEnabled;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	/** Creates the menu (the activity's onCreate). */
	public void onCreate() {
		slidingMenu = new SlidingMenu(activity);
	}

	/** Attaches the menu to the activity and shows it again if it showed before a recreation (onPostCreate). */
	public void onPostCreate(Bundle savedInstanceState) {
		// viewAbove is whatever setContentView registered before this call; a content view set
		// later never reaches the menu.
		slidingMenu.setContent(viewAbove, slidingActionBarEnabled);
		// A first start has no saved state, so the menu starts closed.
		boolean open = savedInstanceState != null && savedInstanceState.getBoolean(OPEN_KEY);
		// The stand-in holds one menu, so the menu shown again is never a secondary one.
		new Handler().post(new MenuRestorer(this, open, false));
	}

	/** Finds a view in the menu, which is in no window before onPostCreate. */
	public View findViewById(int id) {
		return slidingMenu.findViewById(id);
	}

	/** Keeps whether the menu shows (onSaveInstanceState). */
	public void onSaveInstanceState(Bundle outState) {
		// Read back under OPEN_KEY in onPostCreate.
		outState.putBoolean(OPEN_KEY, slidingMenu.isMenuShowing());
	}

	/** The content (above) view. */
	public void registerAboveContentView(View view) {
		viewAbove = view;
	}

	/** The menu (behind) view. */
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Toggles between the menu and the content. */
	public void toggle() {
		if (slidingMenu.isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Shows the content. */
	public void showContent() {
		slidingMenu.showContent(true);
	}

	/** Shows the menu. */
	public void showMenu() {
		slidingMenu.showMenu(true);
	}

	/** Shows the secondary menu. */
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu(true);
	}

	/** Whether the action bar slides with the content; read when the menu is attached (onPostCreate). */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		this.slidingActionBarEnabled = slidingActionBarEnabled;
	}

	/** BACK closes an open menu; true when the key was used. */
	public boolean onKeyUp(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}

	private static String server() {
		// The property is read on every call, so setting it changes later URLs. Both base entries
		// always hold the same value.
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/** The data (lookup) endpoints: {local base, remote base, path}. */
	public static String[] getDataUrls() {
		// The base ends in "/", so base plus path makes the full URL, e.g. "<base>lookup.php".
		return new String[] { server(), server(), "lookup.php" };
	}

	/** The status endpoints, where coupon details are sent: {local base, remote base, path}. */
	public static String[] getStatusUrls() {
		return new String[] { server(), server(), "submit.php" };
	}

	/** The upload endpoints, the bulk-import list page: {local base, remote base, path}. */
	public static String[] getUploadUrls() {
		return new String[] { server(), server(), "list.php" };
	}

	/** The image endpoints: {local base, remote base, path}. */
	public static String[] getImageUrls() {
		return new String[] { server(), server(), "image.php" };
	}

	/** The "token" field: the native coupon check over the codes and how many of them are given. */
	public static String getCouponToken(String databar, String upc, String other) {
		// count is how many of the three codes are not empty, e.g. a databar and a upc with an
		// empty other give 2.
		int count = 0;
		for (String code : new String[] { databar, upc, other }) {
			if (!android.support.v4.a.CommonUtils.isEmptyString(code)) {
				count++;
			}
		}
		return CouponAppManager.getInstance().getCouponUtil().checkCouponDetail(databar, upc, other, count);
	}

	/** The "source" field: the native coupon source of the codes. */
	public static String getCouponSource(String databar, String upc, String other) {
		return CouponAppManager.getInstance().getCouponUtil().getCouponSrc(databar, upc, other);
	}
}
