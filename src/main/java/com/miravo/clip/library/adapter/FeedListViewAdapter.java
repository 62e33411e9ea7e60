/*
 * Backs a single-column feed list with one item per row, using ArrayAdapter's own count and
 * positions. add drops external entries that have no ad unit id. getView draws ads from the
 * fragment's ad views, and regular clips in a list cell, or in an audio cell for audio segments
 * and podcasts. A clip cell is reused from convertView only when its class matches and the
 * activity's PIN player has not started. A cell whose clip is playing there is registered with the
 * activity. Impressions are reported with 1-based positions from a posted Runnable.
 */
package com.miravo.clip.library.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravo.clip.library.R;
import com.miravo.clip.library.activity.MainActivity;
import com.miravo.clip.library.fragment.FeedFragment;
import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.clip.library.view.FeedStreamAudioListViewCell;
import com.miravo.clip.library.view.FeedStreamListViewCell;
import com.miravo.library.utility.General;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;

public class FeedListViewAdapter extends ArrayAdapter<JSONObject>
{
    private FragmentActivity    mActivity = null;
    /**
     * Source of the ad rule, the ad views and the impression and click callbacks.
     */
    private FeedFragment        mFragment;

    public FeedListViewAdapter(FragmentActivity activity, int textViewResourceId, FeedFragment fragment)
    {
        super(activity, textViewResourceId);
        try { General.Log.v(); } catch (Exception e) {}

        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Same filter as the grid adapter: an external entry without an ad unit id is never added.
     */
    public void add(JSONObject object)
    {
        String  adUnitID = null;

        try { General.Log.v(); } catch (Exception e) {}

        if (mFragment.onDisplayExternalBehavior(object) == true)
        {
            adUnitID = mFragment.getExternalClipProviderAdUnitID(object);
            if (TextUtils.isEmpty(adUnitID) == true)
                return;
        }

        super.add(object);
    }

    /**
     * Returns convertView unchanged for any item that is not a FeedStreamJSONObject.
     */
    public View getView(int nPosition, View convertView, ViewGroup viewGroup)
    {
        try { General.Log.v(String.format("Position: %d", nPosition)); } catch (Exception e) {}

        final JSONObject    object = super.getItem(nPosition);

        // only feed stream objects get a view
        if (object instanceof FeedStreamJSONObject == true)
        {
            final String  clipID   = General.getText(object, "clip-id");

            if (mFragment.onDisplayExternalBehavior(object) == true)
            {
                // The recycled view is discarded in favour of the fragment's ad view. A null
                // result means no ad view is available, and an empty RelativeLayout then fills the
                // row.
                convertView = mFragment.getAdView(clipID);
                if (convertView == null)
                    convertView = new RelativeLayout(mActivity);
                else {
                    if (convertView instanceof PublisherAdView)
                    {
                        // The banner is returned without a wrapper, so the padding is set on the
                        // banner itself.
                        convertView.setPadding(0, 20, 0, 20);

                        // let the ad view record its impressions itself
                        ((PublisherAdView) convertView).setManualImpressionsEnabled(false);
                    }
                    else if (convertView instanceof MoPubView)
                    {
                        // A MoPub banner is detached from any earlier parent and shown inside a
                        // new vertical LinearLayout.
                        View        view    = convertView;

                        convertView = new LinearLayout(mActivity);

                        ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                        if (view.getParent() != null)
                            ((ViewGroup) view.getParent()).removeView(view);

                        ((MoPubView) view).setAutorefreshEnabled(true);

                        ((LinearLayout) convertView).addView(view);
                    }
                    else {
                        // select title and subtitle so their text can scroll
                        TextView    titleTextView    = convertView.findViewById(R.id.title);
                        // Both ids must exist in such an ad view, because findViewById returns
                        // null otherwise and setSelected would throw.
                        TextView    subTitleTextView = convertView.findViewById(R.id.sub_title);

                        titleTextView.setSelected(true);
                        subTitleTextView.setSelected(true);
                    }
                }

                // collect this impression info
                new Handler().post(new Runnable()
                {
                    // nPosition is 0-based, so adding 1 gives the fragment a 1-based position.
                    @Override
                    public void run()
                    {
                        // collect this impression info
                        mFragment.collectFeedImpression(clipID, (FeedStreamJSONObject) object, nPosition + 1);
                    }
                });
            }
            else
            {
                boolean         isAudio   = false;
                // Null when the item has no clip-type-text, and such a clip is treated as
                // non-audio.
                String          typeText  = General.getText(object, "clip-type-text", null);
                boolean         isPlaying = false;
                // True when the list passed in a view to recycle.
                final boolean   gotView   = (convertView != null) ? true : false;

                // set default flags
                isAudio = (typeText != null && (typeText.equals("audio_segment") == true || typeText.equals("podcast") == true)) ? true : false;

                // check if this clip is playing on PIN
                String    pinUniqueID = ((MainActivity) mActivity).getPINUniqueID();
                String    uniqueID    = ((FeedStreamJSONObject) object).getUniqueID();

                // Playing only when both ids are present and equal.
                isPlaying = (uniqueID != null && pinUniqueID != null && uniqueID.equals(pinUniqueID)) ? true : false;

                // create a new cell when the recycled view can not be reused
                if (gotView == false || (isAudio == true && (convertView instanceof FeedStreamAudioListViewCell) == false) || (isAudio == false && (convertView instanceof FeedStreamListViewCell) == false) || (((MainActivity)mActivity).isPINStarted() == true))
                    convertView = (isAudio == true) ? new FeedStreamAudioListViewCell(mActivity, this, mFragment) : new FeedStreamListViewCell(mActivity, this, mFragment);

                // setLayout runs for recycled and new cells alike, so a reused cell is filled with
                // this item's data.
                if (isAudio == true)
                    ((FeedStreamAudioListViewCell) convertView).setLayout( (FeedStreamJSONObject) object, nPosition + 1, isPlaying);
                else
                    ((FeedStreamListViewCell) convertView).setLayout( (FeedStreamJSONObject) object, nPosition + 1, isPlaying);

                // register the cell if its clip is playing
                if (isPlaying == true)
                {
                    // register cell with audio player
                    if (isAudio == true)
                    {
                        // Audio cells register with a null playlist id, while list cells pass
                        // their own.
                        FeedStreamAudioListViewCell  feedStreamCell = ((FeedStreamAudioListViewCell) convertView);

                        ((MainActivity) mActivity).registerPINCell( mFragment, feedStreamCell, feedStreamCell.getUniqueID(), feedStreamCell.getClipID(), null, typeText);
                    }
                    else {
                        // register cell with audio player
                        FeedStreamListViewCell  feedStreamCell = ((FeedStreamListViewCell) convertView);

                        ((MainActivity) mActivity).registerPINCell( mFragment, feedStreamCell, feedStreamCell.getUniqueID(), feedStreamCell.getClipID(), feedStreamCell.getPlaylistID(), typeText);
                    }
                }

                // Regular clips report impressions the same way ads do, after getView returns.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // collect this impression info
                        mFragment.collectFeedImpression(clipID, (FeedStreamJSONObject) object, nPosition + 1);
                    }
                });
            }
        }

        return convertView;
    }
}
