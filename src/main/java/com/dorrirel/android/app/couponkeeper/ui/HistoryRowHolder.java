/*
 * Holds one history row's three text views; it is stored as the row's tag so recycled rows skip
 * the lookups.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.widget.TextView;

final class HistoryRowHolder {
	 TextView dateText;
	 TextView valueText;
	 TextView countText;
}
