/*
 * Caches one row's title and buttons as its tag, so recycled rows skip findViewById.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryRowHolder
{

	CategoryRowHolder()
	{
		super();
	}

	TextView  titleView;
	ImageView editButton;
	ImageView deleteButton;
}
