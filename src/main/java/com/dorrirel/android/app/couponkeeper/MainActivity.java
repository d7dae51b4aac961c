/*
 * Main screen: a sliding-menu activity whose content frame shows the coupon list and whose behind
 * view holds MenuListFragment. onCreate opens the database and starts CouponAppManager, and
 * onDestroy closes the database and shuts the manager down. onResume checks the manager's
 * needs-refresh flag; when it is set, a new active-list fragment is swapped in and the menu
 * highlight is moved to match. currentFragment tracks the shown content: the showFragment methods
 * set it, onSaveInstanceState stores it, onKeyUp offers keys to it, and onCreate restores it.
 */
package com.dorrirel.android.app.couponkeeper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.Menu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.a.SlidingFragmentActivity;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.menu.MenuListFragment;
import com.dorrirel.android.app.couponkeeper.ui.CouponListFragment;
import com.dorrirel.android.app.couponkeeper.ui.NavigationHost;

public class MainActivity extends SlidingFragmentActivity{
	
	public static final String LOG_TAG = "SKS" + MainActivity.class.getName();	
	
	protected DatabaseHelper database;

    protected Fragment currentFragment;
    protected ListFragment menuFragment;    
    /**
     * Bundle key written in onSaveInstanceState and read in onCreate. Both must use the same
     * value.
     */
    private static String currentContentKey = "CURRENT_CONTENT";
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        database = DatabaseHelper.getInstance(this.getApplicationContext());
        database.openDatabase();
        
        CouponAppManager.getInstance().init(this.getApplicationContext());
        // init comes before onStartup, and onDestroy pairs them with onShutdown.
        CouponAppManager.getInstance().onStartup(this.getApplicationContext());
                
        FragmentManager fm = getSupportFragmentManager();
        
        setBehindContentView(R.layout.menu_frame);
        
        // A recreated activity gets its menu fragment back from the fragment manager. A new one is
        // added only when none is found in menu_frame.
        menuFragment = (ListFragment)fm.findFragmentById(R.id.menu_frame);
        if (menuFragment == null) {
        	FragmentTransaction ft = fm.beginTransaction();
        	menuFragment = new MenuListFragment();
        	ft.replace(R.id.menu_frame, menuFragment);
            ft.commit();
        }
                
