/*
 * Holds the app-wide state in one lazily created instance: stored settings, the category and
 * source lists with their lookup maps, remembered form values, list queries and endpoint URLs.
 * init must run first; later calls to it return at once. It loads settings (saving defaults when
 * none exist), updates the saved app version, loads categories and sources, and builds the
 * endpoint URLs. onStartup then clears scratch files and deletes images and rows for coupons past
 * the configured day limits. The URL getters choose the local or remote endpoint by the logged-in
 * flag, and when logged in the data and upload getters may start a status request.
 */
package com.dorrirel.android.app.couponkeeper.common;

import android.content.Context;
import android.os.Environment;
import android.os.Parcelable;

import com.millennialmedia.a.a.StorageUtils;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CategoryBO;
import com.dorrirel.android.app.couponkeeper.database.CouponSource;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.notification.AlarmManagerBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import net.brametra.barcode.coupon.CouponUtil;

public class CouponAppManager {

	private static final String TAG = "SKS"
			+ CouponAppManager.class.getName();

	// SINGLETON
	private static CouponAppManager instance;

	/**
	 * Set at the start of init, so any later call skips the whole body; setInitialized(false) lets
	 * the next init run everything again.
	 */
	private boolean initialized = false;

	private boolean dialogShown = false;

	private boolean resumed = false;

	/**
	 * Of the class named AppSettings in this package, not the database AppSettings held in
	 * settings; checkSchemaVersion reads and saves the app version through it.
	 */
	private com.dorrirel.android.app.couponkeeper.common.AppSettings helper;
	private Context context;

	private boolean resetPending;
	private boolean needsRefresh;

	private AppSettings settings;

	/**
	 * reloadCategories clears this list and then assigns a new one, so the object held here
	 * changes on every reload.
	 */
	private ArrayList categories;
	private HashMap categoryNameMap;
	private HashMap categoryIdMap;

	private ArrayList sources;
	private HashMap sourceNameMap;
	private HashMap sourceIdMap;

	// last chosen expiration and source dates
	private String lastExpirationDate;
	private String lastSourceDate;

	// last saved quantity
	private int lastQuantity;

	/**
	 * init does not set either query; both stay null until their setters are called.
	 */
	private CouponListQueryParameter listQuery;
	private CouponListQueryParameter inactiveListQuery;

	private boolean loggedIn = false;
	/**
	 * Null until the first logged-in call to getDataUrl or getUploadUrl, which sets it only while
	 * it is null.
	 */
	private Date lastFetchTime;

	// STATUS REQUEST ENDPOINT
	private String serverUrl;

	// LOCAL ENDPOINTS
	private String localDataUrl;
	private String localStatusUrl;
	private String localUploadUrl;
	private String localImageUrl;

	// REMOTE ENDPOINTS
	private String remoteDataUrl;
	private String remoteStatusUrl;
	private String remoteUploadUrl;
	private String remoteImageUrl;

	// CouponUtil
	private CouponUtil couponUtil;

	// Import error report and list state
	private String failedImportUrl;
	private String importErrorTrace;
	private Parcelable savedListState;
	private boolean listStateSaved;
	private Parcelable savedScrollState;
	private boolean scrollStateSaved;

	// Singleton
	private CouponAppManager() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object with
	 * whatever state earlier calls left in it.
	 */
	public static CouponAppManager getInstance() {
		if (null == instance) {
			instance = new CouponAppManager();
		}
		return instance;
	}

	public void init(Context context) {
		if (!this.initialized) {
			this.initialized = true;
			this.context = context;

			// helper is set up before checkSchemaVersion below, which reads the saved version from
			// it.
			this.helper = new com.dorrirel.android.app.couponkeeper.common.AppSettings();
			this.helper.init(context);

			// This call passes the context; every other DatabaseHelper call in this class passes
			// null, including those in reloadCategories and reloadSources below.
			DatabaseHelper db = DatabaseHelper.getInstance(context);

			AppSettings tmpSettings = db.getSetting();
			// With no stored settings, the defaults from CouponUtils.createDefaultCoupon are
			// saved, so the next start reads them from the database.
			if (null == tmpSettings) {
				tmpSettings = CouponUtils.createDefaultCoupon();

				db.saveSetting(tmpSettings);
			}
			this.settings = tmpSettings;

			checkSchemaVersion();

			reloadCategories();
			reloadSources();

			this.lastExpirationDate = null;
			this.lastSourceDate = null;
			// Minus one means no quantity is remembered, so getDefaultQuantity falls back to 1.
			this.lastQuantity = -1;
			this.couponUtil = new CouponUtil();

			// build the endpoint urls
			loadEndpoints();

			this.needsRefresh = false;
			this.resetPending = false;
		}
	}

