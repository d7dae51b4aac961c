/*
 * Hosts the coupon import screen inside a sliding-menu layout: the behind view holds the
 * navigation menu, and the content frame holds an ImportFragment set up with the app's list query.
 * onCreate opens the database and starts the app manager, then restores or creates the menu and
 * content fragments. currentFragment is saved under one bundle key and read back under that key on
 * recreation. The showFragment methods swap the content and close the menu, and onKeyUp lets the
 * shown fragment consume the menu, back and search keys when it is a NavigationHost.
 */
package com.dorrirel.android.app.couponkeeper;

import android.content.Context;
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
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.menu.MenuListFragment;
import com.dorrirel.android.app.couponkeeper.ui.CouponListFragment;
import com.dorrirel.android.app.couponkeeper.ui.ImportFragment;
import com.dorrirel.android.app.couponkeeper.ui.NavigationHost;

public class ImportDataActivity extends SlidingFragmentActivity{
	
	public static final String LOG_TAG = "SKS" + ImportDataActivity.class.getName();	
	
	protected DatabaseHelper database;

    protected Fragment currentFragment;
    protected ListFragment menuFragment;    
    /**
     * Bundle key shared by onSaveInstanceState and onCreate. Both must use the same value, or the
     * content fragment is not found on recreation.
     */
    private static String currentContentKey = "CURRENT_CONTENT";
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        database = DatabaseHelper.getInstance(this.getApplicationContext());
        database.openDatabase();
        
        CouponAppManager.getInstance().init(this.getApplicationContext());
        // init runs before onStartup, and both run on every create, including recreation after a
        // configuration change.
        CouponAppManager.getInstance().onStartup(this.getApplicationContext());
                
        FragmentManager fm = getSupportFragmentManager();
        
        setBehindContentView(R.layout.menu_frame);
        
        // After recreation the fragment manager has already put the menu fragment back into
        // menu_frame, so a new one is created only when none is found there.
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
        
        // Opening the menu hides the soft keyboard through hideKeyboard.
        sm.setOnOpenListener(new ImportMenuOpenListener(this));
        
        if (savedInstanceState != null) {
            // This is null when nothing was saved under the key, and the code below then builds a
            // new fragment.
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, currentContentKey);
        }
 
        // If currentFragment is null, it's not restoring from a previous state, we need to init it.
        if(currentFragment == null) {
            // This replaces MainActivity's coupon list with the import screen, a CouponListFragment.
            currentFragment = new ImportFragment();
            // A retained instance survives configuration changes instead of being rebuilt, so the
            // query set below stays with it.
            currentFragment.setRetainInstance(true);
        	
            CouponListQueryParameter queryParam = CouponListQueryParameter.newDefault();
        	// A list query stored in the app manager is used as it is, with its own sort. Only the
        	// default query takes the active-list sort from the settings.
        	if(CouponAppManager.getInstance().getListQuery() != null){
        		queryParam = CouponAppManager.getInstance().getListQuery();
        	}
    		else { 
    			queryParam.setSortBy(CouponAppManager.getInstance().getSettings().getActiveListSort());
    		}
        	((CouponListFragment)currentFragment).setQueryParameter(queryParam);
        }
        setContentView(R.layout.content_frame);
        // As in MainActivity, a restored content fragment is already back in content_frame.
        if (!currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
        }
                
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }    
       
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While getSlidingMenu().isMenuShowing() is true, these keys go straight to the default handling. Otherwise a
        // NavigationHost fragment can consume MENU, BACK or SEARCH by returning true.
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
        
        // Reached for all other keys, for these three keys while the menu is open, and when the
        // fragment does not consume the key.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	 
        // Uses the same menu resource as MainActivity. Returning true lets the menu be shown.
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    
     
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs currentFragment to be in this fragment manager at save time. onCreate
        // reads it back under the same key.
        getSupportFragmentManager().putFragment(outState, currentContentKey, currentFragment);
    }
    
    /*
     * Public Methods
     */
    
    
     
    public void showFragment(Fragment fragment) {
    	// currentFragment is set before the transaction, so key handling and state saving see the
    	// new fragment at once, although commit applies the replace later on the main thread.
    	currentFragment = fragment;
    	FragmentManager fm = getSupportFragmentManager();
    	fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
    	// Closes the sliding menu so that the new content is visible.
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
    	// The replace is added to the back stack without a name, so popping the back stack undoes
    	// it.
    	getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    	getSlidingMenu().showContent();
    }
    
    public Fragment getCurrentFragment() {
    	return currentFragment;
    }
    
    
    @Override
    public void showContent() {
		// Only closes the menu. Unlike the showFragment methods, it leaves the content fragment
		// unchanged.
		getSlidingMenu().showContent();		
	}
    
    
    
    public void hideKeyboard() {
		// Any failure here is swallowed, so hiding the keyboard can never break the menu opening
		// that calls it.
		try {
			InputMethodManager inputManager = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);

			// check if no view has focus:
			if(getCurrentFocus() != null){
				// Flags 0 set no implicit-only restriction, so a keyboard that was shown
				// explicitly is hidden too.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
		catch(Exception ex) {
		    // Ignore
		}
	}
    
}
