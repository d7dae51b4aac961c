/*
 * Turns a 12- or 13-digit coupon number into named fields, and checks such numbers with a separate
 * static test. The constructor left-pads the input to 13 characters, rebuilds the two static offer
 * tables, then cuts the padded string at fixed positions into manufacturer, product and offer
 * codes. The offer code is then looked up in both tables for a description and a value. isValid
 * needs neither the tables nor an instance; it checks length, prefix, digits and the trailing
 * check digit. The tables are static and start null, so parseFields can only run after initTables.
 */
package com.dorrirel.android.app.coupon;

import java.util.Hashtable;

public final class CouponCode {
	private String manufacturer;
	private String productCode;
	private String offerCode;
	private String description;
	/**
	 * Discount in hundredths of the currency unit, taken from discountValues: offer "03" ("$1.10
	 * Off") gives 110, and free-item, reserved and "00" offers give 0.
	 */
	private int value;
	
	/**
	 * The input left-padded with zeros to 13 characters; input of 13 or more characters is kept
	 * unchanged.
	 */
	private String code;
	
	/**
	 * Shared by all instances and null until the first construction; every constructor call
	 * replaces both tables with new ones.
	 */
	private static Hashtable descriptions = null;
	private static Hashtable discountValues = null;
	
	public CouponCode(String code) {
		this.code = code;
		if (code.length() < 13) {
			// The bound uses the parameter's length, which the loop never changes, so an
			// 11-character code gets exactly two zeros and a 12-character one gets one; a null
			// code throws at length().
			for (int i = 0; i < 13 - code.length(); i++) {
				this.code = "0" + this.code;
			}
		}
		// initTables must come first, because parseFields reads both tables, and before any
		// construction they are still null.
		initTables();
		parseFields();
	}
	
	/**
	 * Accepts, after trimming, either 12 characters starting with "5" or 13 starting with "05" or
	 * "99", all digits, with a matching last digit; null or empty input returns false before any
	 * trimming.
	 */
	public static boolean isValid(String code) {
		if (android.support.v4.a.CommonUtils.isEmptyString(code)) {
			return false;
		}
		code = code.trim();
		int length = code.length();
		
		if (length < 12 || length > 13)
			return false;
		boolean prefixValid = false;
		// A valid 12-character code starting with "5" becomes "05..." once the constructor adds
		// its single padding zero, which matches the 13-character rule.
		if (length == 12)
			prefixValid = code.startsWith("5");
		else
			prefixValid = code.startsWith("05") || code.startsWith("99");
		if (!prefixValid)
			return false;
		
		// Digits left of the check digit are weighted 3 and 1 alternately, starting from the right
		// Check if the code digits are 0-9
		int total = 0;
		boolean checkPass = true;
		// times counts positions leftwards from the check digit, so the digit just left of it gets
		// weight 3; for "512345678900" the weighted sum of the first eleven digits is
		// 0+9+24+7+18+5+12+3+6+1+15 = 100.
		for (int i = length - 2, times = 1; i >= 0; i--) {
			int ch = code.charAt(i);
			// 0x30 to 0x39 are the characters '0' to '9'; any other character ends the scan and
			// the code is rejected.
			if (ch < 0x0030 || ch > 0x0039) {
				checkPass = false;
				break;
			} else {
				if (((times++) % 2) != 0)
					total += 3 * (ch - 0x0030);
				else
					total += 1 * (ch - 0x0030);
			}
		}
		if (!checkPass)
			return false;
		
		// When total is a multiple of 10 this gives 10, which is mapped to 0; the total of 100
		// above yields check digit 0, so "512345678900" passes.
		int checkDigit = 10 - (total % 10);
		if (checkDigit == 10)
			checkDigit = 0;
		
		// The last character is not range-checked; a non-digit gives a value outside 0 to 9 and
		// never equals checkDigit.
		return (checkDigit == (code.charAt(length - 1) - 0x0030));
	}
	
