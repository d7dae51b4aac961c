/*
 * Turns a billing result into screen updates. A failure whose response is not -1005 shows an alert
 * with the code, and a success refreshes the buttons. Either way, the loading view is then hidden
 * and purchaseInProgress is cleared.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.OnBillingResultListener;
import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;

final class UpgradePurchaseListener implements OnBillingResultListener
{
	final UpgradeFragment owner;
	
    UpgradePurchaseListener(UpgradeFragment upgradeFragment) 
    {
    	super();
    	owner = upgradeFragment;
	}

	@Override
	public final void onBillingResult(ErrorInfo errorInfo) 
	{
		
		// A result arriving while the fragment is detached or not visible is dropped, and no
		// fragment field changes.
		if (owner.isDetached() || !owner.isVisible()) 
		{
			return;
		}
		
		if (errorInfo.isFailure()) 
		{
			int response = errorInfo.getResponse();
			
			if (response != -1005) 
			{
				String title = owner.getActivity().getString(R.string.upgrade_alert_purchase_failed_title);
				String message = owner.getActivity().getString(R.string.upgrade_alert_purchase_failed_message).replace("[errorCode]" , String.valueOf(response));
				owner.showAlert(title, message);
			}
		}
		else 
		{
			owner.updateButtons();
		}
		
		owner.onPurchaseFinished();
		owner.purchaseInProgress = false;
	}		
}
