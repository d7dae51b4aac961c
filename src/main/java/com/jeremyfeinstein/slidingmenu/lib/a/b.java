package com.jeremyfeinstein.slidingmenu.lib.a;

/**
 * Runs one fixed open-or-close action on a.b, with the choice captured when it is built.
 */
final class b implements Runnable {

    private final boolean b;
    private final boolean c;
    private a_2 a;

    b(a_2 menu, boolean open, boolean animate) {
        this.a = menu;
        this.b = open;
        this.c = animate;
    }

    @Override
	public final void run() {
        // Opening uses a.b.b when animate is set, else a.b.a; closing ignores animate.
        if (b) {
            if (c) {
                a.b.showSecondaryMenu(false);
            } else {
            	a.b.showMenu(false);
            }
        } else {
        	a.b.showContent(false);
        }
    }
}
