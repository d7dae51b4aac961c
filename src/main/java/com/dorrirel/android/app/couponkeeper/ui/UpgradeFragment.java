/*
 * Runs the upgrade purchase screen, where a button starts an in-app purchase through
 * BillingManager and a loading view covers the wait. startPurchase checks the network type,
 * BillingManager.isPremium and whether another async billing call is running, and stops with an
 * alert at the first check that fails. Otherwise it sets purchaseInProgress and loadingVisible and
 * calls purchase with UpgradePurchaseListener, which later calls updateButtons or showAlert, then
 * onPurchaseFinished, and clears purchaseInProgress. Both flags go into the instance state, so a
 * recreated screen keeps the loading view and still blocks a second purchase.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.a.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.billing.OnBillingResultListener;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

public class UpgradeFragment extends BaseFragment 
{
	private static final String TAG = "SKS"+UpgradeFragment.class.getName();
	/**
	 * loadingVisible mirrors the loading view's visibility so onResume can restore it;
	 * purchaseInProgress blocks a second purchase until the listener clears it.
	 */
	boolean loadingVisible;
	boolean purchaseInProgress;
	
	Button upgradeButton;
	View loadingView;
	View successText;
	
	public static String LOADING_VIEW_VISIBLE_KEY = "LOADING_VIEW_VISIBLE";
	public static String PURCHASE_IN_PROGRESS_KEY = "PURCHASE_IN_PROGRESS";
	
	/**
	 * The most recent alert, kept so onPause can dismiss it.
	 */
	AlertDialog dialog;
	
	/**
	 * A single listener per fragment, created with it and passed to every purchase call.
	 */
	private OnBillingResultListener purchaseListener = new UpgradePurchaseListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.upgrade, null);
		
		ImageView menuButton = (ImageView) v.findViewById(R.id.upgradeMenuBtn);
		menuButton.setOnClickListener( new UpgradeMenuClickListener(this));
		
		upgradeButton = (Button) v.findViewById(R.id.upgrade_button);
		upgradeButton.setOnClickListener(new UpgradeButtonClickListener(this));
		
		successText = v.findViewById(R.id.upgrade_success_text);
		loadingView = v.findViewById(R.id.upgrade_loading);
        
        updateButtons();
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
    	super.onActivityCreated(savedInstanceState);
    	
    	if (savedInstanceState != null) 
    	{
    		loadingVisible = savedInstanceState.getBoolean(LOADING_VIEW_VISIBLE_KEY);
    		purchaseInProgress = savedInstanceState.getBoolean(PURCHASE_IN_PROGRESS_KEY);
    	} 
    	else 
    	{
    		loadingVisible = false;
    		purchaseInProgress = false;
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
    	outState.putBoolean(LOADING_VIEW_VISIBLE_KEY, loadingVisible);
    	outState.putBoolean(PURCHASE_IN_PROGRESS_KEY, purchaseInProgress);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onPause() 
    {
    	super.onPause();
    	// An alert still showing is dismissed when the screen pauses and is not shown again on
    	// resume.
    	if (dialog != null && dialog.isShowing()) 
    	{
    		dialog.dismiss();
    	}
    }
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// onCreateView leaves the loading view's visibility to the layout, so this applies the
    	// flag restored in onActivityCreated.
    	if (loadingVisible == true) 
    	{
    		loadingView.setVisibility(View.VISIBLE);
    	}
    	else 
    	{
    		loadingView.setVisibility(View.GONE);
    	}
    }             
    
    private void hideLoading() 
    {
    	loadingVisible = false;
    	loadingView.setVisibility(View.GONE);
    }

    final void updateButtons() 
    {
    	
    	int defaultColumn = CouponAppManager.getInstance().getLayoutColumns();
    	AppSettings settings = CouponAppManager.getInstance().getSettings();
    	
    	// Compares CouponAppManager's layout column count with the settings' inactive delete
    	// count; the result feeds the visibility rule below.
    	boolean isDefaultColumn = defaultColumn == settings.getInactiveDeleteCount();
    	
    	// The upgrade button shows when the purchase state is not STATE_PURCHASED and the two
    	// counts differ, or when LicenseChecker accepts the purchase time; otherwise the success
    	// text shows. For example, STATE_PURCHASED together with a rejected purchase time shows
    	// the success text.
    	if ((BillingManager.getInstance().getPurchaseState() != BillingManager.STATE_PURCHASED && !isDefaultColumn)
    			|| LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime())) 
    	{	    		
    		String purchaseToken = BillingManager.getInstance().getPurchaseToken();
    		
    		if (!CommonUtils.isEmptyString(purchaseToken)) 
    		{
    			upgradeButton.setText(upgradeButton.getText() + " (" + purchaseToken + ")");
    		}
    		
    		upgradeButton.setVisibility(View.VISIBLE);
    		successText.setVisibility(View.GONE);
    	}
    	else
    	{
    		upgradeButton.setVisibility(View.GONE);
    		successText.setVisibility(View.VISIBLE);
    	}
    }
    
    protected synchronized void startPurchase() 
    {
    	// A network type of 0 from DeviceUtils stops the purchase with the no-internet alert.
    	if (com.millennialmedia.a.a.DeviceUtils.getNetworkType(getActivity()) == 0) 
    	{
    		showAlert(getActivity().getString(R.string.upgrade_alert_no_internet_title), getActivity().getString(R.string.upgrade_alert_no_internet_message));
    		return;
    	}
    	
    	if (!BillingManager.getInstance().isPremium()) 
    	{
    		showAlert(getActivity().getString(R.string.upgrade_alert_no_iab_support_title), getActivity().getString(R.string.upgrade_alert_no_iab_support_message));
    		return;
    	}
    	
    	if (BillingManager.getInstance().isAsyncInProgress()) 
    	{
    		showAlert(getActivity().getString(R.string.upgrade_alert_another_async_title), getActivity().getString(R.string.upgrade_alert_another_async_message));
    		return;
    	}
    	
    	// Only the first tap starts a request, and later taps do nothing while purchaseInProgress
    	// is set; the method is synchronized, so concurrent calls cannot both pass this check.
    	if (!purchaseInProgress) 
    	{
    		purchaseInProgress = true;
	    	loadingVisible = true;
	    	loadingView.setVisibility(View.VISIBLE);
	    	BillingManager.getInstance().purchase(getActivity(), 1100, purchaseListener);
    	}
    }

    /**
     * Hides the loading view; UpgradePurchaseListener clears purchaseInProgress right after
     * calling this.
     */
    final void onPurchaseFinished()
    {
    	loadingVisible = false;
    	loadingView.setVisibility(View.GONE);
    }
    
	/**
	 * Builds and shows an alert whose OK button cancels it through UpgradeAlertDismissListener,
	 * replacing the stored dialog reference.
	 */
	final void showAlert(String title, String message) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
	    builder.setMessage(message);
	    builder.setNeutralButton(R.string.ok, new UpgradeAlertDismissListener(this));
	    dialog = builder.create();
	    dialog.show();
	}    
}