	/**
	 * Expects init to have run, because deleteObsoleteFiles reads settings. Scratch files are
	 * cleared before the day-limit deletions run.
	 */
	public void onStartup(Context context) {
		BillingManager.getInstance().init(context);

		clearCache();
		deleteObsoleteFiles();
	}

	public void onShutdown() {
		BillingManager.getInstance().dispose();
	}

	/**
	 * Every saved value other than 134 ends in saveAppVersion, because isSupportedVersion always
	 * returns true; a saved 134 leaves the stored version untouched.
	 */
	private void checkSchemaVersion() {
		int savedVersion = this.helper.getAppVersion();

		if (savedVersion == -1) {
			this.helper.saveAppVersion();

		} else if (savedVersion == 134) {
			// current version, nothing to do
		} else if (savedVersion > 134) {

			this.helper.saveAppVersion();

		} else if (this.isSupportedVersion(savedVersion)) {

			this.helper.saveAppVersion();
		}

	}

	/**
	 * Accepts any value, so the last branch of checkSchemaVersion catches every version below 134.
	 */
	private boolean isSupportedVersion(int savedVersion) {
		return true;
	}

	/**
	 * Fills categories and its two maps from getCategories, keyed both ways: id to name and name to
	 * id. Any names that repeat keep only the last id.
	 */
	public void reloadCategories() {

		DatabaseHelper db = DatabaseHelper.getInstance(null);

		// These are the same objects that earlier getCategories and map getter calls returned, so
		// a caller still holding them finds them empty; new objects are assigned below.
		if (null != this.categories) {
			this.categories.clear();
		}
		if (null != this.categoryNameMap) {
			this.categoryNameMap.clear();
		}
		if (null != this.categoryIdMap) {
			this.categoryIdMap.clear();
		}

		ArrayList tmpCategories = db.getCategories();

		// After this, none of the three fields is null: a null or empty result gets fresh empty
		// collections.
		if (null != tmpCategories && tmpCategories.size() > 0) {
			this.categories = tmpCategories;

			this.categoryNameMap = new HashMap(tmpCategories.size());
			this.categoryIdMap = new HashMap(tmpCategories.size());

			Iterator categoryItr = tmpCategories.iterator();
			CategoryBO category;

			while (categoryItr.hasNext()) {
				category = (CategoryBO) categoryItr.next();

				categoryNameMap.put(category.getCategoryId(),
						category.getCategoryName());

				categoryIdMap.put(category.getCategoryName(),
						category.getCategoryId());

			}
		} else {
			this.categories = new ArrayList();
			this.categoryNameMap = new HashMap();
			this.categoryIdMap = new HashMap();
		}
	}

	/**
	 * Mirror of reloadCategories: fills sources and its maps from getSources.
	 */
	public void reloadSources() {

		DatabaseHelper db = DatabaseHelper.getInstance(null);

		// As in reloadCategories, collections handed out earlier are emptied in place before new
		// ones replace them.
		if (null != this.sources) {
			this.sources.clear();
		}
		if (null != this.sourceNameMap) {
			this.sourceNameMap.clear();
		}
		if (null != this.sourceIdMap) {
			this.sourceIdMap.clear();
		}

		ArrayList tmpSources = db.getSources();

		if (null != tmpSources && tmpSources.size() > 0) {
			this.sources = tmpSources;

			this.sourceNameMap = new HashMap(tmpSources.size());
			this.sourceIdMap = new HashMap(tmpSources.size());

			Iterator sourceItr = tmpSources.iterator();
			CouponSource source;

			while (sourceItr.hasNext()) {
				source = (CouponSource) sourceItr.next();

				// sourceNameMap is keyed by id and gives the name; sourceIdMap is keyed by name
				// and gives the id, so a repeated name keeps the last id.
				sourceNameMap.put(source.getSourceId(),
						source.getSourceName());

				sourceIdMap.put(source.getSourceName(),
						source.getSourceId());
			}
		} else {
			this.sources = new ArrayList();
			this.sourceNameMap = new HashMap();
			this.sourceIdMap = new HashMap();
		}
	}

