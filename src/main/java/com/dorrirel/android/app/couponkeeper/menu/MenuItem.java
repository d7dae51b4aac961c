/*
 * Plain data for one menu row: the display title, the icon drawable resource id, and the fragment
 * that created it.
 */
package com.dorrirel.android.app.couponkeeper.menu;

final class MenuItem {
	
	final MenuListFragment owner;
    public String title;
    public int iconResId;
    
    public MenuItem(MenuListFragment owner, String title, int iconResId) {
    	this.owner = owner;
        this.title = title;
        this.iconResId = iconResId;
    }

}
