/*
 * Builds the About screen: inflates the layout, wires the title menu button, and fills in the app
 * name and version with a suffix that reflects purchase state. The suffix is decided from the
 * billing singleton, the coupon app manager's settings and the license checker. The website and
 * privacy policy texts are made tappable.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

public class AboutFragment extends BaseFragment {
	private static final String TAG = "SKS" + AboutFragment.class.getName();
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root attributes are not resolved against
		// the container.
		final View view = inflater.inflate(
				R.layout.about,
				null);
		
        ImageView titleMenuBtn = (ImageView)view.findViewById(R.id.aboutTitleMenuBtn);
        titleMenuBtn.setOnClickListener(new AboutMenuClickListener(this));
        
        TextView aboutNameVersionValue = (TextView)view.findViewById(R.id.aboutNameVersionText);
        // The "[version]" placeholder in the string resource is replaced with a fixed version
        // string.
        aboutNameVersionValue.setText(getActivity().getString(R.string.about_app_name_version).replace("[version]", "1.3.4"));
        // True when the layout column count equals the settings' inactive-delete count; either
        // this or a purchased state earns the "(Full)" suffix.
        boolean isFullVersion = (CouponAppManager.getInstance().getLayoutColumns() == CouponAppManager.getInstance().getSettings().getInactiveDeleteCount());
        if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED  || isFullVersion) {
        	aboutNameVersionValue.setText(aboutNameVersionValue.getText() + " (Full)");
	        // The license check is only reached in the full branch, so " (FREE)" is always added
	        // after " (Full)", never on its own.
	        if (LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime())) {
	        	aboutNameVersionValue.setText(aboutNameVersionValue.getText() + " (FREE)");
	        }
        } else {
        	aboutNameVersionValue.setText(aboutNameVersionValue.getText() + " (Free)");
        }
        
        TextView aboutWebsiteValueText = (TextView)view.findViewById(R.id.aboutWebsiteText);
        // LinkMovementMethod lets links inside these texts respond to taps instead of rendering as
        // plain text.
        aboutWebsiteValueText.setMovementMethod(LinkMovementMethod.getInstance());
        
        TextView privacyPolicyValueText = (TextView)view.findViewById(R.id.privacyPolicyText);
        privacyPolicyValueText.setMovementMethod(LinkMovementMethod.getInstance());
		
		return view;
	}
}
