package couponserver;

import au.com.bytecode.opencsv.CSVWriter;

import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's coupon server (not available here): one small HTTP server on loopback that keeps what the
 * app sends, in memory, and answers from that. Its paths are the app's endpoints
 * (SlidingActivityHelper.getDataUrls()..getImageUrls(), status.php):
 * submit.php keeps a coupon's details and photo under its codes; lookup.php answers them as the JSON that
 * CouponDetailRequest.applyLookupResult reads, with statusCode "1" (found, counted against the free scans) and
 * needImage "1" until a photo is kept, and a code that nobody sent with statusCode "0" (not found, counted) and the
 * value and detail that the app's own decoders read from the code; list.php is the full version's bulk-import page
 * offering download.php, the kept coupons as the backup zip that CouponImportExport.importStream reads, and
 * listView.php the free version's preview, without the download; image.php is the FAQ page; status.php answers the
 * release status "latest|lowest|message" that the maker published (release), empty until then.
 * It is also the HTTP proxy for the app's hidden hosts, whose requests it routes by their form fields and refuses:
 * the licence check (check_payload) gets "1", which LicenseChecker.applyResult files under the status that every
 * caller of isLicensed takes as limiting; the product pre-check (app_pk_name) knows the product and hands the
 * purchase on to the store with a payload made from the request ("OK|<payload>"); the purchase verification
 * (purchse_data) gets "NG|40031", a rejection code in the range that BillingManager.handleInventory takes as revoking
 * the full version, so nothing is paid. The checksum report and anything else is only kept.
 */
public class CouponServer {

	/** The FAQ page (image.php, CouponAppManager.getLocalImageUrl), questions and answers in the app's words. */
	private static final String FAQ = "<html><body><h3>Coupon Keeper FAQs</h3><dl>"
			+ "<dt>How do I add a coupon?</dt><dd>Open Add Coupon in the side menu and tap Scan Coupon Barcode, Enter Coupon"
			+ " Code or Add Coupon Manually. Fill in the name, value and expiration date, then save.</dd>"
			+ "<dt>What happens when I scan a coupon I already have?</dt><dd>The coupon is shown: Add 1 to Quantity, Edit"
			+ " This Coupon, or Add as a New Coupon.</dd>"
			+ "<dt>How do I find coupons for a product?</dt><dd>Search coupons by keyword on the list, or scan the UPC"
			+ " code of the product to list your coupons from its manufacturer.</dd>"
			+ "<dt>How do I use a coupon?</dt><dd>Open it and choose Mark as Used. The saving goes into the statistics;"
			+ " used and expired coupons move to Inactive Coupons.</dd>"
			+ "<dt>How do I keep my coupons safe?</dt><dd>In Settings, Data management, e-mail a backup or export to"
			+ " storage; open the backup file with Coupon Keeper to import it. Import and export are part of the full"
			+ " version.</dd>"
			+ "<dt>What does the full version add?</dt><dd>Unlimited scans, bulk import, import and export, more coupons"
			+ " and no ads. Tap Upgrade in the side menu.</dd></dl></body></html>";

