package com.mopub.mobileads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the mopub ad SDK's view, which is an ad service and is not rebuilt here: it loads
 * no ad and shows a plain placeholder with its ad unit id, so that an ad row is seen on screen.
 */
public class MoPubView extends TextView
{
    private String  mAdUnitId = null;

    public MoPubView(Context context)
    {
        super(context);

        setBackgroundColor(0xFF90CAF9);
        setTextColor(0xFF000000);
        setPadding(24, 24, 24, 24);
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void loadAd()
    {
        setText("mopub ad: " + mAdUnitId);
    }

    public void setAutorefreshEnabled(boolean enabled)
    {
        // nothing to do without the SDK
    }
}
