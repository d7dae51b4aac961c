/*
 * Single-choice dialog handler that only records the tapped item's text in the fragment's
 * pendingFileName; which must index the array given at construction.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {
    ChoiceSelectListener(DataManagementFragment dataManagementFragment, String items[]) {
        owner = dataManagementFragment;
        choices = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.pendingFileName = choices[which];
    }

    final DataManagementFragment owner;
    private final String choices[];
}
