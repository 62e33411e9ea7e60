package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the dfp ad SDK's view, which is an ad service and is not rebuilt here: it loads
 * no ad and shows a plain placeholder with its ad unit id, so that an ad row is seen on screen.
 */
public class PublisherAdView extends TextView
{
    private String  mAdUnitId = null;

    public PublisherAdView(Context context)
    {
        super(context);

        setBackgroundColor(0xFFFFE082);
        setTextColor(0xFF000000);
        setPadding(24, 24, 24, 24);
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void loadAd()
    {
        setText("dfp ad: " + mAdUnitId);
    }

    public void setManualImpressionsEnabled(boolean enabled)
    {
        // nothing to do without the SDK
    }
}
