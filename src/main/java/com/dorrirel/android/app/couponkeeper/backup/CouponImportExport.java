/*
 * Moves coupons between the database and files on storage: a readable CSV export, a ZIP backup
 * holding a CSV plus coupon pictures, and an import that reads such a ZIP back in. Exports read
 * coupons through DatabaseHelper, turn category and source ids into names through
 * CouponAppManager, and write rows with CSVWriter; the ZIP export stages the CSV and pictures in
 * CouponKeeper/tmp/export before zipping. Imports unzip into CouponKeeper/tmp/import, parse the
 * first CSV found there column by column, copy referenced pictures into app storage under fresh
 * names and save each row as a new coupon. The column order written by exportZip is the order
 * importCoupons reads, so the two must change together.
 */
package com.dorrirel.android.app.couponkeeper.backup;

import static android.support.v4.a.CommonUtils.getIntValue;
import static android.support.v4.a.CommonUtils.isEmptyString;
import static android.support.v4.a.CommonUtils.unzip;
import static android.support.v4.a.CommonUtils.zip;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.millennialmedia.a.a.StorageUtils;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.common.ErrorMessages;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Used as a lazily created singleton; it keeps no per-call state, so each operation works only
 * through the shared temp folders under CouponKeeper and the database.
 */
public class CouponImportExport {

	private static final String TAG = "SKS" + CouponImportExport.class.getName();
	
	private CouponImportExport() {

	}
	
	private static CouponImportExport instance;
	
	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static CouponImportExport getInstance() {
		if (instance == null) {
			instance = new CouponImportExport();
		}
		return instance;
	}
	
