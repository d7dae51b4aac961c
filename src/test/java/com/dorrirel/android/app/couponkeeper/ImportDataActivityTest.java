package com.dorrirel.android.app.couponkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.ui.DataManagementTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportDataActivityTest {

	/** Another app hands a file over as data of this type; the handler the system picks is started. */
	static ImportDataActivity open(Uri file, String type) {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, type);
		// The manifest must route this VIEW Intent to ImportDataActivity, so the intent filter is
		// tested too.
		assertEquals(ImportDataActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ImportDataActivity importer = Robolectric.buildActivity(ImportDataActivity.class, view).setup().get();
		AppDriver.idle();
		// The prompt names the file by the last segment of its Uri.
		assertEquals("Import coupons | Import the coupons in " + file.getLastPathSegment() + "? | Cancel | OK | ",
				DataManagementTest.dialogText());
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		return importer;
	}

	/** A mail app hands its attachment over as content. */
	static ImportDataActivity open(String type, InputStream file) {
		// The content resolver only needs this Uri to be registered.
		Uri attachment = Uri.parse("content://mail.example/attachments/CouponExport.ck2s");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(attachment, file);
		return open(attachment, type);
	}

	/** The full version e-mails its backup of Bread and Soap (with pictures), then all data is deleted. */
	static Intent emailedBackup() throws ReflectiveOperationException {
		AppDriver.start();
		AppDriver app = DataManagementTest.buyFullVersion();
		app.addCoupon("Bread", "0.75", true);
		app.addCoupon("Soap", "2.00", true);
		DataManagementTest.dataManagement(app);
		// The export must come before the delete, and the mail Intent carries the backup file as
		// EXTRA_STREAM.
		app.click(R.id.setting_data_management_export_email_all_with_image_btn);
		Intent mail = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Deleting everything means the count of 2 proves that both coupons came back from the
		// import.
		app.click(R.id.setting_data_management_delete_all_btn);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		return mail;
	}

	@Test
	public void importsTheBackupThatTheAppEmailed() throws Exception {
		Intent mail = emailedBackup();
		ImportDataActivity importer = open(mail.getType(),
				new FileInputStream(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals("Import complete | 2 coupons were imported. | OK | ", DataManagementTest.dialogText());
		assertEquals(2, DatabaseHelper.getInstance(null).getCouponWithImageCount());
		ListView list = importer.getCurrentFragment().getView().findViewById(android.R.id.list);
		// Row 1 of the imported list is Soap.
		assertTrue(AppDriver.rows(list).toString(), AppDriver.rows(list).get(1).startsWith("Soap | "));
	}

	@Test
	public void aBackupHandedOverAsAFileIsImportedAndTheFileStaysWithTheOtherApp() throws Exception {
		Intent mail = emailedBackup();
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "My Coupons.ck2s");
		file.getParentFile().mkdirs();
		Files.copy(Paths.get(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()), file.toPath());
		open(Uri.fromFile(file), mail.getType());
		assertEquals("Import complete | 2 coupons were imported. | OK | ", DataManagementTest.dialogText());
		// The import reads the file and leaves it where the other app put it.
		assertTrue(file.exists());
	}

	@Test
	public void aFileThatIsNoBackupIsReportedAndNothingIsImported() {
		AppDriver.start();
		// Any bytes that are no backup will do, whatever type they are handed over as.
		open("application/zip", new ByteArrayInputStream("not a backup".getBytes()));
		assertTrue(DataManagementTest.dialogText(), DataManagementTest.dialogText().startsWith(
				"Import failed | The coupons could not be imported.\r\n"));
		// A failed import leaves the database empty.
		assertEquals(0, DatabaseHelper.getInstance(null).getCouponCount());
	}
}