	/**
	 * Cuts the 13-character form at fixed indexes: "0512345678900" gives manufacturer "12345",
	 * product "678" and offer "90", which maps to "$0.90 Off" and 90; the first two characters and
	 * the check digit are not stored in any field.
	 */
	private void parseFields() {
		manufacturer = code.substring(2, 7);
		productCode = code.substring(7, 10);
		offerCode = code.substring(10, 12);
		description = (String)descriptions.get(offerCode);
		// Every two-digit key from "00" to "99" has an entry, but a non-digit offer code gets null
		// and the unboxing throws NullPointerException.
		value = ((Integer)discountValues.get(offerCode)).intValue();
	}
	
	private void initTables() {
		// Populate the tables
    	 descriptions = new Hashtable(100);
    	 descriptions.put("01", "Free Merchandise");
    	 descriptions.put("02", "Buy 4 - Get 1 Free (same Product)");
    	 descriptions.put("03", "$1.10 Off");
    	 descriptions.put("04", "$1.35 Off");
    	 descriptions.put("05", "$1.40 Off");
    	 descriptions.put("06", "$1.60 Off");
    	 descriptions.put("07", "Buy 3 or More - Get $1.50 Off");
    	 descriptions.put("08", "Buy 2 or More - Get $3.00 Off");
    	 descriptions.put("09", "Buy 3 or More - Get $2.00 Off");
    	 descriptions.put("10", "$0.10 Off");
    	 descriptions.put("11", "$1.85 Off");
    	 descriptions.put("12", "$0.12 Off");
    	 descriptions.put("13", "Buy 4 or More - Get $1.00 Off");
    	 descriptions.put("14", "Buy 1 - Get 1 Free (same Product)");
    	 descriptions.put("15", "$0.15 Off");
    	 descriptions.put("16", "Buy 2 - Get 1 Free (same Product)");
    	 descriptions.put("17", "Reserved - Future Use");
    	 descriptions.put("18", "$2.60 Off");
    	 descriptions.put("19", "Buy 3 - Get 1 Free (same Product)");
    	 descriptions.put("20", "$0.20 Off");
    	 descriptions.put("21", "Buy 2 or More - Get $0.35 Off");
    	 descriptions.put("22", "Buy 2 or More - Get $0.40 Off");
    	 descriptions.put("23", "Buy 2 or More - Get $0.45 Off");
    	 descriptions.put("24", "Buy 2 - Get $0.50 Off");
    	 descriptions.put("25", "$0.25 Off");
    	 descriptions.put("26", "$2.85 Off");
    	 descriptions.put("27", "Reserved - Future Use");
    	 descriptions.put("28", "Buy 2 - Get $0.55 Off");
    	 descriptions.put("29", "$0.29 Off");
    	 descriptions.put("30", "$0.30 Off");
    	 descriptions.put("31", "Buy 2 or More - Get $0.60 Off");
    	 descriptions.put("32", "Buy 2 or More - Get $0.75 Off");
    	 descriptions.put("33", "Buy 2 - Get $1.00 Off");
    	 descriptions.put("34", "Buy 2 or More - Get $1.25 Off");
    	 descriptions.put("35", "$0.35 Off");
    	 descriptions.put("36", "Buy 2 or More - Get $1.50 Off");
    	 descriptions.put("37", "Buy 3 or More - Get $0.25 Off");
    	 descriptions.put("38", "Buy 3 or More - Get $0.30 Off");
    	 descriptions.put("39", "$0.39 Off");
    	 descriptions.put("40", "$0.40 Off");
    	 descriptions.put("41", "Buy 3 or More - Get $0.50 Off");
    	 descriptions.put("42", "Buy 3 or More - Get $1.00 Off");
    	 descriptions.put("43", "Buy 2 or More - Get $1.10 Off");
    	 descriptions.put("44", "Buy 2 or More - Get $1.35 Off");
    	 descriptions.put("45", "$0.45 Off");
    	 descriptions.put("46", "Buy 2 or More - Get $1.60 Off");
    	 descriptions.put("47", "Buy 2 or More - Get $1.75 Off");
    	 descriptions.put("48", "Buy 2 or More - Get $1.85 Off");
    	 descriptions.put("49", "$0.49 Off");
    	 descriptions.put("50", "$0.50 Off");
    	 descriptions.put("51", "Buy 2 or More - Get $2.00 Off");
    	 descriptions.put("52", "Buy 3 or More - Get $0.55 Off");
    	 descriptions.put("53", "Buy 2 or More - Get $0.10 Off");
    	 descriptions.put("54", "Buy 2 or More - Get $0.15 Off");
    	 descriptions.put("55", "$0.55 Off");
    	 descriptions.put("56", "Buy 2 or More - Get $0.20 Off");
    	 descriptions.put("57", "Buy 2 - Get $0.25 Off");
    	 descriptions.put("58", "Buy 2 - Get $0.30 Off");
    	 descriptions.put("59", "$0.59 Off");
    	 descriptions.put("60", "$0.60 Off");
    	 descriptions.put("61", "$10.00 Off");
    	 descriptions.put("62", "$9.50 Off");
    	 descriptions.put("63", "$9.00 Off");
    	 descriptions.put("64", "$8.50 Off");
    	 descriptions.put("65", "$0.65 Off");
    	 descriptions.put("66", "$8.00 Off");
    	 descriptions.put("67", "$7.50 Off");
    	 descriptions.put("68", "$7.00 Off");
    	 descriptions.put("69", "$0.69 Off");
    	 descriptions.put("70", "$0.70 Off");
    	 descriptions.put("71", "$6.50 Off");
    	 descriptions.put("72", "$6.00 Off");
    	 descriptions.put("73", "$5.50 Off");
    	 descriptions.put("74", "$5.00 Off");
    	 descriptions.put("75", "$0.75 Off");
    	 descriptions.put("76", "$1.00 Off");
    	 descriptions.put("77", "$1.25 Off");
    	 descriptions.put("78", "$1.50 Off");
    	 descriptions.put("79", "$0.79 Off");
    	 descriptions.put("80", "$0.80 Off");
    	 descriptions.put("81", "$1.75 Off");
    	 descriptions.put("82", "$2.00 Off");
    	 descriptions.put("83", "$2.25 Off");
    	 descriptions.put("84", "$2.50 Off");
    	 descriptions.put("85", "$0.85 Off");
    	 descriptions.put("86", "$2.75 Off");
    	 descriptions.put("87", "$3.00 Off");
    	 descriptions.put("88", "$3.25 Off");
    	 descriptions.put("89", "$0.89 Off");
    	 descriptions.put("90", "$0.90 Off");
    	 descriptions.put("91", "$3.50 Off");
    	 descriptions.put("92", "$3.75 Off");
    	 descriptions.put("93", "$4.00 Off");
    	 descriptions.put("94", "Reserved - Future Use");
    	 descriptions.put("95", "$0.95 Off");
    	 descriptions.put("96", "$4.50 Off");
    	 descriptions.put("97", "Reserved - Future Use");
    	 descriptions.put("98", "Buy 2 or More - Get $0.65 Off");
    	 descriptions.put("99", "$0.99 Off");
    	 descriptions.put("00", "Checker Intervention");
    	 
    	 // Amounts are in hundredths and track the dollar figure in the matching description;
    	 // offers with no fixed amount, such as "Buy 2 - Get 1 Free", map to 0.
    	 discountValues = new Hashtable(100);
    	 discountValues.put("01",0);
    	 discountValues.put("02",0);
    	 discountValues.put("03",110);
    	 discountValues.put("04",135);
    	 discountValues.put("05",140);
    	 discountValues.put("06",160);
    	 discountValues.put("07",150);
    	 discountValues.put("08",300);
    	 discountValues.put("09",200);
    	 discountValues.put("10",10);
    	 discountValues.put("11",185);
    	 discountValues.put("12",12);
    	 discountValues.put("13",100);
    	 discountValues.put("14",0);
    	 discountValues.put("15",15);
    	 discountValues.put("16",0);
    	 discountValues.put("17",0);
    	 discountValues.put("18",260);
    	 discountValues.put("19",0);
    	 discountValues.put("20",20);
    	 discountValues.put("21",35);
    	 discountValues.put("22",40);
    	 discountValues.put("23",45);
    	 discountValues.put("24",50);
    	 discountValues.put("25",25);
    	 discountValues.put("26",285);
    	 discountValues.put("27",0);
    	 discountValues.put("28",55);
    	 discountValues.put("29",29);
    	 discountValues.put("30",30);
    	 discountValues.put("31",60);
    	 discountValues.put("32",75);
    	 discountValues.put("33",100);
    	 discountValues.put("34",125);
    	 discountValues.put("35",35);
    	 discountValues.put("36",150);
    	 discountValues.put("37",25);
    	 discountValues.put("38",30);
    	 discountValues.put("39",39);
    	 discountValues.put("40",40);
    	 discountValues.put("41",50);
    	 discountValues.put("42",100);
    	 discountValues.put("43",110);
    	 discountValues.put("44",135);
    	 discountValues.put("45",45);
    	 discountValues.put("46",160);
    	 discountValues.put("47",175);
    	 discountValues.put("48",185);
    	 discountValues.put("49",49);
    	 discountValues.put("50",50);
    	 discountValues.put("51",200);
    	 discountValues.put("52",55);
    	 discountValues.put("53",10);
    	 discountValues.put("54",15);
    	 discountValues.put("55",55);
    	 discountValues.put("56",20);
    	 discountValues.put("57",25);
    	 discountValues.put("58",30);
    	 discountValues.put("59",59);
    	 discountValues.put("60",60);
    	 discountValues.put("61",1000);
    	 discountValues.put("62",950);
    	 discountValues.put("63",900);
    	 discountValues.put("64",850);
    	 discountValues.put("65",65);
    	 discountValues.put("66",800);
    	 discountValues.put("67",750);
    	 discountValues.put("68",700);
    	 discountValues.put("69",69);
    	 discountValues.put("70",70);
    	 discountValues.put("71",650);
    	 discountValues.put("72",600);
    	 discountValues.put("73",550);
    	 discountValues.put("74",500);
    	 discountValues.put("75",75);
    	 discountValues.put("76",100);
    	 discountValues.put("77",125);
    	 discountValues.put("78",150);
    	 discountValues.put("79",79);
    	 discountValues.put("80",80);
    	 discountValues.put("81",175);
    	 discountValues.put("82",200);
    	 discountValues.put("83",225);
    	 discountValues.put("84",250);
    	 discountValues.put("85",85);
    	 discountValues.put("86",275);
    	 discountValues.put("87",300);
    	 discountValues.put("88",325);
    	 discountValues.put("89",89);
    	 discountValues.put("90",90);
    	 discountValues.put("91",350);
    	 discountValues.put("92",375);
    	 discountValues.put("93",400);
    	 discountValues.put("94",0);
    	 discountValues.put("95",95);
    	 discountValues.put("96",450);
    	 discountValues.put("97",0);
    	 discountValues.put("98",65);
    	 discountValues.put("99",99);
    	 discountValues.put("00",0);
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		// This is the padded form, so a 12-character input comes back with a leading zero.
		return code;
	}

	/**
	 * @return the manufacturer
	 */
	public final String getManufacturer() {
		return manufacturer;
	}

	/**
	 * @return the productCode
	 */
	public final String getProductCode() {
		return productCode;
	}

	/**
	 * @return the offerCode
	 */
	public final String getOfferCode() {
		return offerCode;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return the value of the coupon * 100
	 */
	public final int getValue() {
		return value;
	}
}
