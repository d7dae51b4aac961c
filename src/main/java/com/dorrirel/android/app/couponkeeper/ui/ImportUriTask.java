package com.dorrirel.android.app.couponkeeper.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.common.ErrorMessages;
import com.dorrirel.android.app.couponkeeper.backup.CouponImportExport;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Imports coupons from a picked Uri in the background and returns an error message, or null on
 * success.
 */
final class ImportUriTask extends AsyncTask
{

	ImportUriTask(ImportFragment importFragment)
	{
		super();
		owner = importFragment;
	}

	protected final String importInBackground(Uri... uri)
	{
		String strMsg = null;
		InputStream stream = null;

		try
		{
			Uri uriFile = uri[0];
			// Content Uris cannot be opened by path, so they are read through the ContentResolver.
			if ("content".equals(uriFile.getScheme()))
			{
				stream = owner.getActivity().getContentResolver().openInputStream(uriFile);
				// The count is written from the background thread and read after onPostExecute.
				owner.importedCount = CouponImportExport.getInstance().importStream(stream);
				return strMsg;
			}

			String strPath = uriFile.getPath();
			if (strPath == null)
			{
				strMsg = ErrorMessages.importFileNotFoundError;
				return strMsg;
			}

			// The file stays where the other app keeps it, so it is read, not imported (and deleted) by path.
			stream = new FileInputStream(strPath);
			owner.importedCount = CouponImportExport.getInstance().importStream(stream);
		} catch (Exception e)
		{
			e.printStackTrace();
			strMsg = e.getMessage();
			// Some exceptions have no message; their toString still gives the user some text.
			if (android.support.v4.a.CommonUtils.isEmptyString(strMsg))
			{
				strMsg = e.toString();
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

		return strMsg;
	}

	protected final Object doInBackground(Object... uris)
	{
		return importInBackground((Uri[]) uris);
	}

	protected final void onImportDone(String strMsg)
	{
		owner.importFinished();
		// An empty or null message means success, so the ad is shown instead of an error.
		if (android.support.v4.a.CommonUtils.isEmptyString(strMsg))
		{
			owner.showBottomAd();
			return;
		} else
		{
			owner.showImportError(strMsg);
			return;
		}
	}

	protected final void onPostExecute(Object result)
	{
		onImportDone((String) result);
	}

	final ImportFragment owner;
}
