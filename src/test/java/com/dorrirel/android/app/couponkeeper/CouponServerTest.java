package com.dorrirel.android.app.couponkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.ui.DataManagementTest;
import com.dorrirel.android.app.couponkeeper.ui.FoundCouponFragment;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import couponserver.CouponServer;

import java.io.IOException;
import java.io.InputStream;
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

/**
 * Every WebView in these tests is shadowed by PostingWebView, so the app's posts are recorded and
 * not loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CouponServerTest.PostingWebView.class)
public class CouponServerTest {

	/** A coupon UPC-A, 5 43210 987 25 4 ($0.25 off), as the scanner reads it. */
	private static final String CODE = "0543210987254";
	/** The DataBar of ScanTest.dataBar(), as the scanner reads it. */
	private static final String DATABAR = "8110100123451234562751101233301231";

	private CouponServer server;

	@Before
	public void startServer() throws IOException {
		server = CouponServer.start();
		// Each scan needs a back camera, so one is registered before every test.
		new ScanTest().backCamera();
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
			// Posts are kept in order, so posts.get(0) is the app's first post.
			posts.add(new String[] { url, new String(body) });
		}
	}

	/** Scans a coupon barcode on the Add screen: the scanner that the app starts sees it in a camera frame. */
	private static void scan(AppDriver app, BitMatrix bars) {
		app.menu("Add Coupon");
		app.click(R.id.add_coupon_scan);
		// A dialog is answered only when the app shows one before scanning.
		if (AppDriver.dialog() != null) {
			AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		}
		ScanTest.scan(app, bars);
	}

	private static BitMatrix upc() throws WriterException {
		return ScanTest.upc(CODE.substring(1));
	}

	/** Another user has sent these details to the server. */
	private static void sent(String codes, String details) throws IOException {
		// The property holds the server's base URL, ending in a slash. The codes and the details
		// become one form, joined by "&".
		post(System.getProperty("couponkeeper.server") + "submit.php", codes + "&" + details);
	}

	private static String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes this a POST. The body is written before getInputStream sends the
		// request.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Opens the bulk import of the Add screen (the free version's preview is asked for first). */
	private static CouponBulkImportActivity openBulkImport(AppDriver app) {
		app.menu("Add Coupon");
		app.click(R.id.add_bulk_import);
		if (AppDriver.dialog() != null) {
			AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		}
		return (CouponBulkImportActivity) app.runStarted();
	}

	private static String message() {
		return ((TextView) AppDriver.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aCodeThatNobodySentKeepsTheValueItCarriesAndCountsAgainstTheFreeScans() throws Exception {
		AppDriver app = AppDriver.start();
		scan(app, upc());
		// The wait ends when the one scan has been counted, i.e. the lookup is done.
		AppDriver.waitFor(() -> CouponAppManager.getInstance().getHelper().getHashSeed() == 1);
		// Nobody sent this code, so $0.25 comes from the code itself (offer digits 25).
		assertTrue(app.screenText(), app.screenText().contains(CODE + " | New | $0.25 |"));
		assertTrue(app.screenText(), app.screenText().contains("$0.25 Off"));
	}

	@Test
	public void aScannedCouponSavedWithANameAndItsScanPictureComesBackFromTheServerOnACleanInstall() throws Exception {
		sent("upc=" + CODE + "&databar=&othercode=", "cpnvalue=25");
		AppDriver app = AppDriver.start();
		scan(app, upc());
		assertEquals(224, ScanTest.width(app.view(R.id.coupon_detail_edit_icon)));
		app.type(R.id.coupon_detail_edit_name, "Soup 25c off");
		app.click(R.id.couponEditSaveBtn);
		// The wait ends when the photo has been uploaded. Saving sends both the name and the scan
		// picture.
		AppDriver.waitFor(() -> server.photo("", CODE, "") != null);
		assertEquals("Soup 25c off", server.coupon("", CODE, "").get("cpnname"));
		assertTrue(server.photo("", CODE, "").length > 0);

		Context context = app.activity.getApplicationContext();
		// A clean install: database and default preferences are deleted and the singletons are
		// dropped, so the name can come back only from the server.
		context.deleteDatabase("couponkeeper.db");
		context.deleteSharedPreferences(context.getPackageName() + "_preferences");
		AppDriver clean = AppDriver.restart();
		scan(clean, upc());
		AppDriver.waitFor(() -> ((TextView) clean.view(R.id.coupon_detail_edit_name)).getText().toString().equals("Soup 25c off"));
	}

	@Test
	public void withTheServerStoppedTheLookupAndTheImportShowTheAppsMessages() throws Exception {
		String download = System.getProperty("couponkeeper.server") + "download.php";
		// The URL is read before the server stops. With the server stopped, every lookup and
		// download fails.
		server.stop();
		AppDriver.start();
		AppDriver app = DataManagementTest.buyFullVersion();
		scan(app, upc());
		AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Could not retrieve the coupon details"));
		app.type(R.id.coupon_detail_edit_name, "Bread");
		app.click(R.id.couponEditSaveBtn);
		app.menu("Active Coupons");
		assertTrue(app.screenText(), app.screenText().contains("Active(1)"));

		// A download that the page offered fails: the error comes back to the Add screen, which mails a report.
		CouponBulkImportActivity bulk = openBulkImport(app);
		// The listener is called directly with the download URL. The stopped server makes the
		// download fail.
		Shadow.<PostingWebView>extract(bulk.webView).getDownloadListener().onDownloadStart(download, "", "", "", 0);
		AppDriver.waitFor(bulk::isFinishing);
		app.returnFrom(bulk);
		assertTrue(message(), message().contains("ERR 10050 - Connection Error."));
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		// The app starts a chooser; the mail Intent travels inside it as EXTRA_INTENT.
		Intent mail = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Error Detail: \r\njava.lang.Exception: ERR 10050"));
	}

	@Test
	public void theUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() {
		// The first field is compared with the app's version 134 (the g=134 of the preview post).
		// An equal version offers nothing, and 135 does.
		server.release("134|100|Same version");
		AppDriver.start();
		// This waits until the server has had the version check, a request without parameters. The
		// extra idle gives a dialog the chance to show.
		AppDriver.waitFor(() -> server.received().contains(Collections.emptyMap()));
		AppDriver.idle();
		assertNull(AppDriver.dialog());

		server.release("135|100|Fresh coupons");
		AppDriver.restart();
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		// The third field of the release line becomes the dialog's message.
		assertEquals("Fresh coupons", message());
	}

	@Test
	public void theFreeVersionsPreviewListsTheServersCouponsWithoutTheDownload() throws IOException {
		sent("upc=&databar=&othercode=Soup", "cpnname=Soup&cpnvalue=50");
		AppDriver app = AppDriver.start();
		String[] post = Shadow.<PostingWebView>extract(openBulkImport(app).webView).posts.get(0);
		assertTrue(post[0], post[0].endsWith("/listView.php"));
		// Every field is fixed except d, which holds any two digits.
		assertTrue(post[1], post[1].matches("a=1&b=13&c=271&d=\\d\\d&e=0&f=102&g=134"));
		String page = post(post[0], post[1]);
		// The free preview lists the coupon's name with no link to download.
		assertTrue(page, page.contains("<li>Soup</li>") && !page.contains("href"));
	}

	@Test
	public void aBulkImportOfTheServersFileOfThreeCouponsAddsThemAndADataBarIsFoundByItsScan() throws Exception {
		// The full version, bought as a buyer does (the store's record by the test's own call) while the hidden hosts
		// can't be reached; then the stand-in answers for them again.
		String proxy = System.getProperty("http.proxyPort");
		// The proxy port is pointed at 9 only while buying, then restored, so the server is
		// reachable again for the import.
		System.setProperty("http.proxyPort", "9");
		AppDriver.start();
		AppDriver app = DataManagementTest.buyFullVersion();
		System.setProperty("http.proxyPort", proxy);
		sent("upc=&databar=" + DATABAR + "&othercode=", "cpnname=Milk&cpnvalue=75&cpnexp=2030-12-31");
		for (String name : new String[] { "Soup", "Bread" }) {
			sent("upc=&databar=&othercode=" + name, "cpnname=" + name + "&cpnvalue=50&cpnexp=2030-01-31");
		}
		CouponBulkImportActivity bulk = openBulkImport(app);
		PostingWebView web = Shadow.extract(bulk.webView);

		// The first server does not answer in time: the app posts again, to the other server.
		web.getWebViewClient().onPageStarted(bulk.webView, web.posts.get(0)[0], null);
		// Moving the main looper's clock 31 seconds past the first page's start makes the app post
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(2, web.posts.size());
		String[] post = web.posts.get(1);
		web.getWebViewClient().onPageStarted(bulk.webView, post[0], null);
		String page = post(post[0], post[1]);
		web.getWebViewClient().onPageFinished(bulk.webView, post[0]);
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// The link is resolved against the page's URL, since the href may be relative.
		web.getDownloadListener().onDownloadStart(new URL(new URL(post[0]), link.group(1)).toString(), "", "", "", 0);
		AppDriver.waitFor(bulk::isFinishing);

		app.returnFrom(bulk);
		// Three coupons: Milk with its DataBar, plus Soup and Bread.
		assertEquals("3 coupons were imported.", message());
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);
		app.menu("Active Coupons");
		assertTrue(app.screenText(), app.screenText().contains("Active(3)"));

		scan(app, ScanTest.dataBar());
		assertTrue(app.screen() instanceof FoundCouponFragment);
		// The DataBar scan finds Milk, whose 2030-12-31 expiry is shown as 12/31/2030.
		assertTrue(app.screenText(), app.screenText().contains("Milk | Expires: 12/31/2030 |"));
	}
}
