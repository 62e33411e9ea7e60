package com.miravo.clip.library.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miravo.clip.library.activity.MainActivity;
import com.miravo.clip.library.adapter.FeedListGridViewAdapter;
import com.miravo.clip.library.adapter.FeedListViewAdapter;
import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.clip.library.view.FeedFeaturedPagingView;
import com.miravo.clip.library.view.FeedStreamViewCell;
import com.miravo.library.utility.General;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the feed given as its "feed" argument, in the list or the grid layout as the feed says.
 */
public class FeedFragment extends ListFragment
{
    private FeedFeaturedPagingView  mFeedFeaturedPagingView = null;
    private HashMap<String, View>   mAdViewMap              = new HashMap<String, View>();
    private HashSet<String>         mImpressionSet          = new HashSet<String>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        ArrayAdapter<JSONObject>    adapter = null;

        super.onActivityCreated(savedInstanceState);
        try { General.Log.v(); } catch (Exception e) {}

        try
        {
            JSONObject  feed     = new JSONObject(getArguments().getString("feed"));
            JSONArray   featured = feed.optJSONArray("featured");
            JSONArray   clips    = feed.optJSONArray("clips");

            // the grid asks for the featured pager while the clips are added
            if (featured != null && featured.length() > 0)
                mFeedFeaturedPagingView = new FeedFeaturedPagingView(getActivity(), featured);

            if (General.getText(feed, "layout").equals("grid") == true)
                adapter = new FeedListGridViewAdapter(getActivity(), 0, this, General.getText(feed, "theme-bg-color"));
            else
                adapter = new FeedListViewAdapter(getActivity(), 0, this);
            setListAdapter(adapter);

            for (int i = 0; clips != null && i < clips.length(); i++)
            {
                FeedStreamJSONObject    clip = new FeedStreamJSONObject(clips.getJSONObject(i).toString());

                if (onDisplayExternalBehavior(clip) == true)
                    mAdViewMap.put(General.getText(clip, "clip-id"), createAdView(clip));

                adapter.add(clip);
            }
        }
        catch (JSONException e)
        {
            try { General.Log.v(e.toString()); } catch (Exception e2) {}
        }
    }

    /**
     * The ad view for an ad clip: the provider's view, loaded, or a native ad showing the clip's
     * title and sub-title.
     */
    private View createAdView(FeedStreamJSONObject clip)
    {
        String  provider = General.getText(clip, "external-clip-provider");

        if (provider.equals("dfp") == true)
        {
            PublisherAdView publisherAdView = new PublisherAdView(getActivity());

            publisherAdView.setAdUnitId(getExternalClipProviderAdUnitID(clip));
            publisherAdView.loadAd();
            return publisherAdView;
        }
        else if (provider.equals("mopub") == true)
        {
            MoPubView       moPubView = new MoPubView(getActivity());

            moPubView.setAdUnitId(getExternalClipProviderAdUnitID(clip));
            moPubView.loadAd();
            return moPubView;
        }

        return FeedStreamViewCell.inflateTitles(getActivity(), clip);
    }

    /**
     * True for an ad clip, one that names an external clip provider.
     */
    public boolean onDisplayExternalBehavior(JSONObject object)
    {
        return TextUtils.isEmpty(General.getText(object, "external-clip-provider")) == false;
    }

    public String getExternalClipProviderAdUnitID(JSONObject object)
    {
        return General.getText(object, "external-clip-provider-ad-unit-id");
    }

    public View getAdView(String clipID)
    {
        return mAdViewMap.get(clipID);
    }

    public FeedFeaturedPagingView getFeedFeaturedPagingView()
    {
        return mFeedFeaturedPagingView;
    }

    /**
     * Collects one impression per clip, at the first position that it was seen at.
     */
    public void collectFeedImpression(String clipID, FeedStreamJSONObject object, int position)
    {
        if (mImpressionSet.add(clipID) == true)
        {
            try { General.Log.v(String.format("Impression: %s Position: %d", clipID, position)); } catch (Exception e) {}
        }
    }

    /**
     * Has PIN play the tapped clip.
     */
    public void feedOnItemClick(FeedStreamJSONObject object, View view, int position)
    {
        try { General.Log.v(String.format("Clip: %s Position: %d", General.getText(object, "clip-id"), position)); } catch (Exception e) {}

        ((MainActivity) getActivity()).playPIN(this, object);
    }

    /**
     * A tap on a clip's row in the list layout plays it; the grid's cells take their own taps.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        Object  object = getListAdapter().getItem(position);

        if (getListAdapter() instanceof FeedListViewAdapter && onDisplayExternalBehavior((JSONObject) object) == false)
            feedOnItemClick((FeedStreamJSONObject) object, view, position + 1);
    }
}
