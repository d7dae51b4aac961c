/*
 * Cached views of one list row, stored in the row's tag.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class SourceRowHolder {
    TextView nameView;
    ImageView editButton;
    ImageView deleteButton;
}
