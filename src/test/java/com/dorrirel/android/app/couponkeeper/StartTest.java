package com.dorrirel.android.app.couponkeeper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrirel.android.app.couponkeeper.ui.CouponListFragment;
import com.dorrirel.android.app.couponkeeper.ui.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void opensOnTheActiveListWithTheSideMenu() {
		AppDriver app = AppDriver.start();
		assertTrue(app.screen() instanceof CouponListFragment);
		assertTrue(app.screenText(), app.screenText().contains("Active(0)"));
		assertFalse(app.activity.a().h());
		assertTrue(app.activity.getSupportActionBar().isShowing());

		app.menu("Settings");
		assertTrue(app.screen() instanceof SettingsFragment);
		assertFalse(app.activity.a().h());
	}
}
