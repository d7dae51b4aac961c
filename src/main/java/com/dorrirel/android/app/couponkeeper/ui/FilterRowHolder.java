/*
 * Cached row views; checkbox stays null for header rows.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.widget.RadioButton;
import android.widget.TextView;

final class FilterRowHolder {
    TextView text;
    RadioButton checkbox;
}