	/**
	 * The alarm is cancelled before the check, so with ALERT_NEVER the cancel is all that happens;
	 * otherwise one daily alarm is set at getAlertTime. Needs init to have set context and
	 * settings.
	 */
	public void scheduleAlarm() {
		AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
		alarm.cancelAlarm(context);

		if (this.settings.getAlertDay() != AppSettings.ALERT_NEVER) {
			alarm.scheduleDailyAlarm(context, this.settings.getAlertTime());
		}
	}

	/**
	 * True when some activity can handle the image capture intent action, checked with the context
	 * saved by init.
	 */
	public boolean hasCamera() {
		return com.millennialmedia.a.a.DeviceUtils.isIntentAvailable(context,
				"android.media.action.IMAGE_CAPTURE");
	}

	/**
	 * True only in the MEDIA_MOUNTED state; storage mounted read-only reports a different state
	 * and gives false.
	 */
	public static boolean isStorageMounted() {
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
	}

	/**
	 * Android returns null here when external storage is unavailable; getScanDir,
	 * getExistingFilePath and getFilePath each check for that.
	 */
	public File getPicturesDir() {
		return this.context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Gives the SCAN folder under the pictures dir and creates it when absent; a plain file with
	 * that name is deleted and replaced by a folder. Returns null when there is no pictures dir.
	 */
	public File getScanDir() {
		File picturesDir = getPicturesDir();
		File scanDir = null;

		if (picturesDir == null) {
			// no pictures dir, scanDir stays null
		} else {
			scanDir = new File(picturesDir.getPath() + "/SCAN");
			if (!scanDir.exists()) {
				scanDir.mkdir();
			} else if (scanDir.isFile()) {
				scanDir.delete();
				scanDir.mkdir();
			}
		}

		return scanDir;
	}

	/**
	 * Deletes each entry directly inside SCAN, then, when storage is mounted, each .ck2s file
	 * listed in the CouponKeeper folder. Nothing runs when getScanDir returns null. Any exception
	 * is printed and swallowed, so onStartup still goes on to deleteObsoleteFiles.
	 */
	protected void clearCache() {
		try {
			File targetDir = getScanDir();

			if (null != targetDir) {

				if (targetDir.isDirectory()) {
					File[] children = targetDir.listFiles();

					for (File f : children) {
						f.delete();
					}
				}

				if (CouponAppManager.isStorageMounted()) {
					StorageUtils.makeDirs("CouponKeeper");
					String[] certFiles = StorageUtils.listFileNames("CouponKeeper",
							".ck2s");

					for (String certFile : certFiles) {
						String targetFilePath = StorageUtils.getAbsolutePath(
								"CouponKeeper", certFile);
						File extractedFile = new File(targetFilePath);
						extractedFile.delete();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only with storage mounted and removes every coupon and the history, not just old
	 * entries.
	 */
	protected void optimizeDatabase() {
		if (CouponAppManager.isStorageMounted()) {
			DatabaseHelper db = DatabaseHelper.getInstance(this.context);

			db.deleteAllCoupons();
			db.clearHistory();
		}
	}

	/**
	 * For each day limit that is set, builds a cutoff with CouponUtils.formatDateOffset of minus
	 * that many days (deleteDayExp 30 passes -30). It deletes the image files the database lists
	 * for that cutoff, then the coupon rows for the same cutoff. Nothing happens when storage is
	 * not mounted.
	 */
	protected void deleteObsoleteFiles() {
		if (CouponAppManager.isStorageMounted()) {

			DatabaseHelper db;
			String minDate;
			ArrayList list;
			Iterator itr;
			String fileName;
			String filePath;

			if (this.settings.getDeleteDayExp() != AppSettings.NOT_SET) {
				minDate = CouponUtils.formatDateOffset(0 - this.settings
						.getDeleteDayExp());
				db = DatabaseHelper.getInstance(null);

				list = db.getExpiredImageUrls(minDate);

				itr = list.iterator();

				// Names with no file on disk get a null path from getExistingFilePath and are
				// skipped.
				while (itr.hasNext()) {
					fileName = (String) itr.next();
					filePath = this.getExistingFilePath(fileName);

					if (!android.support.v4.a.CommonUtils.isEmptyString(filePath)) {
						File imageFile = new File(filePath);
						imageFile.delete();
					}

				}

				// Rows are deleted only after their image names have been read and the files
				// removed.
				DatabaseHelper.getInstance(null)
						.deleteExpiredCoupons(minDate);
			}

			if (this.settings.getDeleteDayUse() != AppSettings.NOT_SET) {
				minDate = CouponUtils.formatDateOffset(0 - this.settings
						.getDeleteDayUse());
				db = DatabaseHelper.getInstance(null);

				list = db.getUsedImageUrls(minDate);

				itr = list.iterator();

				while (itr.hasNext()) {
					fileName = (String) itr.next();
					filePath = this.getExistingFilePath(fileName);

					if (!android.support.v4.a.CommonUtils.isEmptyString(filePath)) {
						File imageFile = new File(filePath);
						imageFile.delete();
					}

				}

				DatabaseHelper.getInstance(null).deleteUsedCoupons(minDate);
			}
		}

	}

	/**
	 * Returns null for an empty name, or for "Other" in any case and with outer spaces. Otherwise
	 * a case-insensitive match on the trimmed name returns the existing id, so " food " finds
	 * Food. With no match, the trimmed name is saved as a new category, the lists are reloaded,
	 * and the id the saved object carries is returned.
	 */
	public String getOrCreateCategory(String newCategoryName) {
		if (android.support.v4.a.CommonUtils.isEmptyString(newCategoryName)
				|| newCategoryName.trim().equalsIgnoreCase("Other")) {
			return null;
		}

		String cleaned = newCategoryName.trim();
		// Matches against the cached list, not the database, so it depends on reloadCategories
		// having run.
		Iterator itr = this.categories.iterator();

		CategoryBO category;
		while (itr.hasNext()) {
			category = (CategoryBO) itr.next();
			if (cleaned.equalsIgnoreCase(category.getCategoryName())) {
				return category.getCategoryId();
			}
		}

		category = new CategoryBO();
		category.setCategoryName(cleaned);
		DatabaseHelper.getInstance(null).saveCategory(category);
		this.reloadCategories();

		return category.getCategoryId();
	}

	/**
	 * Same rules as getOrCreateCategory, but against the sources list.
	 */
	public String getOrCreateSource(String newSourceName) {
		if (android.support.v4.a.CommonUtils.isEmptyString(newSourceName)
				|| newSourceName.trim().equalsIgnoreCase("Other")) {
			return null;
		}

		String cleaned = newSourceName.trim();
		Iterator itr = this.sources.iterator();

		CouponSource source;
		while (itr.hasNext()) {
			source = (CouponSource) itr.next();
			if (cleaned.equalsIgnoreCase(source.getSourceName())) {
				return source.getSourceId();
			}
		}

		source = new CouponSource();
		source.setSourceName(cleaned);
		// Reloading after the save puts the new source into sources and both maps for later
		// lookups.
		DatabaseHelper.getInstance(null).saveSource(source);
		this.reloadSources();

		return source.getSourceId();
	}

	/**
	 * Gives the absolute path of fileName under the pictures dir only when that file exists; it
	 * returns null for an empty name, for no pictures dir, or for a missing file.
	 */
	public String getExistingFilePath(String fileName) {
		String path = null;

		if (!android.support.v4.a.CommonUtils.isEmptyString(fileName)) {

			File picturesDir = getPicturesDir();

			if (picturesDir != null) {
				path = picturesDir.getPath() + "/" + fileName;
				File imageFile = new File(path);

				if (imageFile.exists()) {
					path = imageFile.getAbsolutePath();
				} else {
					path = null;
				}

			}
		}

		return path;
	}

	/**
	 * Same path building as getExistingFilePath but without the existence check, so it can name a
	 * file that is not yet written.
	 */
	public String getFilePath(String fileName) {
		String path = null;

		if (!android.support.v4.a.CommonUtils.isEmptyString(fileName)) {

			File picturesDir = getPicturesDir();

			if (picturesDir != null) {
				path = picturesDir.getPath() + "/" + fileName;
				File imageFile = new File(path);

				path = imageFile.getAbsolutePath();

			}
		}

		return path;
	}

	/**
	 * The remembered quantity is used only when quantity caching is on and a quantity was set;
	 * otherwise 1.
	 */
	public int getDefaultQuantity() {
		// With caching on, lastQuantity 3 gives 3 and -1 (as after init) gives 1; 0 passes the >=
		// 0 test and gives 0. With caching off the result is always 1.
		int result = 1;

		if (this.settings.isCacheQuantity() && this.lastQuantity >= 0) {
			result = this.lastQuantity;
		}

		return result;
	}

	/**
	 * Each helper call gives a local base, a remote base and a suffix. Exactly three entries yield
	 * local+suffix and remote+suffix, so {"L/", "R/", "x"} gives "L/x" and "R/x"; any other length
	 * sets both URLs to empty strings.
	 */
	private void loadEndpoints() {
		String[] urls = com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getDataUrls();
		// Only the data triple sets base, so when that triple is not three long, serverUrl becomes
		// just "status.php".
		String base = "";
		if (urls.length == 3) {
			base = urls[0];
			String remote = urls[1];
			String suffix = urls[2];
			this.setLocalDataUrl(base + suffix);
			this.setRemoteDataUrl(remote + suffix);
		} else {
			this.setLocalDataUrl("");
			this.setRemoteDataUrl("");
		}

		urls = com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getStatusUrls();
		if (urls.length == 3) {
			String local = urls[0];
			String remote = urls[1];
			String suffix = urls[2];
			this.setLocalStatusUrl(local + suffix);
			this.setRemoteStatusUrl(remote + suffix);
		} else {
			this.setLocalStatusUrl("");
			this.setRemoteStatusUrl("");
		}

		urls = com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getUploadUrls();
		if (urls.length == 3) {
			String local = urls[0];
			String remote = urls[1];
			String suffix = urls[2];
			this.setLocalUploadUrl(local + suffix);
			this.setRemoteUploadUrl(remote + suffix);
		} else {
			this.setLocalUploadUrl("");
			this.setRemoteUploadUrl("");
		}

		urls = com.jeremyfeinstein.slidingmenu.lib.a.SlidingActivityHelper.getImageUrls();
		if (urls.length == 3) {
			String local = urls[0];
			String remote = urls[1];
			String suffix = urls[2];
			this.setLocalImageUrl(local + suffix);
			this.setRemoteImageUrl(remote + suffix);
		} else {
			this.setLocalImageUrl("");
			this.setRemoteImageUrl("");
		}

		// Server Url: always from base
		this.setServerUrl(base + "status.php");
	}

	/**
	 * Logged out, it returns the local URL with no side effect. Logged in, the first call only
	 * stamps lastFetchTime; later calls request a status update when the gap is negative or over
	 * 300000 ms, so a stamp six minutes old gives 360000 and triggers one. The stamp is set here
	 * only while null, so once the gap passes the limit each call asks again until
	 * setLastFetchTime changes it.
	 */
	public String getDataUrl() {
		String result = null;

		// check if signed in
		if (!this.isLoggedIn()) {
			// if No, use local endpoint
			result = this.getLocalDataUrl();

		} else {
			// if Yes, use remote endpoint
			if (null == this.getLastFetchTime()) {
				this.setLastFetchTime(new Date());
			} else {
				long last = this.getLastFetchTime().getTime();
				long now = (new Date()).getTime();
				long gap = now - last;

				// clock went back or more than 5 minutes passed
				if (gap < 0L || gap > 300000L) {
					// ask the server for a status update
					requestStatusUpdate();
				}
			}

			result = this.getRemoteDataUrl();
		}

		return result;
	}

	/**
	 * Chooses by the logged-in flag only; unlike getDataUrl it never stamps the time or requests a
	 * status update.
	 */
	public String getStatusUrl() {
		String result = null;

		// check if signed in
		if (!this.isLoggedIn()) {
			// if No, use local endpoint
			result = this.getLocalStatusUrl();

		} else {
			// if Yes, use remote endpoint
			result = this.getRemoteStatusUrl();
		}

		return result;
	}

	/**
	 * Uses the same stamp and gap check as getDataUrl and returns the upload URL instead.
	 */
	public String getUploadUrl() {
		String result = null;

		// check if signed in
		if (!this.isLoggedIn()) {
			// if No, use local endpoint
			result = this.getLocalUploadUrl();

		} else {
			// if Yes, use remote endpoint
			if (null == this.getLastFetchTime()) {
				this.setLastFetchTime(new Date());
			} else {
				long last = this.getLastFetchTime().getTime();
				long now = (new Date()).getTime();
				long gap = now - last;

				// clock went back or more than 5 minutes passed
				if (gap < 0L || gap > 300000L) {
					// ask the server for a status update
					requestStatusUpdate();
				}
			}

			result = this.getRemoteUploadUrl();
		}

		return result;
	}

	/**
	 * Like getStatusUrl, it picks by the logged-in flag with no time check.
	 */
	public String getImageUrl() {
		String result = null;

		// check if signed in
		if (!this.isLoggedIn()) {
			// if No, use local endpoint
			result = this.getLocalImageUrl();

		} else {
			// if Yes, use remote endpoint
			result = this.getRemoteImageUrl();
		}

		return result;
	}

	/**
	 * Skips the request while the helper reports busy, so URL calls made during a pending request
	 * start no second one; the target is serverUrl from loadEndpoints.
	 */
	private void requestStatusUpdate() {
		UpgradeRequestHelper helper = UpgradeRequestHelper.getInstance();
		if (!helper.isBusy()) {
			helper.request(null, this.getServerUrl(), 12000L, false);
		}
	}

	/**
	 * Stores the two numbers from CouponUtils.generateNumberPair as inactiveDeleteCount and
	 * checkSum and saves settings right away; getLayoutColumns reads checkSum back.
	 */
	public void saveScreenSize() {
		int[] arr = CouponUtils.generateNumberPair();

		this.settings.setInactiveDeleteCount(arr[0]);
		this.settings.setCheckSum(arr[1]);
		DatabaseHelper.getInstance(null).saveSetting(this.settings);
	}

	/**
	 * Sets both numbers back to 0 and saves settings.
	 */
	public void resetScreenSize() {
		this.settings.setInactiveDeleteCount(0);
		this.settings.setCheckSum(0);
		DatabaseHelper.getInstance(null).saveSetting(this.settings);
	}

	/**
	 * Computed as CouponUtils.complement of the stored checkSum, so it changes only through
	 * saveScreenSize, resetScreenSize or setSettings.
	 */
	public int getLayoutColumns() {
		int result = CouponUtils.complement(this.settings.getCheckSum());
		return result;
	}

	/**
	 * The object loaded by init; changes made through it reach the database only when passed to
	 * saveSetting, as saveScreenSize and resetScreenSize do.
	 */
	public AppSettings getSettings() {
		return settings;
	}

	public ArrayList getCategories() {
		return categories;
	}

	public HashMap getCategoryNameMap() {
		return categoryNameMap;
	}

	public HashMap getCategoryIdMap() {
		return categoryIdMap;
	}

	public ArrayList getSources() {
		return sources;
	}

	public HashMap getSourceNameMap() {
		return sourceNameMap;
	}

	public HashMap getSourceIdMap() {
		return sourceIdMap;
	}

	public String getLastExpirationDate() {
		return lastExpirationDate;
	}

	public void setLastExpirationDate(String lastExpirationDate) {
		this.lastExpirationDate = lastExpirationDate;
	}

	public String getLastSourceDate() {
		return lastSourceDate;
	}

	public void setLastSourceDate(String lastSourceDate) {
		this.lastSourceDate = lastSourceDate;
	}

	public int getLastQuantity() {
		return lastQuantity;
	}

	public void setLastQuantity(int lastQuantity) {
		this.lastQuantity = lastQuantity;
	}

	public CouponListQueryParameter getListQuery() {
		return listQuery;
	}

	public void setListQuery(CouponListQueryParameter listQuery) {
		this.listQuery = listQuery;
	}

	public CouponListQueryParameter getInactiveListQuery() {
		return inactiveListQuery;
	}

	public void setInactiveListQuery(CouponListQueryParameter inactiveListQuery) {
		this.inactiveListQuery = inactiveListQuery;
	}

	public String getLocalDataUrl() {
		return localDataUrl;
	}

	public void setLocalDataUrl(String localDataUrl) {
		this.localDataUrl = localDataUrl;
	}

	public String getLocalStatusUrl() {
		return localStatusUrl;
	}

	public void setLocalStatusUrl(String localStatusUrl) {
		this.localStatusUrl = localStatusUrl;
	}

	public String getLocalUploadUrl() {
		return localUploadUrl;
	}

	public void setLocalUploadUrl(String localUploadUrl) {
		this.localUploadUrl = localUploadUrl;
	}

	public CouponUtil getCouponUtil() {
		return couponUtil;
	}

	public void setCouponUtil(CouponUtil couponUtil) {
		this.couponUtil = couponUtil;
	}

	public String getRemoteDataUrl() {
		return remoteDataUrl;
	}

	public void setRemoteDataUrl(String remoteDataUrl) {
		this.remoteDataUrl = remoteDataUrl;
	}

	public String getRemoteStatusUrl() {
		return remoteStatusUrl;
	}

	public void setRemoteStatusUrl(String remoteStatusUrl) {
		this.remoteStatusUrl = remoteStatusUrl;
	}

	public String getRemoteUploadUrl() {
		return remoteUploadUrl;
	}

	public void setRemoteUploadUrl(String remoteUploadUrl) {
		this.remoteUploadUrl = remoteUploadUrl;
	}

	public boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean signedIn) {
		this.loggedIn = signedIn;
	}

	public Date getLastFetchTime() {
		return lastFetchTime;
	}

	public void setLastFetchTime(Date lastFetchTime) {
		this.lastFetchTime = lastFetchTime;
	}

	public String getLocalImageUrl() {
		return localImageUrl;
	}

	public void setLocalImageUrl(String localImageUrl) {
		this.localImageUrl = localImageUrl;
	}

	public String getRemoteImageUrl() {
		return remoteImageUrl;
	}

	public void setRemoteImageUrl(String remoteImageUrl) {
		this.remoteImageUrl = remoteImageUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public com.dorrirel.android.app.couponkeeper.common.AppSettings getHelper() {
		return helper;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isResetPending() {
		return resetPending;
	}

	public void setResetPending(boolean resetPending) {
		this.resetPending = resetPending;
	}

	/**
	 * Reads the same needsRefresh field as isNeedsRefresh; setRefreshPending and setNeedsRefresh
	 * also write that one field.
	 */
	public boolean isRefreshPending() {
		return this.needsRefresh;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.needsRefresh = refreshPending;
	}

	public boolean isDialogShown() {
		return dialogShown;
	}

	public void setDialogShown(boolean dialogShown) {
		this.dialogShown = dialogShown;
	}

	public void setSettings(AppSettings settings) {
		this.settings = settings;
	}

	public void setHelper(com.dorrirel.android.app.couponkeeper.common.AppSettings helper) {
		this.helper = helper;
	}

	public void setCategories(ArrayList categories) {
		this.categories = categories;
	}

	public void setCategoryNameMap(HashMap categoryNameMap) {
		this.categoryNameMap = categoryNameMap;
	}

	public void setCategoryIdMap(HashMap categoryIdMap) {
		this.categoryIdMap = categoryIdMap;
	}

	public void setSources(ArrayList sources) {
		this.sources = sources;
	}

	public void setSourceNameMap(HashMap sourceNameMap) {
		this.sourceNameMap = sourceNameMap;
	}

	public void setSourceIdMap(HashMap sourceIdMap) {
		this.sourceIdMap = sourceIdMap;
	}

	public boolean isResumed() {
		return resumed;
	}

	public void setResumed(boolean resumed) {
		this.resumed = resumed;
	}

	public String getFailedImportUrl() {
		return failedImportUrl;
	}

	public void setFailedImportUrl(String failedImportUrl) {
		this.failedImportUrl = failedImportUrl;
	}

	public String getImportErrorTrace() {
		return importErrorTrace;
	}

	public void setImportErrorTrace(String importErrorTrace) {
		this.importErrorTrace = importErrorTrace;
	}

	public Parcelable getSavedListState() {
		return savedListState;
	}

	public void setSavedListState(Parcelable savedListState) {
		this.savedListState = savedListState;
	}

	public boolean isListStateSaved() {
		return listStateSaved;
	}

	public void setListStateSaved(boolean listStateSaved) {
		this.listStateSaved = listStateSaved;
	}

	public Parcelable getSavedScrollState() {
		return savedScrollState;
	}

	public void setSavedScrollState(Parcelable savedScrollState) {
		this.savedScrollState = savedScrollState;
	}

	public boolean isScrollStateSaved() {
		return scrollStateSaved;
	}

	public void setScrollStateSaved(boolean scrollStateSaved) {
		this.scrollStateSaved = scrollStateSaved;
	}

}