	/**
	 * Deletes every coupon row, then, only when storage is mounted, each entry directly inside the
	 * pictures folder; nothing else on storage is touched.
	 */
	public void clearCache() {
		DatabaseHelper.getInstance(null).deleteAllCoupons();
		if (CouponAppManager.isStorageMounted()) {
			File dir = CouponAppManager.getInstance().getPicturesDir();
			if (dir != null && dir.isDirectory()) {
				File[] files = dir.listFiles();
				for(File file: files) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Only clears history through DatabaseHelper; unlike clearCache it removes no files.
	 */
	public void resetDatabase() {
		DatabaseHelper.getInstance(null).clearHistory();
	}
	
	/**
	 * Export to the csv file.
	 * @param query query parameter, or null to export all coupons.
	 * @param csvFile exported file name.
	 * @throws Exception if the file cannot be written.
	 */
	@SuppressWarnings("resource")
	public void exportCsv(final CouponListQueryParameter query, String csvFile) throws Exception {
		// Get file name
		if (isEmptyString(csvFile)) {
			// The default sits inside the CouponKeeper folder, which is why that folder is created
			// before the old file is deleted.
			csvFile = "CouponKeeper/CouponExport.csv";
		}
		
		// Make app folder
		Boolean succ = StorageUtils.makeDirs("CouponKeeper");
		if (!succ) 
			throw new Exception(ErrorMessages.csvTempFolderCreateError);
		// A false result from deleting the previous file aborts the export before any row is
		// written.
		succ = StorageUtils.deleteFile(csvFile);
		if (!succ) 
			throw new Exception(ErrorMessages.csvFileReplaceError);
		String csvFullPath = StorageUtils.getAbsolutePath(null, csvFile);
		
		CSVWriter csvWriter = new CSVWriter(new FileWriter(csvFullPath));  
		
		// This layout, numbered and with a formatted value, display dates and a combined quantity
		// cell, differs from the one importCoupons reads, where column 0 is taken as the name.
		String[] headers = new String[] {"No.", "Name", "Category", "Value", "Expiration", "Detail", "Source", "Source Date", "Quantity(Available/Used)", "Favorite(0~5)", "Note"};
		csvWriter.writeNext(headers);  
		
		ArrayList<CouponBO> list;
		if (query == null) {
			list = DatabaseHelper.getInstance(null).getAllCoupons();
		}
		else {
			list = DatabaseHelper.getInstance(null).getCouponList(query);
		}
		// count runs 1, 2, 3 alongside i, giving the 1-based "No." column.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			count ++;
			CouponBO coupon = list.get(i);
			List<String> fields = new ArrayList<String>(headers.length);
			
			fields.add(String.valueOf(count));
			fields.add(isEmptyString(coupon.getCouponName()) ? "" : coupon.getCouponName());
			// Ids missing from the category map, or mapped to an empty name, are written as
			// "Other"; the source column below follows the same rule.
			String category = (String) CouponAppManager.getInstance().getCategoryNameMap().get(coupon.getCategoryId());
			if (isEmptyString(category)) {
				category = "Other";
			}
			fields.add(category);
			fields.add(CouponUtils.formatCentsInt(coupon.getCouponValue()));
			fields.add(CouponUtils.toDisplayDateMasked(coupon.getExpirationDate()));
			fields.add(isEmptyString(coupon.getCouponDetail()) ? "" : coupon.getCouponDetail());
			String source = (String) CouponAppManager.getInstance().getSourceNameMap().get(coupon.getSourceId());
			if (isEmptyString(source)) {
				source = "Other";
			}
			fields.add(source);
			fields.add(CouponUtils.toDisplayDate(coupon.getSourceDate()));

			// Negative counts are written as 0 and both counts share one cell, so quantity 3 with
			// 1 used gives "3(1 used)".
			int quantity = coupon.getQuantity();
			if (quantity < 0)
				quantity = 0;
			int quantityUsed = coupon.getQuantityUsed();
			if (quantityUsed < 0)
				quantityUsed = 0;
			fields.add(String.valueOf(quantity) + "(" + String.valueOf(quantityUsed) + " used)");

			// An out-of-range level is reset on the coupon object itself before writing, so a
			// level of 7 is exported as "0" and the in-memory coupon holds 0 afterwards.
			if (coupon.getFavoriteLevel() < 0 || coupon.getFavoriteLevel() > 5) {
				coupon.setFavoriteLevel(0);
			}
			fields.add(String.valueOf(coupon.getFavoriteLevel()));
			fields.add(isEmptyString(coupon.getUserNote()) ? "" : coupon.getUserNote());
			
			csvWriter.writeNext(fields.toArray(new String[fields.size()]));  
		}
		
		csvWriter.close();
	}
	
	/**
	 * Writes a backup ZIP: the CSV and, when exportImage is set, picture files are staged
	 * together, zipped into zipFile, then the staging folder is removed. queryExport false exports
	 * every coupon; true with currList false uses the default query; true with currList uses the
	 * current list's query when one exists. Each folder step must succeed in order, or the
	 * matching ErrorMessages text is thrown.
	 */
	@SuppressWarnings("resource")
	public void exportZip(final boolean exportImage, final boolean queryExport, final boolean currList, String zipFile) throws Exception {
		ArrayList<CouponBO> list;
		// Get file name
		if (isEmptyString(zipFile)) {
			zipFile = "CouponKeeper/CouponExport.zip";
		}
		
		// Make temporary folder
		Boolean succ = StorageUtils.makeDirs("CouponKeeper");
		if (!succ) 
			throw new Exception(ErrorMessages.exportTempFolderCreateError);
		succ = StorageUtils.deleteFile(zipFile);
		if (!succ) 
			throw new Exception(ErrorMessages.exportFileReplaceError);
		// The staging folder is wiped and recreated because every file in it is zipped, so files
		// left by an earlier export whose cleanup never ran would otherwise end up in the new
		// archive.
		succ = StorageUtils.deleteDir("CouponKeeper/tmp/export");
		if (!succ) 
			throw new Exception(ErrorMessages.exportTempFolderResetError);
		succ = StorageUtils.makeDirs("CouponKeeper/tmp/export");
		if (!succ)
			throw new Exception(ErrorMessages.exportTempFolderRecreateError);
		
		String csvFullPath = StorageUtils.getAbsolutePath("CouponKeeper/tmp/export", "Coupon.csv");
		
		CSVWriter csvWriter = new CSVWriter(new FileWriter(csvFullPath));  
		
		// The first eight columns are required on import and the rest are read by position; the
		// trailing "Other" column is always written empty.
		String[] headers = new String[] {"Name", "Category", "Detail", "Favorite", "Expiry", "Used", "Picture", "Thumbnail", "Quantity", "Quantity2", "Value", "Source", "Barcode1", "Barcode2", "Barcode3", "Barcode4", "SourceDate", "Note", "usedDate", "Barcode5", "Barcode6", "Barcode7", "Barcode8", "Barcode9", "BarcodeA", "Other"};
		csvWriter.writeNext(headers);  
		
		if (!queryExport) {
			list = DatabaseHelper.getInstance(null).getAllCoupons();
		}
		else {
			// Stays the default query when currList is false or no current list query exists.
			CouponListQueryParameter query = CouponListQueryParameter.newDefault();
			
			if (currList) {
				CouponListQueryParameter currQuery = CouponAppManager.getInstance().getListQuery();
				if (currQuery != null) {
					// A copy is used so the export does not change the query the current list
					// is using. As in the filter the user confirmed, the search keyword is left out.
					query = currQuery.copy();
					query.setQueryKeyword(null);
				}
			}
			
			list = DatabaseHelper.getInstance(null).getCouponList(query);
		}
		for (int i = 0; i < list.size(); i++) {
			CouponBO coupon = list.get(i);
			List<String> fields = new ArrayList<String>(headers.length);
			
			fields.add(isEmptyString(coupon.getCouponName()) ? "" : coupon.getCouponName());
			String category = (String) CouponAppManager.getInstance().getCategoryNameMap().get(coupon.getCategoryId());
			if (isEmptyString(category)) {
				category = "Other";
			}
			fields.add(category);
			fields.add(isEmptyString(coupon.getCouponDetail()) ? "" : coupon.getCouponDetail());
			if (coupon.getFavoriteLevel() < 0 || coupon.getFavoriteLevel() > 5) {
				coupon.setFavoriteLevel(0);
			}
			fields.add(String.valueOf(coupon.getFavoriteLevel()));
			fields.add(CouponUtils.toDisplayDateMasked(coupon.getExpirationDate()));
			fields.add(coupon.isUsedFlag() ? "Y": "N");
			
			// Picture cells hold bare file names, and each file is copied into the staging folder
			// under that same name, so on import the name resolves inside the unzipped folder. A
			// name is written only when getExistingFilePath returns a non-empty path; otherwise
			// the cell is empty, as both are when exportImage is false.
			if (exportImage) {
				String originalImageName = coupon.getImageOriginal();
				String thumbnailImageName = coupon.getImageSmall();
				
				String originalImageFullPath = CouponAppManager.getInstance().getExistingFilePath(originalImageName);
				String thumbnailImageFullPath = CouponAppManager.getInstance().getExistingFilePath(thumbnailImageName);
				
				if (isEmptyString(originalImageFullPath)) {
					fields.add("");
				}
				else {
					fields.add(originalImageName);
					File originalFile = new File(originalImageFullPath);
					StorageUtils.copyFile(originalFile, new File(StorageUtils.getAbsolutePath("CouponKeeper/tmp/export", originalImageName)));
				}
				if (isEmptyString(thumbnailImageFullPath)) {
					fields.add("");
				}
				else {
					fields.add(thumbnailImageName);
					File thumbnailFile = new File(thumbnailImageFullPath);
					StorageUtils.copyFile(thumbnailFile, new File(StorageUtils.getAbsolutePath("CouponKeeper/tmp/export",thumbnailImageName)));
				}
			}
			else {
				fields.add("");
				fields.add("");
			}
			// Quantity, used quantity and value are written as raw integers with negatives clamped
			// to 0, unlike the formatted value in exportCsv.
			fields.add(String.valueOf(coupon.getQuantity() < 0 ? 0 : coupon.getQuantity()));
			fields.add(String.valueOf(coupon.getQuantityUsed() < 0 ? 0 : coupon.getQuantityUsed()));
			fields.add(String.valueOf(coupon.getCouponValue() < 0 ? 0 : coupon.getCouponValue()));
			String source = (String) CouponAppManager.getInstance().getSourceNameMap().get(coupon.getSourceId());
			if (isEmptyString(source)) {
				source = "Other";
			}
			fields.add(source);
			// Barcode1 to Barcode4 carry databar, UPC, other and MfrId; after source date, note
			// and used date, Barcode5 to BarcodeA carry OfferId, FamilyId, MfrId2, FamilyId2,
			// MfrId3 and FamilyId3, the order importCoupons reads them back.
			fields.add(isEmptyString(coupon.getCouponDatabar()) ? "" : coupon.getCouponDatabar());
			fields.add(isEmptyString(coupon.getCouponUpc()) ? "" : coupon.getCouponUpc());
			fields.add(isEmptyString(coupon.getCouponOther()) ? "" : coupon.getCouponOther());
			fields.add(isEmptyString(coupon.getMfrId()) ? "" : coupon.getMfrId());
			fields.add(isEmptyString(coupon.getSourceDate()) ? "" : coupon.getSourceDate());
			fields.add(isEmptyString(coupon.getUserNote()) ? "" : coupon.getUserNote());
			fields.add(isEmptyString(coupon.getUsedDate()) ? "" : coupon.getUsedDate());
			fields.add(isEmptyString(coupon.getOfferId()) ? "" : coupon.getOfferId());
			fields.add(isEmptyString(coupon.getFamilyId()) ? "" : coupon.getFamilyId());
			fields.add(isEmptyString(coupon.getMfrId2()) ? "" : coupon.getMfrId2());
			fields.add(isEmptyString(coupon.getFamilyId2()) ? "" : coupon.getFamilyId2());
			fields.add(isEmptyString(coupon.getMfrId3()) ? "" : coupon.getMfrId3());
			fields.add(isEmptyString(coupon.getFamilyId3()) ? "" : coupon.getFamilyId3());
			fields.add("");
			
			csvWriter.writeNext(fields.toArray(new String[fields.size()]));  
		}
		
		csvWriter.close();
		
		// Every file in the staging folder goes into the archive, CSV and pictures alike.
		zip(StorageUtils.listFilePaths("CouponKeeper/tmp/export"), StorageUtils.getAbsolutePath(null, zipFile));
		
		// Reached only when every earlier step returned; if one throws, the folder stays until the
		// next export wipes it.
		StorageUtils.deleteDir("CouponKeeper/tmp/export");
	}
	
	/**
	 * Import a zipped csv file.
	 * @param zipFilePath
	 * @throws Exception
	 */
	public int importFile(String zipFilePath) throws Exception {
		// The import folder is reset first so that only files from this archive can be found by
		// importCoupons.
		prepareImportDir();
		unzip(zipFilePath, StorageUtils.getAbsolutePath(null, "CouponKeeper/tmp/import"));
		int importedCount = importCoupons();
		// Runs only after importCoupons returns; if the import throws, the ZIP file stays in
		// place.
		new File(zipFilePath).delete();
		return importedCount;
	}
	
	/**
	 * Same flow as importFile but unzips from a stream, and deletes no source file afterwards.
	 */
	public int importStream(InputStream is) throws Exception {
		prepareImportDir();
		unzip(is, StorageUtils.getAbsolutePath(null, "CouponKeeper/tmp/import"));
		return importCoupons();
	}
	
	/**
	 * Ensures CouponKeeper exists, then empties tmp/import by deleting and recreating it; without
	 * the reset, a CSV left by an earlier failed import could be the one picked up, since
	 * importCoupons takes the first CSV it finds.
	 */
	private void prepareImportDir() throws Exception {
		// Make temporary folder
		Boolean succ = StorageUtils.makeDirs("CouponKeeper");
		if (!succ) 
			throw new Exception(ErrorMessages.importTempFolderCreateError);
		succ = StorageUtils.deleteDir("CouponKeeper/tmp/import");
		if (!succ) 
			throw new Exception(ErrorMessages.importTempFolderResetError);
		succ = StorageUtils.makeDirs("CouponKeeper/tmp/import");
		if (!succ)
			throw new Exception(ErrorMessages.importTempFolderRecreateError);
	}
	

	@SuppressWarnings("resource")
	private int importCoupons() throws Exception {
		// Eight columns, name through thumbnail, are required on every data row; a shorter row
		// stops the whole import with invalidFormatError.
		final int fieldSize = 8;
		
		int savedCount = 0;
		
		File importDir = new File(StorageUtils.getAbsolutePath(null, "CouponKeeper/tmp/import"));
		if (!importDir.exists() || !importDir.isDirectory()) {
			throw new Exception(ErrorMessages.importFolderNotFoundError);
		}
		
		File[] files = importDir.listFiles();
		
		String csvFile = null;
		
		// The first name ending in .csv in any case wins; File.listFiles gives no order guarantee,
		// so with several CSV files in the archive any one of them may be read.
		for (File f: files) {
			if (f.getName().toUpperCase(Locale.US).endsWith(".CSV")) {
				csvFile = f.getName();
				break;
			}
		}
		
		if (csvFile == null) {
			throw new Exception(ErrorMessages.invalidImportFileError);
		}
		
		String csvFullPath = StorageUtils.getAbsolutePath("CouponKeeper/tmp/import",csvFile);
		CSVReader reader = new CSVReader(new FileReader(csvFullPath));
		
		try {
			// The first line is dropped as the header whatever it holds; for an empty file this
			// returns null and the loop then stops at once with zero saved.
			reader.readNext(); // skip the first line
			
			for(;;) {
				String[] line = reader.readNext();
				if (line == null) break;
				
				// Check Line Data
				if (line.length < fieldSize) {
					throw new Exception(ErrorMessages.invalidFormatError);
				}

				CouponBO coupon = new CouponBO();
				int index = 0;
				// name
				String name = line[index];
				if(isEmptyString(name)) {
					name = "No Name";
				}
				coupon.setCouponName(name);
				
				// category
				String category = line[index+1];
				// The column text goes to getOrCreateCategory and the returned id is stored; the
				// source column further on is handled the same way with getOrCreateSource.
				coupon.setCategoryId(CouponAppManager.getInstance().getOrCreateCategory(category));
				// detail
				String detail = line[index+2];
				if(isEmptyString(detail)) {
					detail = "";
				}
				coupon.setCouponDetail(detail);
				// favourite
				String favourite = line[index+3];
				if(isEmptyString(favourite)) {
					favourite = "0";
				}
				// An empty favourite counts as 0 and a level outside 0..5 is reset to 0, so "9"
				// imports as 0.
				int favLevel = getIntValue(favourite);
				if (favLevel > 5 || favLevel < 0) {
					favLevel = 0;
				}
				coupon.setFavoriteLevel(favLevel);
				// expiration
				String expirationDate = line[index+4];
				coupon.setExpirationDate(CouponUtils.fromDisplayDate(expirationDate));
				// used
				// An empty used flag counts as not used; only "Y" in any case marks the coupon as
				// used.
				String used = line[index+5];
				if(isEmptyString(used)) {
					used = "N";
				}
				coupon.setUsedFlag(used.equalsIgnoreCase("Y"));
				// picture
				// thumbnail
				String originalImage = line[index+6];
				String thumbImage = line[index+7];
				// Pictures are taken only as a pair: both names must pass isImageFile, both files
				// must exist in the unzipped folder and both must resolve inside it; if any check
				// fails, neither picture is set.
				if (CouponUtils.isImageFile(originalImage) && CouponUtils.isImageFile(thumbImage)) {
					String originalImagePath = StorageUtils.getAbsolutePath("CouponKeeper/tmp/import",originalImage);
					String thumbImagePath = StorageUtils.getAbsolutePath("CouponKeeper/tmp/import",thumbImage);
					File imageFile = new File(originalImagePath);
					File thumbFile = new File(thumbImagePath);
					if (imageFile.exists() && thumbFile.exists()
							&& isInsideDir(importDir, imageFile) && isInsideDir(importDir, thumbFile)) {
						// One random UUID names both copies so original and thumbnail stay paired;
						// the extension is .png only when the incoming name ends in .PNG in any
						// case, else .jpg, so "a.png" and "a-s.jpg" become "<uuid>.png" and
						// "<uuid>-s.jpg".
						UUID textGuid = UUID.randomUUID();
						String prefix = textGuid.toString();
						String origFileName = prefix + ".jpg";
						String thumbFileName = prefix + "-s.jpg";
						if (originalImage.toUpperCase(Locale.US).endsWith(".PNG")) {
							origFileName = prefix + ".png";
						}
						if (thumbImage.toUpperCase(Locale.US).endsWith(".PNG")) {
							thumbFileName = prefix + "-s.png";
						}
						
						String newOrigImage = CouponAppManager.getInstance().getFilePath(
								origFileName);
						String newThumbImage = 
								CouponAppManager.getInstance().getFilePath(thumbFileName);
						File newOrigImageFile = new File(newOrigImage);
						File newThumbFile = new File(newThumbImage);
						StorageUtils.copyFile(imageFile, newOrigImageFile);
						StorageUtils.copyFile(thumbFile, newThumbFile);
						
						// Only the bare new names are stored on the coupon; full paths are rebuilt
						// through getFilePath.
						coupon.setImageOriginal(origFileName);
						coupon.setImageSmall(thumbFileName);
					}
					else {
						coupon.setImageOriginal(null);
						coupon.setImageSmall(null);
					}
				}
				else {
					coupon.setImageOriginal(null);
					coupon.setImageSmall(null);
				}
				// From here every column is optional and read by position, and each is taken only
				// if at least one more column follows it, since the test is index < line.length -
				// 1. With the 26 columns exportZip writes, the last read is BarcodeA at index 24,
				// covered by the empty "Other" column at 25; a row of exactly eight columns reads
				// none of them.
				index+=8;
				// quantity
				if (index < line.length - 1) {
					String quantity = line[index];
					if(isEmptyString(quantity)) {
						quantity = "0";
					}
					// An empty cell counts as 0 here, as it does for used quantity and value
					// below.
					coupon.setQuantity(getIntValue(quantity));
					
					index ++;
				}
				
				// quantity used
				if (index < line.length - 1) {
					String usedQuantity = line[index];
					if(isEmptyString(usedQuantity)) {
						usedQuantity = "0";
					}
					coupon.setQuantityUsed(getIntValue(usedQuantity));
					
					index ++;
				}
				
				// value
				if (index < line.length - 1) {
					String value = line[index];
					if(isEmptyString(value)) {
						value = "0";
					}
					coupon.setCouponValue(getIntValue(value));
					
					index ++;
				}
				
				// source
				if (index < line.length - 1) {
					String source = line[index];
					String sourceId = CouponAppManager.getInstance().getOrCreateSource(source);
					coupon.setSourceId(sourceId);
					
					index ++;
				}
				
				// barcode(1)
				if (index < line.length - 1) {
					coupon.setCouponDatabar(line[index]);
					
					index ++;
				}
				
				// barcode(2)
				if (index < line.length - 1) {
					coupon.setCouponUpc(line[index]);
					
					index ++;
				}
				
				// barcode(3)
				if (index < line.length - 1) {
					coupon.setCouponOther(line[index]);
					
					index ++;
				}
				
				// barcode(4)
				if (index < line.length - 1) {
					coupon.setMfrId(line[index]);
					
					index ++;
				}
				
				// source date
				if (index < line.length - 1) {
					// Empty source and used dates are stored as null rather than an empty string;
					// barcodes and the note are stored as they come.
					String sourceDate = line[index];
					if (isEmptyString(sourceDate)) {
						sourceDate = null;
					}
					coupon.setSourceDate(sourceDate);
					
					index ++;
				}
				
				// note
				if (index < line.length - 1) {
					coupon.setUserNote(line[index]);
					
					index ++;
				}
				
				// used date
				if (index < line.length - 1) {
					String usedDate = line[index];
					if (isEmptyString(usedDate)) {
						usedDate = null;
					}
					coupon.setUsedDate(usedDate);
					
					index ++;
				}
				
				// barcode(5)
				if (index < line.length - 1) {
					coupon.setOfferId(line[index]);
					
					index ++;
				}
				
				// barcode(6)
				if (index < line.length - 1) {
					coupon.setFamilyId(line[index]);
					
					index ++;
				}
				
				// barcode(7)
				if (index < line.length - 1) {
					coupon.setMfrId2(line[index]);
					
					index ++;
				}
				
				// barcode(8)
				if (index < line.length - 1) {
					coupon.setFamilyId2(line[index]);
					
					index ++;
				}
				
				// barcode(9)
				if (index < line.length - 1) {
					coupon.setMfrId3(line[index]);
					
					index ++;
				}
				
				// barcode(10)
				if (index < line.length - 1) {
					coupon.setFamilyId3(line[index]);
				}
				
				// Each coupon is saved as soon as its row is parsed, so a failure on a later row
				// leaves the earlier rows imported and counted nowhere.
				DatabaseHelper.getInstance(null).saveCoupon(coupon);
				savedCount++;
			}
		}
		catch (Exception e) {
			// Rethrown after logging; the finally block still closes the reader, and a close
			// failure is swallowed so it cannot replace the original exception.
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				reader.close();
			}
			catch(Exception inEx){}
		}
		// Reached only when parsing finishes; after an exception the folder remains until
		// prepareImportDir resets it on the next import.
		StorageUtils.deleteDir("CouponKeeper/tmp/import");
		
		return savedCount;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, so a CSV name such as
	 * "../x.jpg" resolves outside the folder and is rejected. The separator is appended so a
	 * sibling like ".../import2/a.jpg" does not pass as inside ".../import".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
}