        // Initialize the behind menu view
        SlidingMenu sm = this.getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.menu_shadow_width);
        sm.setShadowDrawable(R.drawable.menu_shadow);
        sm.setBehindOffsetRes(R.dimen.menu_sliding_width);
        sm.setFadeDegree(0.35f);
        
        // touch mode: margin
        sm.setTouchModeAbove(0);
        
        sm.setOnOpenListener(new MainMenuOpenListener(this));
        
        if (savedInstanceState != null) {
            // Null when nothing was saved under the key, which leads to a new list fragment below.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, currentContentKey);
        }
 
        // If currentFragment is null, it's not restoring from a previous state, we need to init it.
        if(currentFragment == null) {
            currentFragment = new CouponListFragment();
            // A retained instance survives configuration changes, keeping the query parameter set
            // on it.
            currentFragment.setRetainInstance(true);
        	
            CouponListQueryParameter queryParam = CouponListQueryParameter.newDefault();
        		// A query held by the manager is used unchanged, including its sort. Otherwise the
        		// default query gets its sort from the active-list setting.
        		if(CouponAppManager.getInstance().getListQuery() != null){
            		queryParam = CouponAppManager.getInstance().getListQuery();
            	}
        		else {
        			queryParam.setSortBy(CouponAppManager.getInstance().getSettings().getActiveListSort());
        		}
        	((CouponListFragment)currentFragment).setQueryParameter(queryParam);
        }
        setContentView(R.layout.content_frame);
        // As with the menu, a restored content fragment is already back in content_frame: replacing it
        // with itself would remove it and add it back without its container.
        if (!currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
        }
                
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Closes the database opened in onCreate, then shuts down the app manager, in the reverse
        // of the start-up order.
        if(database != null){
        	database.close();
        }
        
		CouponAppManager.getInstance().onShutdown();
    }    
    
    @Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Called only for configuration changes this activity handles itself. Re-reading the
		// offset resource applies the value for the new configuration, such as a different
		// orientation.
		getSlidingMenu().setBehindOffsetRes(R.dimen.menu_sliding_width);
	}
    
   @Override
    protected void onResume() {
        super.onResume();
       if(CouponAppManager.getInstance().isNeedsRefresh()){
           // The flag is cleared before the rebuild, so the next resume rebuilds again only if
           // something sets the flag anew.
           CouponAppManager.getInstance().setNeedsRefresh(false);

           CouponListFragment fragment = new CouponListFragment();
           CouponListQueryParameter queryParam = CouponListQueryParameter.newDefault();
           if(CouponAppManager.getInstance().getListQuery() != null){
        	   queryParam = CouponAppManager.getInstance().getListQuery();
           }
           else {
        		queryParam.setSortBy(CouponAppManager.getInstance().getSettings().getActiveListSort());
           }
           // The list type is forced to the active list even when the stored query is reused. That shared query
           // object is modified in place.
           queryParam.setListType(CouponListQueryParameter.LIST_TYPE_ACTIVE);
           fragment.setQueryParameter(queryParam);

           // After the swap, the menu is told that the active-list entry is selected, and its list
           // views are invalidated so the highlight is redrawn.
           showFragment(fragment);

           ((MenuListFragment)menuFragment).setSelectedPosition(MenuListFragment.POS_ACTIVE);
           ((MenuListFragment)menuFragment).getListView().invalidateViews();
       }
    }
       
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu, back and search keys are offered to a NavigationHost content fragment only
        // while the sliding menu is closed, and a true return consumes the key. With the menu open
        // every branch is skipped and the key gets the default handling, as all other keys do.
        if(keyCode == KeyEvent.KEYCODE_MENU
        	&& !getSlidingMenu().isMenuShowing()) {
        	if (currentFragment instanceof NavigationHost) {
                if (((NavigationHost) currentFragment).onMenuKey()) {
                    return true;
                }
            }
        }
        else
        if(keyCode == KeyEvent.KEYCODE_BACK
        	&& !getSlidingMenu().isMenuShowing()) {
        	if (currentFragment instanceof NavigationHost) {
                if (((NavigationHost) currentFragment).onBackKey()) {
                    return true;
                }
            }
        }
        else
        if(keyCode == KeyEvent.KEYCODE_SEARCH
        	&& !getSlidingMenu().isMenuShowing()) {
        	if (currentFragment instanceof NavigationHost) {
                if (((NavigationHost) currentFragment).onSearchKey()) {
                    return true;
                }
            }
        }
        
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	 
        // Returning true lets the inflated menu be shown.
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    
     
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs currentFragment to be in this fragment manager at save time.
        getSupportFragmentManager().putFragment(outState, currentContentKey, currentFragment);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // super runs first for every result. Only request code 1100 is also passed to
        // BillingManager.
        super.onActivityResult(requestCode, resultCode, data);
        // in-app billing upgrade request
        if (requestCode == 1100) {
        	BillingManager.getInstance().handleActivityResult(resultCode, data);
        }
    }
    
    /*
     * Public Methods
     */
    
     
    public void showFragment(Fragment fragment) {
    	// currentFragment is set first, so key handling sees the new fragment before the committed
    	// replace is applied.
    	currentFragment = fragment;
    	FragmentManager fm = getSupportFragmentManager();
    	fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
    	getSlidingMenu().showContent();
    }
    
    public void showFragmentSlideLeft(Fragment fragment) {
    	currentFragment = fragment;
    	// Uses the platform's slide animations, with the new fragment entering from the left.
    	getSupportFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.content_frame,
                fragment).commit();
    	getSlidingMenu().showContent();
    }
    
    public void showFragmentSlideRight(Fragment fragment) {
    	currentFragment = fragment;
    	// Uses the app's own animation resources, with the new fragment entering from the right.
    	getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left).replace(R.id.content_frame,
                fragment).commit();
    	getSlidingMenu().showContent();
    }
    
    public void showFragmentWithBackStack(Fragment fragment) {
    	currentFragment = fragment;
    	// The unnamed back-stack entry lets a back-stack pop undo this replace.
    	getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    	getSlidingMenu().showContent();
    }
    
    public Fragment getCurrentFragment() {
    	return currentFragment;
    }

    
    @Override
    public void showContent() {
		// Only closes the menu and leaves the content fragment unchanged.
		getSlidingMenu().showContent();		
	}
    
    public void hideKeyboard() {
		// Any failure is swallowed, so opening the menu never fails because of the keyboard.
		try {
			InputMethodManager inputManager = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);

			// check if no view has focus:
			if(getCurrentFocus() != null){
				// Flags 0 set no implicit-only restriction, so an explicitly shown keyboard is
				// hidden as well.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
		catch(Exception ex) {
		    // Ignore
		}
	}
    
}
