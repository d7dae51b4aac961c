package com.dorrirel.android.app.coupon;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

/**
 * Holds one GS1 DataBar coupon code (application identifier 8110, North American coupon layout)
 * and the fields parsed out of it. The fields are read in order; a variable-length field follows
 * its one-digit length indicator (VLI). Monetary values are kept in cents.
 */
public final class CouponCodeParser {
	/**
	 * Trimmed and never null; only take advances pos past the characters read.
	 */
	private String code;
	private int pos;
	private boolean invalid;

	private String manufacturerId;
	private String offerId;
	/**
	 * Cents, but a percentage when saveValueCode is 2.
	 */
	private int saveValue;
	private int saveValueCode;
	private int requirement;
	private int requirementCode;
	private String familyCode;
	private String secondManufacturerId;
	private String secondFamilyCode;
	private String thirdManufacturerId;
	private String thirdFamilyCode;
	private String expirationDate;
	private String description;
	private int value;

	/**
	 * The code is invalid unless it holds "8110", the company prefix and the offer code. The
	 * fields after them are read as far as they are well formed.
	 */
	public CouponCodeParser(String code) {
		// A null code becomes "", which fails the header check.
		this.code = (code == null) ? "" : code.trim();
		this.invalid = !parseHeader();
		// If a required field is malformed, the code still counts as valid, but value stays 0 and
		// description stays null.
		if (!invalid && parseFields()) {
			// free item (1) and percent off (2) carry no cash value
			value = (saveValueCode == 1 || saveValueCode == 2) ? 0 : saveValue;
			description = buildDescription();
		}
	}

	public static boolean isValid(String code) {
		return !new CouponCodeParser(code).isInvalid();
	}

	// AI 8110, company prefix VLI (0-6 gives 6-12 digits), company prefix, offer code (6)
	private boolean parseHeader() {
		if (!code.startsWith("8110")) {
			return false;
		}
		pos = 4;
		// For example, a VLI of 3 gives a 9-digit company prefix.
		int vli = digit();
		if (vli < 0 || vli > 6) {
			return false;
		}
		manufacturerId = take(6 + vli);
		offerId = take(6);
		return manufacturerId != null && offerId != null;
	}

	/**
	 * Required: save value, primary purchase requirement, its code and family code. Then the
	 * optional data fields, each led by its indicator: 1 second and 2 third qualifying purchase,
	 * 3 expiration date, 4 start date, 5 serial number, 6 retailer id, 9 miscellaneous. Returns
	 * false when the required part is incomplete.
	 */
	private boolean parseFields() {
		int vli = digit();
		if (vli < 1 || vli > 5) {
			return false;
		}
		String text = take(vli);
		if (text == null) {
			return false;
		}
		// At most 5 digits, so parseInt cannot overflow; the largest value is 99999.
		saveValue = Integer.parseInt(text);
		vli = digit();
		text = (vli < 1 || vli > 5) ? null : take(vli);
		requirementCode = digit();
		familyCode = take(3);
		// All three parts are read before checking, and familyCode is reset so a half-read primary
		// purchase is not exposed.
		if (text == null || requirementCode < 0 || familyCode == null) {
			familyCode = null;
			return false;
		}
		requirement = Integer.parseInt(text);

		// An unknown indicator or a malformed field ends the loop, and the fields read before it
		// are kept.
		while (pos < code.length()) {
			int field = digit();
			if (field == 1 || field == 2) {
				// Only the second qualifying purchase has a rules code before its VLI.
				if (field == 1 && digit() < 0) { // additional purchase rules code
					break;
				}
				vli = digit();
				// The requirement value and its code are read but not kept.
				if (vli < 1 || vli > 5 || take(vli) == null || digit() < 0) {
					break;
				}
				String family = take(3);
				vli = digit();
				// company prefix VLI 9: the same company prefix as the primary purchase
				String prefix = (vli == 9) ? manufacturerId : ((vli < 0 || vli > 6) ? null : take(6 + vli));
				if (family == null || prefix == null) {
					break;
				}
				if (field == 1) {
					secondFamilyCode = family;
					secondManufacturerId = prefix;
				} else {
					thirdFamilyCode = family;
					thirdManufacturerId = prefix;
				}
			} else if (field == 3) {
				text = take(6);
				if (text == null) {
					break;
				}
				// YYMMDD
				expirationDate = "20" + text.substring(0, 2) + "-" + text.substring(2, 4) + "-" + text.substring(4, 6);
			} else if (field == 4) {
				if (take(6) == null) {
					break;
				}
			} else if (field == 5 || field == 6) {
				// Serial number and retailer id: a VLI of n gives 6+n digits.
				vli = digit();
				if (vli < 0 || take(6 + vli) == null) {
					break;
				}
			} else if (field == 9) {
				// save value code, then applies-to-item, store coupon and don't-multiply flags
				saveValueCode = digit();
				if (take(3) == null) {
					break;
				}
			} else {
				break;
			}
		}
		return true;
	}

	/**
	 * For example "$0.75 Off", "Buy 2 - Get $1.00 Off", "Buy $5.00 - Get 10% Off".
	 */
	private String buildDescription() {
		String offer;
		if (saveValueCode == 1) {
			offer = "Free Item";
		} else if (saveValueCode == 2) {
			offer = saveValue + "% Off";
		} else {
			offer = CouponUtils.formatCents(saveValue) + " Off";
		}

		String need = null;
		// A requirement of a single item adds no "Buy" part.
		if (requirementCode == 0 && requirement > 1) {
			need = "Buy " + requirement;
		} else if (requirementCode == 1) {
			need = "Buy " + CouponUtils.formatCents(requirement);
		} else if (requirementCode == 2) {
			need = "Spend " + CouponUtils.formatCents(requirement);
		} else if (requirementCode == 3) {
			need = "Buy " + requirement + " lb";
		} else if (requirementCode == 4) {
			need = "Buy " + requirement + " kg";
		}

		return (need == null) ? offer : need + " - Get " + offer;
	}

	// next digit, or -1 at the end or on a non-digit
	private int digit() {
		String text = take(1);
		// Subtracting '0' turns the character into its digit value.
		return (text == null) ? -1 : text.charAt(0) - '0';
	}

	// next count digits, or null when fewer are left or one is not a digit
	private String take(int count) {
		if (pos + count > code.length()) {
			return null;
		}
		String text = code.substring(pos, pos + count);
		for (int i = 0; i < count; i++) {
			if (text.charAt(i) < '0' || text.charAt(i) > '9') {
				return null;
			}
		}
		pos += count;
		return text;
	}

	public final boolean isInvalid() {
		return invalid;
	}

	/**
	 * @return the primary GS1 company prefix
	 */
	public final String getManufacturerId() {
		return manufacturerId;
	}

	public final String getOfferId() {
		return offerId;
	}

	/**
	 * @return the primary purchase family code
	 */
	public final String getFamilyCode() {
		return familyCode;
	}

	public final String getSecondManufacturerId() {
		return secondManufacturerId;
	}

	public final String getSecondFamilyCode() {
		return secondFamilyCode;
	}

	public final String getThirdManufacturerId() {
		return thirdManufacturerId;
	}

	public final String getThirdFamilyCode() {
		return thirdFamilyCode;
	}

	/**
	 * @return the value of the coupon * 100
	 */
	public final int getValue() {
		return value;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * @return "yyyy-MM-dd", or null when the code carries no expiration date
	 */
	public final String getExpirationDate() {
		return expirationDate;
	}
}
