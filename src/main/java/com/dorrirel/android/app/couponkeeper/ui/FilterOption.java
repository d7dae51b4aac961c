/*
 * One adapter row: the value a selection stores and its label.
 */
package com.dorrirel.android.app.couponkeeper.ui;

final class FilterOption {
    public FilterOption(int value, String label) {
        this.value = value;
        this.label = label;
    }

    int value;
    String label;
}
