package com.dorrirel.android.app.couponkeeper.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

/**
 * Loads categories off the main thread and hands them to the adapter once done.
 */
final class LoadCategoriesTask extends AsyncTask
{

	protected final Object doInBackground(Object... aobj)
	{
		return loadCategories((Void[]) aobj);
	}

	protected final void onPostExecute(Object obj)
	{
		deliverResult((ArrayList) obj);
	}

	LoadCategoriesTask(CategoryAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	protected final ArrayList loadCategories(Void avoid[])
	{
		// Passes a null context, so the helper instance must already have been created elsewhere.
		return DatabaseHelper.getInstance((Context) null).getCategories();
	}

	protected final void deliverResult(ArrayList arraylist)
	{
		// Runs on the main thread, where changing the adapter is allowed.
		adapter.setItems(arraylist);
	}

	final CategoryAdapter adapter;
}
