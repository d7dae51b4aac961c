package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Handler;
import android.os.Message;

import com.millennialmedia.android.MMAdView;

import java.lang.ref.WeakReference;

/**
 * Periodically reloads an ad through a message loop. The view is held weakly, so this handler does
 * not keep a discarded ad view alive.
 */
public final class AdRefreshHandler extends Handler
{

    private WeakReference adView;
    private static final int REFRESH_MESSAGE = 4;
    private static final long refreshInterval = 30000L;

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 4:
            // Reload the ad and schedule the next refresh while the view is still alive
            if (adView != null)
            {
                MMAdView mmadview = (MMAdView)adView.get();
                if (mmadview != null)
                {
                    mmadview.getAd();
                    // Rescheduling only happens while the view is still reachable. Once it has
                    // been collected, the loop ends by itself.
                    sendEmptyMessageDelayed(4, 30000L);
                    return;
                }
            }
            break;
        }
    }

    public final void stopRefresh()
    {
        // Drops any pending refresh. A refresh that is already running still reschedules itself.
        removeMessages(4);
    }

    public final void startRefresh()
    {
        // Refreshes immediately rather than after the first 30 second interval. Calling this twice
        // starts two parallel refresh chains.
        sendEmptyMessage(4);
    }

    public AdRefreshHandler(MMAdView mmadview)
    {
        adView = new WeakReference(mmadview);
    }
}
