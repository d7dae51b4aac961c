package com.jeremyfeinstein.slidingmenu.lib.a;

/**
 * Runs one fixed open-or-close action on the helper's sliding menu, with the choice captured when it is built.
 */
final class MenuRestorer implements Runnable {

    /**
     * Both flags are fixed at construction, so a posted instance does the same thing whenever it
     * runs.
     */
    private final boolean open;
    private final boolean secondary;
    private SlidingActivityHelper helper;

    MenuRestorer(SlidingActivityHelper helper, boolean open, boolean secondary) {
        this.helper = helper;
        this.open = open;
        this.secondary = secondary;
    }

    @Override
	public final void run() {
        // Opening shows the secondary menu when secondary is set, else the menu; closing ignores secondary.
        if (open) {
            if (secondary) {
                // false shows the menu without animation, so a restored menu appears already in
                // place.
                helper.slidingMenu.showSecondaryMenu(false);
            } else {
            	helper.slidingMenu.showMenu(false);
            }
        } else {
        	helper.slidingMenu.showContent(false);
        }
    }
}
