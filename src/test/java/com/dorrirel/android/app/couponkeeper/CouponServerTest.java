package com.dorrirel.android.app.couponkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.barcode.BarcodeScanActivity;

import couponserver.CouponServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CouponServerTest.PostingWebView.class)
public class CouponServerTest {

	private static final String CODE = "512345678900";

	private CouponServer server;

	@Before
	public void startServer() throws IOException {
		server = CouponServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The host's WebView, which records the app's posts (the test plays the pages). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		final List<String[]> posts = new ArrayList<>();

		@Implementation
		protected void postUrl(String url, byte[] body) {
			posts.add(new String[] { url, new String(body) });
		}
	}

	/** Scans a UPC-A coupon code on the Add screen: the scanner keeps its frame where the app asked, and answers. */
	private static void scan(AppDriver app, String code) throws IOException {
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_scan);
		if (AppDriver.dialog() != null) {
			AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		}
		Intent scanner = app.nextStartedActivity();
		String frame = scanner.getStringExtra(BarcodeScanActivity.EXTRA_IMAGE_PATH);
		try (OutputStream out = new FileOutputStream(frame)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
		}
		app.controller.pause();
		shadowOf(app.activity).receiveResult(scanner, Activity.RESULT_OK, new Intent()
				.putExtra(BarcodeScanActivity.EXTRA_RESULT_TYPE, 2).putExtra(BarcodeScanActivity.EXTRA_RESULT_CODE, code)
				.putExtra(BarcodeScanActivity.EXTRA_RESULT_IMAGE, frame));
		app.controller.resume();
		AppDriver.idle();
	}


	private static String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Opens the bulk import of the Add screen in the full version (what a purchase unlocks). */
	private static CouponBulkImportActivity openBulkImport(AppDriver app) {
		CouponAppManager.getInstance().saveScreenSize();
		app.menu("Add Coupon");
		app.click(R.id.add_bulk_import);
		return (CouponBulkImportActivity) app.runStarted();
	}

	private static String message() {
		return ((TextView) AppDriver.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aScannedCouponSavedWithANameAndPhotoComesBackFromTheServerOnACleanInstall() throws IOException {
		AppDriver app = AppDriver.start();
		scan(app, CODE);
		app.type(R.id.coupon_detail_edit_name, "Soup 50c off");
		app.click(R.id.couponEditSaveBtn);
		AppDriver.waitFor(() -> server.coupon("", CODE, "") != null);
		assertEquals("Soup 50c off", server.coupon("", CODE, "").get("cpnname"));
		assertTrue(server.photo("", CODE, "").length > 0);

		Context context = app.activity.getApplicationContext();
		context.deleteDatabase("couponkeeper.db");
		context.deleteSharedPreferences(context.getPackageName() + "_preferences");
		AppDriver clean = AppDriver.restart();
		scan(clean, CODE);
		AppDriver.waitFor(() -> ((TextView) clean.view(R.id.coupon_detail_edit_name)).getText().toString().equals("Soup 50c off"));
	}

	@Test
	public void withTheServerStoppedTheLookupAndTheImportShowTheAppsMessages() throws IOException {
		String download = System.getProperty("couponkeeper.server") + "download.php";
		server.stop();
		AppDriver app = AppDriver.start();
		scan(app, CODE);
		AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Could not retrieve the coupon details"));
		app.type(R.id.coupon_detail_edit_name, "Bread");
		app.click(R.id.couponEditSaveBtn);
		app.menu("Active Coupons");
		assertTrue(app.screenText(), app.screenText().contains("Active(1)"));

		// A download that the page offered fails: the error comes back to the Add screen, which mails a report.
		CouponBulkImportActivity bulk = openBulkImport(app);
		Shadow.<PostingWebView>extract(bulk.webView).getDownloadListener().onDownloadStart(download, "", "", "", 0);
		AppDriver.waitFor(bulk::isFinishing);
		app.returnFrom(bulk);
		assertTrue(message(), message().contains("ERR 10050 - Connection Error."));
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		Intent mail = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Error Detail: \r\njava.lang.Exception: ERR 10050"));
	}

	@Test
	public void theUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() {
		server.release("134|100|Same version");
		AppDriver.start();
		AppDriver.waitFor(() -> server.received().contains(Collections.emptyMap()));
		AppDriver.idle();
		assertNull(AppDriver.dialog());

		server.release("135|100|Fresh coupons");
		AppDriver.restart();
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		assertEquals("Fresh coupons", message());
	}

	@Test
	public void aBulkImportOfTheServersFileOfThreeCouponsAddsThem() throws IOException {
		for (String name : new String[] { "Soup", "Bread", "Milk" }) {
			post(System.getProperty("couponkeeper.server") + "submit.php",
					"upc=" + name + "&databar=&othercode=&cpnname=" + name + "&cpnvalue=50&cpnexp=2030-01-31");
		}
		AppDriver app = AppDriver.start();
		CouponBulkImportActivity bulk = openBulkImport(app);
		PostingWebView web = Shadow.extract(bulk.webView);

		// The first server does not answer in time: the app posts again, to the other server.
		web.getWebViewClient().onPageStarted(bulk.webView, web.posts.get(0)[0], null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(2, web.posts.size());
		String[] post = web.posts.get(1);
		web.getWebViewClient().onPageStarted(bulk.webView, post[0], null);
		String page = post(post[0], post[1]);
		web.getWebViewClient().onPageFinished(bulk.webView, post[0]);
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		web.getDownloadListener().onDownloadStart(new URL(new URL(post[0]), link.group(1)).toString(), "", "", "", 0);
		AppDriver.waitFor(bulk::isFinishing);

		app.returnFrom(bulk);
		assertEquals("3 coupons were imported.", message());
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		app.menu("Active Coupons");
		assertTrue(app.screenText(), app.screenText().contains("Active(3)"));
	}
}
