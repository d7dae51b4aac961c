package com.dorrirel.android.app.couponkeeper.ui;

/**
 * One selectable row: an integer value to match against and a label to show.
 */
final class FilterOption {
    public FilterOption(int i, String s) {
        value = i;
        label = s;
    }

    int value;
    String label;
}
