/*
 * Static helpers for the coupon app. They build a default settings record, convert between stored
 * date and time strings ("yyyy-MM-dd", "HH:mm", "yyyy-MM-dd HH:mm:ss") and US month/day/year
 * display text, format cent amounts, and decide whether a coupon still counts as active for
 * alerts. They also fill coupon records from scanned codes and make random numeric codes. Stored
 * dates may hold the marker "9999-99-99", which display methods show as "Never" or "99/99/9999"
 * and fromDisplayDate turns back into the marker. isActiveCoupon and createCouponFromScan read
 * shared state through the CouponAppManager singleton, and createCouponFromScan calls
 * applyScannedData after filling value fields.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.support.v4.a.CommonUtils;

import com.dorrirel.android.app.coupon.CouponCode;
import com.dorrirel.android.app.coupon.CouponCodeParser;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CouponUtils {

	/**
	 * Builds a fresh settings record with fixed defaults; nothing is persisted here, so the caller
	 * must save it.
	 */
	public static AppSettings createDefaultCoupon() {
		AppSettings settings = new AppSettings();

		settings.setVersionNumber(134);

		settings.setDeleteDayExp(AppSettings.NOT_SET);
		settings.setDeleteDayUse(AppSettings.NOT_SET);

		settings.setAlertDay(AppSettings.ALERT_ONE_DAY);
		settings.setAlertTime("12:00");
		settings.setAlertFavorite(AppSettings.FAVORITE_ANY);

		settings.setCacheDate(false);
		settings.setScanImage(true);
		settings.setContinuousScan(false);
		settings.setCacheQuantity(false);
		settings.setScanBeep(true);

		settings.setRateCount(0);
		settings.setRateDate(null);

		settings.setUpdateDate(null);

		settings.setActiveListSort(0);
		settings.setInactiveListSort(0);

		// Four fields are filled from SecureRandom, each folded into a small range with abs and
		// modulo; the coupon value is the modulo result times 10, so it is a multiple of 10.
		SecureRandom rand = new SecureRandom();
		int version = Math.abs(rand.nextInt()) % 200 + 100;
		int value = Math.abs(rand.nextInt()) % 900 * 10;
		int oner = Math.abs(rand.nextInt()) % 432;
		int cents = Math.abs(rand.nextInt()) % 571;

		settings.setVersionControl(version);
		settings.setCouponValue(value);
		settings.setCheckSum(oner);
		settings.setInactiveDeleteCount(cents);
		
		// -1 for the color theme sets no specific theme.
		settings.setColorTheme(-1);

		return settings;
	}

	public static String getVersionLabel() {
		// Appends the JVM "os.version" system property in parentheses, so the label depends on the
		// device it runs on.
		return "CouponKeeper 1.3.4(" + System.getProperty("os.version")
				+ ")";
	}

	public static String formatDate(Date date) {
		return CommonUtils.getStringFromDate(date, "yyyy-MM-dd");
	}

	/**
	 * Zero-pads month and day to two digits but leaves the year as given, so (2000, 3, 7) gives
	 * "2000-03-07"; the month is used as passed, with no zero-based shift.
	 */
	public static String formatDateParts(int year, int month, int day) {
		StringBuilder line = new StringBuilder(10);
		line.append(year);
		line.append("-");
		if (month < 10) {
			line.append("0");
		}
		line.append(month);
		line.append("-");
		if (day < 10) {
			line.append("0");
		}
		line.append(day);

		return line.toString();
	}

	/**
	 * Zero-pads both fields, so (9, 5) gives "09:05", which parseTime and toDisplayTime can read
	 * back.
	 */
	public static String formatTime(int hour, int minutes) {
		StringBuilder line = new StringBuilder(5);

		if (hour < 10) {
			line.append("0");
		}
		line.append(hour);
		line.append(":");
		if (minutes < 10) {
			line.append("0");
		}
		line.append(minutes);

		return line.toString();
	}

	/**
	 * Returns {year, zero-based month, day} in Calendar's style, so a month part "03" becomes 2.
	 * Empty input, the marker or a string without exactly three dash parts falls back to today; a
	 * non-numeric part throws NumberFormatException.
	 */
	public static int[] parseDate(String dateStr) {
		int yearNo = 0;
		int monthNo = 0;
		int dayNo = 0;

		if (CommonUtils.isEmptyString(dateStr) || "9999-99-99".equals(dateStr)) {
			Calendar cal = Calendar.getInstance();
			yearNo = cal.get(Calendar.YEAR);
			monthNo = cal.get(Calendar.MONTH);
			dayNo = cal.get(Calendar.DAY_OF_MONTH);
		}
		else {
			String[] dateParts = dateStr.split("-");
			if (dateParts.length != 3) {
				Calendar cal = Calendar.getInstance();
				yearNo = cal.get(Calendar.YEAR);
				monthNo = cal.get(Calendar.MONTH);
				dayNo = cal.get(Calendar.DAY_OF_MONTH);
			}
			else {
				yearNo = Integer.valueOf(dateParts[0]);
				monthNo = Integer.valueOf(dateParts[1]) - 1;
				dayNo = Integer.valueOf(dateParts[2]);
			}
		}

		return new int[] { yearNo, monthNo, dayNo };
	}

	/**
	 * Returns {hour, minute}, so "12:00" gives {12, 0}. Empty input or a string without exactly
	 * one colon falls back to the current time.
	 */
	public static int[] parseTime(String timeStr) {
		int hourNo = 0;
		int minuteNo = 0;

		if (CommonUtils.isEmptyString(timeStr)) {
			Calendar cal = Calendar.getInstance();
			hourNo = cal.get(Calendar.HOUR_OF_DAY);
			minuteNo = cal.get(Calendar.MINUTE);
		}
		else {
			String[] timeParts = timeStr.split(":");
			if (timeParts.length != 2) {
				Calendar cal = Calendar.getInstance();
				hourNo = cal.get(Calendar.HOUR_OF_DAY);
				minuteNo = cal.get(Calendar.MINUTE);
			}
			else {
				hourNo = Integer.valueOf(timeParts[0]);
				minuteNo = Integer.valueOf(timeParts[1]);
			}
		}

		return new int[] { hourNo, minuteNo };
	}

	public static String formatDateTime(Date date) {
		return CommonUtils.getStringFromDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Never returns null: empty or unparsable input yields the current time. The pattern uses the
	 * default locale and the default lenient parsing.
	 */
	public static Date parseDateTime(String dateStr) {
		Date date = null;

		if (CommonUtils.isEmptyString(dateStr)) {
			date = new Date();
		}
		else {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
			}
			catch (Exception e) {
				date = new Date();
			}
		}

		return date;
	}

	public static String formatCentsInt(int cents) {
		return formatCents(cents);
	}

	/**
	 * Treats the last two digits as cents. For example 5 gives "$0.05", 45 gives "$0.45" and 12345
	 * gives "$123.45"; any negative amount shows as "$0.00".
	 */
	public static String formatCents(long cents) {
		String text = null;

		if (cents < 0) {
			text = "$0.00";
		}
		else {
			String line = String.valueOf(cents);
			if (line.length() < 2) {
				text = "$0.0" + line;
			}
			else if (line.length() < 3) {
				text = "$0." + line;
			}
			else {
				text = "$" + line.substring(0, line.length() - 2) + "." + line.substring(line.length() - 2);
			}
		}

		return text;
	}

	public static String toDisplayDate(String data) {
		String text = "";

		// Empty input gives an empty string rather than null.
		if (CommonUtils.isEmptyString(data)) {
			text = "";
		}
		else if (data.equals("9999-99-99")) {
			text = "Never";
		}
		else {
			// A "yyyy-MM-dd" string is reordered to "MM/dd/yyyy" by splitting on dashes; anything
			// that does not split into three parts is returned unchanged.
			String[] parts = data.split("-");
			if (parts.length == 3) {
				text = parts[1] + "/" + parts[2] + "/" + parts[0];
			}
			else {
				text = data;
			}
		}

		return text;
	}

	/**
	 * Same as toDisplayDate except the marker is shown as "99/99/9999", the form fromDisplayDate
	 * accepts back.
	 */
	public static String toDisplayDateMasked(String data) {
		String text = "";

		if (CommonUtils.isEmptyString(data)) {
			text = "";
		}
		else if (data.equals("9999-99-99")) {
			text = "99/99/9999";
		}
		else {
			String[] parts = data.split("-");
			if (parts.length == 3) {
				text = parts[1] + "/" + parts[2] + "/" + parts[0];
			}
			else {
				text = data;
			}
		}

		return text;
	}

	/**
	 * Inverse of toDisplayDateMasked: returns null for empty or unparsable input. SimpleDateFormat
	 * is lenient by default, so an out-of-range month such as 13 rolls into the next year instead
	 * of failing.
	 */
	public static String fromDisplayDate(String data) {
		String text = null;

		if (CommonUtils.isEmptyString(data)) {
			text = null;
		}
		else if (data.equals("99/99/9999")) {
			text = "9999-99-99";
		}
		else {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			try {
				Date date = formatter.parse(data);

				formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				text = formatter.format(date);
			}
			catch (ParseException e) {
				text = null;
			}
		}

		return text;
	}

	/**
	 * time may be null in 24-hour mode, where it is returned as is, but in 12-hour mode a null time
	 * throws on split.
	 */
	public static String toDisplayTime(String time, boolean is24Hour) {
		String text = time;

		// converts "HH:mm" to a 12-hour "h:mm AM/PM" label
		if (!is24Hour) {
			String[] parts = time.split(":");
			if (parts.length == 2) {
				int hourNo = Integer.valueOf(parts[0]);
				String minutes = parts[1];
				String hour = null;
				String amPm = null;
				// Hour 0 becomes "12 AM", 1 to 11 stay AM, 12 is "12 PM" and 13 to 23 drop 12, so
				// "13:05" gives "1:05 PM" and "00:30" gives "12:30 AM"; the minutes text is kept
				// as is.
				if (hourNo == 0) {
					hour = "12";
					amPm = "AM";
				}
				else if (hourNo < 12) {
					hour = "" + hourNo;
					amPm = "AM";
				}
				else if (hourNo == 12) {
					hour = "12";
					amPm = "PM";
				}
				else {
					hourNo -= 12;
					hour = "" + hourNo;
					amPm = "PM";
				}
				text = hour + ":" + minutes + " " + amPm;
			}
		}

		return text;
	}

	/**
	 * Expects the "yyyy-MM-dd HH:mm:ss" form from formatDateTime; the date part is reordered to
	 * month/day/year and the time part is kept unchanged.
	 */
	public static String toDisplayDateTime(String data) {
		String text = "";

		if (CommonUtils.isEmptyString(data)) {
			text = "";
		}
		else {
			String[] parts = data.split(" ");
			if (parts.length == 2) {
				String[] sections = parts[0].split("-");
				if (sections.length == 3) {
					text = sections[1] + "/" + sections[2] + "/" + sections[0];
					text = text + " " + parts[1];
				}
				else {
					text = data;
				}
			}
			else {
				text = data;
			}
		}

		return text;
	}

	/**
	 * Like toDisplayDateTime but drops the time part; input that is not exactly date, space, time
	 * is returned unchanged.
	 */
	public static String toDisplayDateNoTime(String data) {
		String text = "";

		if (CommonUtils.isEmptyString(data)) {
			text = "";
		}
		else {
			String[] parts = data.split(" ");
			if (parts.length == 2) {
				String[] sections = parts[0].split("-");
				if (sections.length == 3) {
					text = sections[1] + "/" + sections[2] + "/" + sections[0];
				}
				else {
					text = data;
				}
			}
			else {
				text = data;
			}
		}

		return text;
	}

	/**
	 * Offset is in days from today, so -1 gives yesterday; Calendar.add carries across month and
	 * year ends.
	 */
	public static String formatDateOffset(int offset) {
		Date date = null;

		if (offset == 0) {
			date = new Date();
		}
		else {
			date = (Date) (new Date()).clone();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, offset);
			date = calendar.getTime();
		}

		return formatDate(date);
	}

	public static boolean isActiveCoupon(CouponBO coupon) {
		boolean active = true;

		if (coupon == null) {
			active = false;
		}
		else if (CouponAppManager.getInstance().getSettings().getAlertDay() == AppSettings.ALERT_NEVER) {
			active = false;
		}
		else if (coupon.isUsedFlag()) {
			active = false;
		}
		else {
			// check for expired coupon
			String exp = coupon.getExpirationDate();
			// The lexical compare works because both sides are zero-padded "yyyy-MM-dd". A coupon
			// expiring today is still active, and the "9999-99-99" marker sorts after every real
			// date, so such a coupon never expires here.
			if (CommonUtils.isEmptyString(exp) || (exp.compareTo(formatDateOffset(0)) < 0)) {
				active = false;
			}
			else {
				// A coupon stays active only when its favorite level is at least the level set for
				// alerts.
				int favoriteLevel = CouponAppManager.getInstance().getSettings().getAlertFavorite();
				int couponLevel = coupon.getFavoriteLevel();
				if (couponLevel < favoriteLevel) {
					active = false;
				}
			}
		}

		return active;
	}

	/**
	 * Only one source is used, in the order databar, then UPC, then other text.
	 */
	public static void applyScannedData(CouponBO coupon, String databar, String upc, String other) {
		if (coupon == null) {
			// nothing to apply
		}
		else if (!CommonUtils.isEmptyString(databar)) {
			CouponCodeParser parser = new CouponCodeParser(databar);
			// An invalid databar is still stored raw, but no manufacturer, offer or family ids are
			// set from it.
			if (parser.isInvalid()) {
				coupon.setCouponDatabar(databar);
			}
			else {
				coupon.setCouponDatabar(databar);
				coupon.setMfrId(parser.getManufacturerId());
				coupon.setOfferId(parser.getOfferId());
				coupon.setFamilyId(parser.getFamilyCode());

				coupon.setMfrId2(parser.getSecondManufacturerId());
				coupon.setFamilyId2(parser.getSecondFamilyCode());

				coupon.setMfrId3(parser.getThirdManufacturerId());
				coupon.setFamilyId3(parser.getThirdFamilyCode());
			}
		}
		else if (!CommonUtils.isEmptyString(upc)) {
			CouponCode couponCode = new CouponCode(upc);
			coupon.setCouponUpc(upc);
			coupon.setMfrId(couponCode.getManufacturer());
			coupon.setFamilyId(couponCode.getProductCode());
		}
		else if (!CommonUtils.isEmptyString(other)) {
			coupon.setCouponOther(other);
		}
	}

	public static CouponBO createCouponFromScan(String databar, String upc, String other) {
		CouponBO bo = new CouponBO();
		// Quantity comes from the app-wide default before any scanned data is applied.
		bo.setQuantity(CouponAppManager.getInstance().getDefaultQuantity());

		// Value, description and expiration come from the same source priority that
		// applyScannedData uses next, so identifiers and values always come from one code.
		if (!CommonUtils.isEmptyString(databar)) {
			CouponCodeParser parser = new CouponCodeParser(databar);
			bo.setCouponValue(parser.getValue());
			bo.setCouponDetail(parser.getDescription());
			bo.setExpirationDate(parser.getExpirationDate());
		}
		else if (!CommonUtils.isEmptyString(upc)) {
			CouponCode couponCode = new CouponCode(upc);
			bo.setCouponValue(couponCode.getValue());
			bo.setCouponDetail(couponCode.getDescription());
		}
		else if (!CommonUtils.isEmptyString(other)) {
			// Other text with this fixed prefix gets a fixed coupon name; any other text only gets
			// stored by applyScannedData.
			if (other.startsWith("9856")) {
				bo.setCouponName("Target");
			}
		}

		// Runs after the value fields are set so it adds the raw code and ids to the same record.
		CouponUtils.applyScannedData(bo, databar, upc, other);

		return bo;
	}

	public static String getCouponDisplayCode(CouponBO coupon) {
		String line = null;

		if (coupon != null) {
			String mfrId = coupon.getMfrId();
			String offerId = coupon.getOfferId();
			String upc = coupon.getCouponUpc();
			String other = coupon.getCouponOther();

			// Manufacturer and offer ids are used only when both are present; otherwise UPC, then
			// other text. Null is returned when none is set or the coupon is null.
			if (!CommonUtils.isEmptyString(mfrId) && !CommonUtils.isEmptyString(offerId)) {
				line = (mfrId + "-" + offerId);
			}
			else if (!CommonUtils.isEmptyString(upc)) {
				line = upc;
			}
			else if (!CommonUtils.isEmptyString(other)) {
				line = other;
			}
		}

		return line;
	}

	public static boolean isImageFile(String fileName) {
		boolean imageFile = false;
		if (!CommonUtils.isEmptyString(fileName)) {
			// Uppercasing with Locale.US keeps the check case-insensitive regardless of the device
			// locale.
			if (fileName.toUpperCase(Locale.US).endsWith(".JPG") || fileName.toUpperCase(Locale.US).endsWith(".PNG")) {
				imageFile = true;
			}
		}
		return imageFile;
	}

	public static String generateCardNumber() {
		SecureRandom rand = new SecureRandom();

		// n is 0 to 32767 and r is 0 to 3071, neither padded, so the length of the result varies.
		int n = rand.nextInt(32768);
		int r = rand.nextInt(3072);

		StringBuilder builder = new StringBuilder();
		builder.append("8110");
		builder.append(n);
		builder.append("0");
		builder.append(r);

		return builder.toString();
	}

	public static String generateShortCode() {
		SecureRandom rand = new SecureRandom();

		int n = rand.nextInt(32768);
		int r = rand.nextInt(2048);

		StringBuilder builder = new StringBuilder();
		builder.append(n);
		builder.append("0");
		builder.append(r);

		return builder.toString();
	}

	public static int[] generateNumberPair() {
		int[] results = new int[2];

		SecureRandom rand = new SecureRandom();
		// n is 2000 to 3999, so r is 6000 to 7999 and the pair always sums to 9999; complement
		// recovers either member from the other.
		int n = rand.nextInt(2000) + 2000;
		int r = 9999 - n;

		results[0] = n;
		results[1] = r;

		return results;
	}

	public static int complement(int n) {
		int r = 9999 - n;
		return r;
	}

	public static String encodeChars(String value) {
		StringBuilder builder = new StringBuilder();

		// maps each character c to 168 - c; applying it twice restores the input
		for (int pos = 0; pos < value.length(); ++pos) {
			char oldChar = value.charAt(pos);
			char newChar = (char) (128 - (int) oldChar + 40);
			builder.append(newChar);
		}

		return builder.toString();
	}
}
