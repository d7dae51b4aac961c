/*
 * Reloads an ad on a timer. startRefresh posts a refresh message right away. Each handled message
 * calls getAd on the view and posts the next one 30 seconds (30000 ms) later. The loop stops when
 * stopRefresh removes the pending message or when the weakly held view has been collected.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.Handler;
import android.os.Message;

import com.millennialmedia.android.MMAdView;

import java.lang.ref.WeakReference;

public final class AdRefreshHandler extends Handler
{

    private WeakReference adView;
    private static final int REFRESH_MESSAGE = 4;
    private static final long REFRESH_INTERVAL = 30000L;

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case REFRESH_MESSAGE:
            // Reload the ad and schedule the next refresh while the view is still alive
            if (adView != null)
            {
                MMAdView view = (MMAdView)adView.get();
                if (view != null)
                {
                    view.getAd();
                    sendEmptyMessageDelayed(REFRESH_MESSAGE, REFRESH_INTERVAL);
                    return;
                }
            }
            break;
        }
    }

    public final void stopRefresh()
    {
        removeMessages(REFRESH_MESSAGE);
    }

    public final void startRefresh()
    {
        // Each call starts its own chain, because every handled message posts a new one; call
        // stopRefresh first to keep a single chain.
        sendEmptyMessage(REFRESH_MESSAGE);
    }

    public AdRefreshHandler(MMAdView view)
    {
        adView = new WeakReference(view);
    }
}
