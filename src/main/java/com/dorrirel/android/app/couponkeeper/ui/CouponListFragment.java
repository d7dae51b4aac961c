/*
 * Shows the coupon list screen: a title bar that switches between a normal title and a search box,
 * a list filled by CouponListAdapter from the current CouponListQueryParameter, and an optional
 * bottom ad. The query parameter is the shared state. It is restored or defaulted in
 * onActivityCreated, changed by search, scan results and closeSearch, handed to detail and filter
 * fragments, and reloaded through the adapter with a page size from getVisibleRowCount.
 * onCreateView must run before onActivityCreated, because the latter uses the views it finds. Scan
 * results come back through onActivityResult, and update checks run as background tasks.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.UPCScanActivity;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.common.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.barcode.BarcodeScanActivity;

import java.security.SecureRandom;
import java.util.Date;

public class CouponListFragment extends BaseListFragment {

	static final String ENCODED_VALUE = "111z538C6=?DD9543D?9zE9;";

	/**
	 * Log tag built from a fixed prefix and this class's fully qualified name.
	 */
	private static final String TAG = (new StringBuilder()).append("SKS").append(CouponListFragment.class.getName()).toString();
	/**
	 * Bundle keys shared by onSaveInstanceState and onActivityCreated; each write there must stay
	 * paired with its read.
	 */
	public static String QUERY_PARAMETER_KEY = "QUERY_PARAMETER";
	public static String SEARCH_VISIBLE_KEY = "SEARCH_VISIBLE";
	public static String LOADING_VIEW_VISIBLE_KEY = "LOADING_VIEW_VISIBLE";
	/**
	 * Last error or UPC-warning dialog, kept so onPause can dismiss it; the update dialogs are
	 * local and are not tracked here.
	 */
	AlertDialog dialog;
	CouponListAdapter adapter;
	View loadingView;
	View bottomAdBanner;
	MMAdView adView;
	/**
	 * Set only when setupAd requests an ad, so onPause and onResume check it for null before
	 * stopping or starting refresh.
	 */
	AdRefreshHandler adController;
	/**
	 * Mirrors the loading view's visibility so onResume and a saved state can reapply it after the
	 * view is recreated.
	 */
	boolean loadingVisible;
	private CouponListQueryParameter queryParameter;
	private View titleNormal;
	private View titleSearch;
	private ImageView sortButton;
	private EditText searchInput;
	/**
	 * True while the search bar replaces the normal title; it drives back-key and search-key
	 * handling and hiding the keyboard on item clicks.
	 */
	private boolean searchVisible;
	
	/**
	 * Decides whether to hide the bottom banner or request an ad. When the purchase state is
	 * purchased, the banner is hidden only if the license check fails for the purchase time.
	 * Otherwise it is hidden when the layout column count equals the settings' inactive delete
	 * count. When the ad is shown, the SDK is initialised, the ad view is sized from integer
	 * resources and a keyword request is built. Needs bottomAdBanner and adView already found.
	 */
	private void setupAd()
	{
		boolean flag = false;
		boolean sameColumns = CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount();
		if(BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED)
		{
			if(!LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime()))
				flag = true;
		} else
		{
			flag = sameColumns;
		}
		if(flag)
			bottomAdBanner.setVisibility(View.GONE);
		else
		{
			MMSDK.initialize(getActivity());
			adView.setId(MMSDK.getDefaultAdId());
			adView.setWidth(getResources().getInteger(R.integer.bottom_ad_bar_width));
			adView.setHeight(getResources().getInteger(R.integer.bottom_ad_bar_height));
			MMRequest request = new MMRequest();
			// The age is sent as text: 25 plus a random remainder modulo 25.
			request.setAge((new StringBuilder()).append("").append((25 + Math.abs((new SecureRandom()).nextInt()) % 25)).toString());
			request.setGender("female");
			String keywords = "coupon,deal,shopping,weekly ad,grocery,saving,rebate";
			// Today's month as two digits; for example "11" in November appends Black Friday and
			// Thanksgiving to the base keywords, and months without a case keep the base list.
			String month = android.support.v4.a.CommonUtils.getStringFromDate(new Date(), "MM");
			if("01".equals(month))
				keywords = (new StringBuilder()).append(keywords).append(",").append("New Year").append(",").append("Resolution").toString();
			else
			if("08".equals(month))
				keywords = (new StringBuilder()).append(keywords).append(",").append("Back to School").toString();
			else
			if("11".equals(month))
				keywords = (new StringBuilder()).append(keywords).append(",").append("Black Friday").append(",").append("Thanksgiving").toString();
			else
			if("12".equals(month))
				keywords = (new StringBuilder()).append(keywords).append(",").append("christmas").append(",").append("x-mas").append(",").append("gift").toString();
			request.setKeywords(keywords);
			adView.setMMRequest(request);
			adView.setListener(new AdRequestListener(this));
			// The listener is set before getAd so this first request's result reaches it.
			adView.getAd();
			// Refresh timing is handed to AdRefreshHandler; onResume and onPause start and stop
			// it.
			adController = new AdRefreshHandler(adView);
		}
	}

	void showBottomAd()
	{	
		bottomAdBanner.setVisibility(View.VISIBLE);
	}

	void hideBottomAd()
	{
		bottomAdBanner.setVisibility(View.GONE);
	}

	/**
	 * Shown only when the fragment is attached and visible; an empty message falls back to a
	 * default text. Update goes to UpdateAvailableListener and Later to NoOpDialogButtonListener.
	 */
	void showUpdateAvailable(String message)
	{
		if(!(isDetached() || !isVisible()))
		{
			if(android.support.v4.a.CommonUtils.isEmptyString(message))
				message = "New Version is available for update.";
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
			builder.setTitle("New Version");
			builder.setMessage(message);
			builder.setPositiveButton("Update", new UpdateAvailableListener(this));
			builder.setNegativeButton("Later", new NoOpDialogButtonListener(this));
			AlertDialog updateDialog = builder.create();
			updateDialog.show();
		}
	}

	/**
	 * Same visibility check as showUpdateAvailable, but the dialog has a single Update button, and
	 * cancelling it is handled by ExitOnCancelListener.
	 */
	void showUpdateRequired(String message)
	{	
		if (!(isDetached() || !isVisible()))
		{
			if(android.support.v4.a.CommonUtils.isEmptyString(message))
				message = "Please update to latest version to continue.";
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
				builder.setTitle("Update Required");
				builder.setMessage(message);
				builder.setNeutralButton("Update", new MarketLinkClickListener(this));
				builder.setOnCancelListener(new ExitOnCancelListener(this));
				AlertDialog updateDialog = builder.create();
				updateDialog.show();
		} else
		{
		  // When the dialog cannot be shown, the shared dialog-shown flag is cleared so
		  // startBackgroundTasks runs the checks again on a later onActivityCreated.
		  CouponAppManager.getInstance().setDialogShown(false);
		}
	}

	/**
	 * Clears loadingVisible as well as the view, so neither onResume nor a saved state brings the
	 * loading view back.
	 */
	protected void hideLoadingView()
	{
		loadingVisible = false;
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Restores the query, search and loading flags from a saved state. Without one, it keeps a
	 * parameter set through setQueryParameter or creates a default. It then sets the filter icon,
	 * reopens search if needed, builds the adapter, loads the first page and starts the background
	 * checks.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null)
		{
			queryParameter = savedInstanceState.getParcelable(QUERY_PARAMETER_KEY);
			searchVisible = savedInstanceState.getBoolean(SEARCH_VISIBLE_KEY);
			loadingVisible = savedInstanceState.getBoolean(LOADING_VIEW_VISIBLE_KEY);
		} 
		else if(queryParameter == null)
			queryParameter = CouponListQueryParameter.newDefault();
		// The plain filter icon means no category, no source and no date filter are set; any one
		// of them set shows the filtered icon.
		if(queryParameter.getCategoryFilter() == -1 && queryParameter.getSourceFilter() == -1 && queryParameter.getSrcDate() == null)
			sortButton.setImageResource(R.drawable.toolbar_filter);
		else
			sortButton.setImageResource(R.drawable.toolbar_filtered);
		// Puts the stored keyword back into the reopened search box.
		if(searchVisible)
			openSearch(queryParameter.getQueryKeyword());
		adapter = new CouponListAdapter(this, getActivity());
		setListAdapter(adapter);
		// The page size is the number of rows that fit on screen, from getVisibleRowCount.
		adapter.reload(queryParameter, getVisibleRowCount());
		startBackgroundTasks();
	}

	/**
	 * Handles only request code 1005, the one launchUpcScanner uses. A good result is checked for
	 * type and length before it becomes a search. A cancel carrying an error type maps to an error
	 * dialog, and a cancel without data does nothing.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		
		switch(reqCode)
		{		
			case 1005:
				  if(resultCode == Activity.RESULT_OK)
				  {
					  int barCodeType = data.getIntExtra(BarcodeScanActivity.EXTRA_RESULT_TYPE, -1);
					  String barCode = data.getStringExtra(BarcodeScanActivity.EXTRA_RESULT_CODE);
					  if(!android.support.v4.a.CommonUtils.isEmptyString(barCode))
					  {
						  barCode = barCode.trim();
						  // Types 12 and 13 go on to the length check; type 35 gets the databar
						  // message and any other type gets the invalid-code message.
						  if(!(barCodeType == 12 || barCodeType == 13))
							  if(barCodeType == 35)
								  showErrorDialog(getActivity().getString(R.string.scan_databar_found), getActivity().getString(R.string.scan_error_need_upc_found_databar_code));
							  else
								  showErrorDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_invalid_upc_code));
					  else
					  if(barCode.length() == 12 || barCode.length() == 13)
					  {
						  // A 12-digit code gets a leading zero so every search key has 13 digits;
						  // for example 036000291452 becomes 0036000291452.
						  if(barCode.length() == 12)
							  barCode = (new StringBuilder()).append(0).append(barCode).toString();
						  // The box changes only with the keyword, so a cancelled scan leaves the search shown.
						  searchInput.setText((new StringBuilder()).append("[").append(barCode).append("]").toString());
						  ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
						  // The bracketed code, for example [0036000291452], becomes the query
						  // keyword and the list reloads.
						  applySearch(searchInput.getText().toString());                  
					  } else
					  {
						  showErrorDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_invalid_upc_code));
						  return;
					  }
				  } 
				  else
				  {
					  // Reached when the result code is OK but no code text came back.
					  showErrorDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_invalid_upc_code));
				  }
			  } else          
			  if(resultCode == Activity.RESULT_CANCELED && data != null)
			  {
				  // An error type other than the three checked below shows nothing, and so does a
				  // missing one.
				  int errorType = data.getIntExtra(BarcodeScanActivity.EXTRA_ERROR_TYPE, -1);
				  if(errorType != -1)
				  {
					  if(errorType == BarcodeScanActivity.ERROR_NO_CAMERA)
					  {
						  showErrorDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_no_camera));
						  return;
					  }
					  if(errorType == BarcodeScanActivity.ERROR_INVALID_CODE)
					  {
						  showErrorDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_invalid_upc_code));
						  return;
					  }
					  if(errorType == BarcodeScanActivity.ERROR_NO_CODE_FOUND)
						  showErrorDialog(getActivity().getString(R.string.scan_error), getActivity().getString(R.string.scan_error_no_upc_code_found));
				  }
			  }
			  break;
			default:
				break;
		}
		return;
	}

	/**
	 * Finds all views and wires their listeners. setupAd runs last because it uses bottomAdBanner
	 * and adView, which are found just before it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.coupon_list, null);
		titleNormal = view.findViewById(R.id.listTitleNormal);
		titleSearch = view.findViewById(R.id.listTitleSearch);
		loadingView = view.findViewById(R.id.coupon_list_loading);
		// searchVisible starts false and turns true only when this instance already holds a query
		// parameter with a keyword.
		searchVisible = false;
		((ImageView)view.findViewById(R.id.listMenuBtn)).setOnClickListener(new ListMenuClickListener(this));
		((ImageView)view.findViewById(R.id.listSearchBtn)).setOnClickListener(new OpenSearchClickListener(this));
		sortButton = (ImageView)view.findViewById(R.id.listSortBtn);
		if(!(queryParameter == null || queryParameter.getQueryKeyword() == null))
			searchVisible = true;
		sortButton.setOnClickListener(new SortButtonClickListener(this));
		((ImageView)view.findViewById(R.id.listCancelBtn)).setOnClickListener(new CloseSearchClickListener(this));
		((ImageView)view.findViewById(R.id.listScanUpcBtn)).setOnClickListener(new UpcScanClickListener(this));
		searchInput = (EditText)view.findViewById(R.id.searchText);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		bottomAdBanner = view.findViewById(R.id.listBottomAdBanner);
		adView = (MMAdView)view.findViewById(R.id.adView);
		setupAd();
		return view;
	}

	/**
	 * The row count depends on display height, so the adapter's page size is recomputed; no reload
	 * happens here.
	 */
	public void onConfigurationChanged(Configuration configuration)
	{
		((CouponListAdapter)getListAdapter()).setPageSize(getVisibleRowCount());
	}

	/**
	 * Hides the keyboard if searching, then opens a detail fragment for the tapped coupon with the
	 * same query parameter. Before leaving, the list position is stored in the shared manager: as
	 * list state for the active list, as scroll state for the inactive list, and not at all for
	 * other list types. restoreListState reads them back.
	 */
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		if(searchVisible)
		{
			EditText searchText = (EditText)titleSearch.findViewById(R.id.searchText);
			((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		CouponBO coupon = (CouponBO)adapter.getItem(position);
		CouponDetailFragment detailFragment = new CouponDetailFragment();
		detailFragment.setQueryParameter(queryParameter);
		detailFragment.setCoupon(coupon);
		if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE)
		{
			android.os.Parcelable listState = listView.onSaveInstanceState();
			CouponAppManager.getInstance().setSavedListState(listState);
		} else
		if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE)
		{
			android.os.Parcelable scrollState = listView.onSaveInstanceState();
			CouponAppManager.getInstance().setSavedScrollState(scrollState);
		}
		pushFragment(detailFragment);
	}

	/**
	 * Reapplies the stored position only for the matching list type. It then always clears both
	 * flags and both stored states, so a position is used at most once and is dropped even if
	 * restoring throws.
	 */
	final void restoreListState()
	{
		try
		{
			if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE)
			{
				if(CouponAppManager.getInstance().isListStateSaved())
				{
					Parcelable listState = CouponAppManager.getInstance().getSavedListState();
					if(listState != null)
					{
						getListView().requestFocus();
						getListView().onRestoreInstanceState(listState);
						EditText searchText = (EditText)titleSearch.findViewById(R.id.searchText);
						((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					}
				}
			} else
			if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE && CouponAppManager.getInstance().isScrollStateSaved())
			{
				Parcelable scrollState = CouponAppManager.getInstance().getSavedScrollState();
				if(scrollState != null)
				{
					getListView().requestFocus();
					getListView().onRestoreInstanceState(scrollState);
					EditText searchText = (EditText)titleSearch.findViewById(R.id.searchText);
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				}
			}
		}
		catch(Exception exception)
		{
			// restoring the list position is best effort
		}
		CouponAppManager.getInstance().setListStateSaved(false);
		CouponAppManager.getInstance().setScrollStateSaved(false);
		CouponAppManager.getInstance().setSavedListState(null);
		CouponAppManager.getInstance().setSavedScrollState(null);
	}

	/**
	 * Dismisses the tracked dialog and stops ad refresh while paused.
	 */
	public void onPause()
	{
		super.onPause();
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
		if(adController != null)
			adController.stopRefresh();
	}

	public void onResume()
	{
		super.onResume();
		// Reapplies the loading state tracked in loadingVisible, since the view may have been
		// rebuilt.
		if(loadingVisible)
			loadingView.setVisibility(View.VISIBLE);
		else
			loadingView.setVisibility(View.GONE);
		if(adController != null)
			adController.startRefresh();
	}

	/**
	 * Writes the three values that onActivityCreated reads back under the same keys.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable(QUERY_PARAMETER_KEY, queryParameter);
		outState.putBoolean(SEARCH_VISIBLE_KEY, searchVisible);
		outState.putBoolean(LOADING_VIEW_VISIBLE_KEY, loadingVisible);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The dialog is kept in the field, replacing any earlier reference, so onPause can dismiss it.
	 */
	private void showErrorDialog(String title, String message)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.ok, new DismissDialogListener(this));
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * The dialog-shown flag lives in the app-wide manager. The checksum and update tasks start
	 * only when it is false, and they do not start again until something clears it, such as
	 * showUpdateRequired when the fragment is hidden.
	 */
	private void startBackgroundTasks()
	{
		if(!CouponAppManager.getInstance().isDialogShown())
		{
			CouponAppManager.getInstance().setDialogShown(true);
			(new ChecksumReportTask(this)).execute(new Void[0]);
			(new UpdateCheckTask(this)).execute(new Void[0]);
		}
	}

	/**
	 * Returns true only when it closed an open search; false leaves the back key to the caller.
	 */
	@Override
	public boolean onBackKey()
	{
		boolean handled = false;
		if(searchVisible)
		{
			closeSearch();
			handled = true;
		}
		return handled;
	}

	/**
	 * Opens search only if it is closed, and returns false when search was already showing.
	 */
	@Override
	public boolean onSearchKey()
	{
		boolean handled = false;
		if(!searchVisible)
		{
			openSearch(null);
			handled = true;
		}
		return handled;
	}

	/**
	 * A null or empty keyword keeps whatever text the box already has; the keyboard is requested
	 * implicitly and the flag is set last.
	 */
	void openSearch(String searchKeyword)
	{
		titleNormal.setVisibility(View.GONE);
		titleSearch.setVisibility(View.VISIBLE);
		EditText searchText = (EditText)titleSearch.findViewById(R.id.searchText);
		if(!android.support.v4.a.CommonUtils.isEmptyString(searchKeyword))
			searchText.setText(searchKeyword);
		searchText.requestFocus();
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
		searchVisible = true;
	}

	/**
	 * The filter screen gets the same query parameter object that this fragment holds.
	 */
	final void openFilterScreen()
	{
		CouponFilterFragment filterFragment = new CouponFilterFragment();
		filterFragment.setQueryParameter(getQueryParameter());
		pushFragment(filterFragment);
	}

	/**
	 * Clears the box and hides the keyboard. The list reloads only if a keyword had been applied,
	 * so closing an unused search runs no query.
	 */
	final void closeSearch()
	{
		titleNormal.setVisibility(View.VISIBLE);
		titleSearch.setVisibility(View.GONE);
		EditText searchText = (EditText)titleSearch.findViewById(R.id.searchText);
		searchText.setText("");
		searchVisible = false;
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		if(!android.support.v4.a.CommonUtils.isEmptyString(queryParameter.getQueryKeyword()))
		{
			queryParameter.setQueryKeyword(null);
			adapter.reload(queryParameter, getVisibleRowCount());
		}
	}

	/**
	 * A counter in app settings decides whether to warn first. At 0 or below, a warning dialog is
	 * shown whose Continue button launches the scanner, and the counter goes up by one. From then
	 * on, for example after 0 becomes 1, the scanner opens directly. Dismissing the warning
	 * without pressing Continue still counts.
	 */
	final void startUpcScan()
	{
		int upcScan = CouponAppManager.getInstance().getHelper().getProductUpc();
		if(upcScan <= 0)
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.coupon_list_upc_scan_warning_title);
			builder.setMessage(R.string.coupon_list_upc_scan_warning_detail);
			builder.setPositiveButton("Continue", new LaunchUpcScannerListener(this));
			dialog = builder.create();
			dialog.show();
			AppSettings appSettings = CouponAppManager.getInstance().getHelper();
			upcScan++;
			appSettings.setProductUpc(upcScan);
		} else
		{
			launchUpcScanner();
		}
	}

	/**
	 * Request code 1005 must match the case in onActivityResult. The scan runs continuously with a
	 * timeout of 30, no flash, no autofocus and no image; the beep follows the scan-beep setting.
	 */
	final void launchUpcScanner()
	{
		Intent intent = new Intent(getActivity(), UPCScanActivity.class);
		intent.putExtra(BarcodeScanActivity.EXTRA_SCAN_MODE, 3);
		intent.putExtra(BarcodeScanActivity.BARCODE_TIMEOUT, 30);
		intent.putExtra(BarcodeScanActivity.EXTRA_USE_IMAGE, false);
		intent.putExtra(BarcodeScanActivity.EXTRA_FLASH, false);
		intent.putExtra(BarcodeScanActivity.EXTRA_CONTINUOUS, true);
		intent.putExtra(BarcodeScanActivity.EXTRA_AUTO_FOCUS, false);
		if(CouponAppManager.getInstance().getSettings().isScanBeep())
			intent.putExtra(BarcodeScanActivity.EXTRA_BEEP, true);
		else
			intent.putExtra(BarcodeScanActivity.EXTRA_BEEP, false);
		startActivityForResult(intent, 1005);
	}

	/**
	 * An empty keyword is ignored, leaving the previous keyword and list in place.
	 */
	void applySearch(String keyword)
	{
		if(!android.support.v4.a.CommonUtils.isEmptyString(keyword))
		{
			queryParameter.setQueryKeyword(keyword);
			adapter.reload(queryParameter, getVisibleRowCount());
		}
	}

	/**
	 * Writes, for example, "Active(12)" for a count of 12 in the active list; a list type other
	 * than the four named leaves the title unchanged.
	 */
	void updateTitleCount(int count)
	{
		TextView titleText = (TextView)titleNormal.findViewById(R.id.listTitleText);
		if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_ACTIVE)
			titleText.setText((new StringBuilder()).append("Active").append("(").append(count).append(")").toString());
		else
		if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_USED)
			titleText.setText((new StringBuilder()).append("Redeemed").append("(").append(count).append(")").toString());
		else
		if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_EXPIRED)
			titleText.setText((new StringBuilder()).append("Expired").append("(").append(count).append(")").toString());
		else
		if(queryParameter.getListType() == CouponListQueryParameter.LIST_TYPE_INACTIVE)
			titleText.setText((new StringBuilder()).append("Inactive").append("(").append(count).append(")").toString());
	}

	/**
	 * Skips the reload while the fragment is detached or not visible.
	 */
	protected void refreshList()
	{
		if (!isDetached() && isVisible()) {
			adapter.reload(queryParameter, getVisibleRowCount());
		}
	}

	/**
	 * Counts the rows that fit below the title bar, plus one for a partly shown row. For example,
	 * with a height of 1280 px, a title of 96 px and rows of 120 px: (1280 - 96) / 120 = 9, plus 1
	 * gives 10. Needs an attached activity to read the display.
	 */
	public int getVisibleRowCount()
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int rowHeight = getResources().getDimensionPixelSize(R.dimen.coupon_list_row_height);
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.common_title_height);
		return (displayMetrics.heightPixels - titleHeight) / rowHeight + 1;
	}

	public CouponListQueryParameter getQueryParameter()
	{
		return queryParameter;
	}

	/**
	 * A parameter set here before onActivityCreated is kept there when no saved state exists.
	 */
	public void setQueryParameter(CouponListQueryParameter queryParameter)
	{
		this.queryParameter = queryParameter;
	}

}
