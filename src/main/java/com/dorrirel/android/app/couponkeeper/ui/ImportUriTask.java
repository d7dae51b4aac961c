/*
 * Imports coupons from a URI on a background thread and reports the result to the import fragment.
 * Only the first URI is read. Content URIs are opened through the content resolver, and any other
 * URI is opened as a file by its path. The imported count is written into the fragment's
 * importedCount. The task returns null on success or an error message. onPostExecute always calls
 * importFinished first, then shows either the bottom ad or the error.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.common.ErrorMessages;
import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

import java.io.FileInputStream;
import java.io.InputStream;

final class ImportUriTask extends AsyncTask
{

	ImportUriTask(ImportFragment importFragment)
	{
		super();
		owner = importFragment;
	}

	protected final String importInBackground(Uri... uris)
	{
		String errorMessage = null;
		InputStream stream = null;

		try
		{
			Uri uri = uris[0];
			if ("content".equals(uri.getScheme()))
			{
				stream = owner.getActivity().getContentResolver().openInputStream(uri);
				owner.importedCount = CouponImportExport.getInstance().importStream(stream);
				// This return still runs the finally block, which closes the stream.
				return errorMessage;
			}

			String path = uri.getPath();
			if (path == null)
			{
				errorMessage = ErrorMessages.importFileNotFoundError;
				return errorMessage;
			}

			// The file stays where the other app keeps it, so it is read, not imported (and deleted) by path.
			stream = new FileInputStream(path);
			owner.importedCount = CouponImportExport.getInstance().importStream(stream);
		} catch (Exception e)
		{
			e.printStackTrace();
			errorMessage = e.getMessage();
			// When isEmptyString rejects the message, toString at least names the exception class.
			if (android.support.v4.a.CommonUtils.isEmptyString(errorMessage))
			{
				errorMessage = e.toString();
			}
		} finally
		{
			// Close errors are ignored so they don't hide the result.
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (Exception e)
				{
				}
			}
		}

		return errorMessage;
	}

	protected final Object doInBackground(Object... uris)
	{
		return importInBackground((Uri[]) uris);
	}

	protected final void onImportDone(String errorMessage)
	{
		owner.importFinished();
		if (android.support.v4.a.CommonUtils.isEmptyString(errorMessage))
		{
			owner.showBottomAd();
			return;
		} else
		{
			owner.showImportError(errorMessage);
			return;
		}
	}

	protected final void onPostExecute(Object result)
	{
		onImportDone((String) result);
	}

	final ImportFragment owner;
}
