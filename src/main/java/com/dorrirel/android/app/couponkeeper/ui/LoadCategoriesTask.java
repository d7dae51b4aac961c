/*
 * Reads the categories from DatabaseHelper on a background thread and hands the list to the
 * adapter's setItems when the task finishes. CategoryAdapter.reload starts it after clearing the
 * adapter, so setItems adds to an empty list.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

final class LoadCategoriesTask extends AsyncTask
{

	protected final Object doInBackground(Object... params)
	{
		return loadCategories((Void[]) params);
	}

	protected final void onPostExecute(Object result)
	{
		deliverResult((ArrayList) result);
	}

	LoadCategoriesTask(CategoryAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	protected final ArrayList loadCategories(Void params[])
	{
		return DatabaseHelper.getInstance(null).getCategories();
	}

	protected final void deliverResult(ArrayList categories)
	{
		adapter.setItems(categories);
	}

	final CategoryAdapter adapter;
}