	private final HttpServer server;
	/** The details sent to submit.php, by "databar|upc|othercode". */
	private final Map<String, Map<String, String>> coupons = new LinkedHashMap<String, Map<String, String>>();
	/** The photos sent with them (field cpnss), by the same key. */
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** Every form received, in order (the hidden hosts' ones too). */
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
	private String status = "";

	private CouponServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts the server on a free loopback port and points the app's endpoint setting and the JVM's HTTP proxy at it.
	 */
	public static CouponServer start() throws IOException {
		CouponServer stand = new CouponServer();
		String port = String.valueOf(stand.server.getAddress().getPort());
		System.setProperty(SlidingActivityHelper.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		return stand;
	}

	public void stop() {
		server.stop(0);
	}

	/** The maker publishes a release status, "latest version|lowest usable version|message". */
	public synchronized void release(String status) {
		this.status = status;
	}

	/** The details kept for these codes, or null. */
	public synchronized Map<String, String> coupon(String databar, String upc, String otherCode) {
		return coupons.get(databar + "|" + upc + "|" + otherCode);
	}

	public synchronized byte[] photo(String databar, String upc, String otherCode) {
		return photos.get(databar + "|" + upc + "|" + otherCode);
	}

	public synchronized List<Map<String, String>> received() {
		return new ArrayList<Map<String, String>>(received);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		byte[] photo = readForm(exchange, form);
		received.add(form);
		String path = exchange.getRequestURI().getPath();
		String key = form.get("databar") + "|" + form.get("upc") + "|" + form.get("othercode");
		String type = "text/plain";
		byte[] answer;
		if (form.containsKey("check_payload")) {
			answer = bytes("1");
		} else if (form.containsKey("app_pk_name")) {
			answer = bytes("OK|" + Integer.toHexString((form.get("app_pk_name") + form.get("app_prod_id")).hashCode())
					+ Integer.toHexString(received.size()));
		} else if (form.containsKey("purchse_data")) {
			answer = bytes("NG|40031");
		} else if (path.endsWith("/lookup.php")) {
			Map<String, String> kept = coupons.get(key);
			Map<String, String> json = new LinkedHashMap<String, String>();
			if (kept != null) {
				json.put("statusCode", "1");
				String[][] names = { { "name", "cpnname" }, { "value", "cpnvalue" }, { "detail", "cpndetail" },
						{ "category", "cpncategory" }, { "source", "cpnsource" }, { "sourceDate", "cpnsourcedate" },
						{ "expiration", "cpnexp" } };
				for (String[] name : names) {
					json.put(name[0], kept.get(name[1]));
				}
				json.put("needImage", photos.containsKey(key) ? "0" : "1");
			} else {
				// Nobody sent this code: not found, with the value and detail that the code itself carries.
				CouponBO decoded = CouponUtils.createCouponFromScan(form.get("databar"), form.get("upc"), form.get("othercode"));
				json.put("statusCode", "0");
				json.put("value", String.valueOf(decoded.getCouponValue()));
				json.put("detail", decoded.getCouponDetail());
			}
			answer = bytes(new Gson().toJson(json));
			type = "application/json";
		} else if (path.endsWith("/submit.php")) {
			coupons.put(key, form);
			if (photo != null) {
				photos.put(key, photo);
			}
			answer = new byte[0];
		} else if (path.toLowerCase().endsWith("/list.php") || path.toLowerCase().endsWith("/listview.php")) {
			StringBuilder page = new StringBuilder("<html><body><h3>Coupons</h3><ul>");
			for (Map<String, String> coupon : coupons.values()) {
				page.append("<li>").append(coupon.get("cpnname")).append("</li>");
			}
			page.append("</ul>");
			// Only the full version's list offers the download; the free version's view is a preview.
			if (path.toLowerCase().endsWith("/list.php")) {
				page.append("<a href=\"download.php\">Download ").append(coupons.size()).append(" coupons</a>");
			}
			answer = bytes(page.append("</body></html>").toString());
			type = "text/html";
		} else if (path.endsWith("/download.php")) {
			answer = backupZip();
			type = "application/zip";
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=coupons.zip");
		} else if (path.endsWith("/image.php")) {
			answer = bytes(FAQ);
			type = "text/html";
		} else if (path.endsWith("/status.php")) {
			answer = bytes(status);
		} else if (form.containsKey("md5")) {
			answer = new byte[0];
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	/** The kept coupons as a backup zip: Coupon.csv in the columns of CouponImportExport.exportZip. */
	private byte[] backupZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("Coupon.csv"));
		CSVWriter csv = new CSVWriter(new OutputStreamWriter(zip, StandardCharsets.UTF_8));
		csv.writeNext(new String[] { "Name", "Category", "Detail", "Favorite", "Expiry", "Used", "Picture",
				"Thumbnail", "Quantity", "Quantity2", "Value", "Source", "Barcode1", "Barcode2", "Barcode3", "Barcode4",
				"SourceDate", "Note", "usedDate", "Barcode5", "Barcode6", "Barcode7", "Barcode8", "Barcode9", "BarcodeA",
				"Other" });
		for (Map<String, String> c : coupons.values()) {
			String expiry = c.get("cpnexp");
			if (expiry != null && expiry.length() == 10) {
				// yyyy-MM-dd as the file shows it, MM/dd/yyyy
				expiry = expiry.substring(5, 7) + "/" + expiry.substring(8) + "/" + expiry.substring(0, 4);
			}
			// The ids that the app keeps for a scanned code, read from the code as the app reads it.
			CouponBO codes = new CouponBO();
			CouponUtils.applyScannedData(codes, c.get("databar"), c.get("upc"), c.get("othercode"));
			csv.writeNext(new String[] { c.get("cpnname"), c.get("cpncategory"), c.get("cpndetail"), "0", expiry, "N",
					"", "", "1", "0", c.get("cpnvalue"), c.get("cpnsource"), codes.getCouponDatabar(), codes.getCouponUpc(),
					codes.getCouponOther(), codes.getMfrId(), c.get("cpnsourcedate"), "", "", codes.getOfferId(),
					codes.getFamilyId(), codes.getMfrId2(), codes.getFamilyId2(), codes.getMfrId3(), codes.getFamilyId3(),
					"" });
		}
		csv.flush();
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Reads the query and the body, URL-encoded or multipart, into form; gives back the bytes of a file part (the
	 * photo), if any.
	 */
	private static byte[] readForm(HttpExchange exchange, Map<String, String> form) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + (type.startsWith("multipart") ? "" : body)).split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				form.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		byte[] file = null;
		if (type.startsWith("multipart")) {
			// Parts: headers, a blank line, the content; the body is read as ISO-8859-1, one char a byte.
			for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
				int start = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (start < 0 || name < 0 || name > start) {
					continue;
				}
				byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, start).contains("filename=")) {
					file = content;
				} else {
					form.put(part.substring(name + 6, part.indexOf('"', name + 6)), new String(content, StandardCharsets.UTF_8));
				}
			}
		}
		return file;
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
