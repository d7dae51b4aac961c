/*
 * Holds the user-facing error texts as static strings, each starting with its code: 1002x for
 * export folder steps, 1003x for import, 10036 for format, 1004x for CSV and 10050 for connection.
 */
package com.dorrirel.android.app.couponkeeper.common;

/**
 * The fields are not final, so any code can reassign a message at run time.
 */
public final class ErrorMessages {

	public static String exportTempFolderCreateError = "ERR 10020 - Create temporary export folder failed.";
	public static String exportFileReplaceError = "ERR 10021 - Existing export file can't be replaced.";
	public static String exportTempFolderResetError = "ERR 10022 - Reset temporary export folder failed.";
	public static String exportTempFolderRecreateError = "ERR 10023 - Create temporary export folder failed.";

	public static String importTempFolderCreateError = "ERR 10030 - Create temporary import folder failed.";
	public static String importFileNotFoundError = "ERR 10031 - Import file not found.";
	public static String importTempFolderResetError = "ERR 10032 - Reset temporary import folder failed.";
	public static String importTempFolderRecreateError = "ERR 10033 - Create temporary import folder failed.";
	/**
	 * Shares its text with importFileNotFoundError; only the code 10034 tells the two apart.
	 */
	public static String importFolderNotFoundError = "ERR 10034 - Import file not found.";
	public static String invalidImportFileError = "ERR 10035 - Invalid import file. No Coupon data found.";

	public static String invalidFormatError = "ERR 10036 - Invalid format.";

	/**
	 * Its text mentions an export folder, though its code places it in the CSV group.
	 */
	public static String csvTempFolderCreateError = "ERR 10040 - Create temporary export folder failed.";
	public static String csvFileReplaceError = "ERR 10041 - Existing CSV file can't be replaced.";
	
	public static String connectionError = "ERR 10050 - Connection Error.";
}
