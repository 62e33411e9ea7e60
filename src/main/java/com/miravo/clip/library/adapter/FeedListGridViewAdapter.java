/*
 * Backs a two-column feed list in which regular clips are paired side by side, while ads and a
 * placeholder for the featured paging view each take a full row. Items enter through add.
 * notifyDataSetChanged then rebuilds mViewList, which maps each row to the index of its first
 * item; getCount and getView read only that map. Rows for clips and ads are built as new views
 * rather than reused from convertView. Cell setup, click handling and impression reporting are
 * posted to a Handler, so they run after getView has returned.
 */
package com.miravo.clip.library.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravo.clip.library.R;
import com.miravo.clip.library.activity.MainActivity;
import com.miravo.clip.library.fragment.FeedFragment;
import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.clip.library.view.FeedFeaturedPagingView;
import com.miravo.clip.library.view.FeedStreamGridViewCell;
import com.miravo.clip.library.view.FeedStreamListGridViewCell;
import com.miravo.library.utility.General;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedListGridViewAdapter extends ArrayAdapter<JSONObject>
{
    /**
     * Supplies the ad rule, the ad views, the featured paging view and the impression and click
     * callbacks that every method here relies on.
     */
    private FeedFragment        mFragment    = null;
    private FragmentActivity    mActivity    = null;
    private String              mThemeBGColor= null;
    /**
     * Row index: entry r is the item index drawn at row r. It stays null until the first
     * notifyDataSetChanged, so getCount reports zero rows until then.
     */
    private ArrayList<Integer>  mViewList    = null;

    public FeedListGridViewAdapter(FragmentActivity activity, int textViewResourceId, FeedFragment fragment, String themeBGColor)
    {
        super(activity, textViewResourceId);
        try { General.Log.v(); } catch (Exception e) {}

        mActivity = activity;
        mFragment = fragment;
        mThemeBGColor = themeBGColor;
    }

    /**
     * Only entries the fragment marks as external are checked for an ad unit id, so such entries
     * never reach the items or the row index. With notify-on-change left on, super.add goes
     * through the overridden notifyDataSetChanged and reindexes.
     */
    @Override
    public void add(JSONObject object)
    {
        String  adUnitID = null;

        try { General.Log.v(); } catch (Exception e) {}

        if (mFragment.onDisplayExternalBehavior(object) == true)
        {
            // skip external clips that have no ad unit id
            adUnitID = mFragment.getExternalClipProviderAdUnitID(object);
            if (TextUtils.isEmpty(adUnitID) == true)
                return;
        }

        super.add(object);
    }

    /**
     * Counts rows, not items: two clips share one row, so this can be smaller than
     * super.getCount().
     */
    public int getCount()
    {
        try { General.Log.v(); } catch (Exception e) {}

        return (mViewList == null) ? 0 : mViewList.size();
    }

    /**
     * The index is rebuilt before the super call, so the list reads a row count that matches the
     * item list as it is now.
     */
    @Override
    public void notifyDataSetChanged()
    {
        try { General.Log.v(); } catch (Exception e) {}

        indexViewList();

        super.notifyDataSetChanged();
    }

    /**
     * Walks the items once and starts a row at the placeholder, at each ad and at every other
     * regular clip. Example: items [placeholder, a, b, c, ad, d] give mViewList [0, 1, 3, 4, 5]; b
     * shares a's row, and c sits alone because the ad after it ends the pair.
     */
    private void indexViewList()
    {
        JSONObject              object;
        boolean                 bTwoItemsPerRowBreak = false;

        try { General.Log.v(); } catch (Exception e) {}

        mViewList = new ArrayList<Integer>();

        // reserve the first position for the featured paging view
        if (super.getCount() > 0)
        {
            FeedFeaturedPagingView  feedFeaturedPagingView = mFragment.getFeedFeaturedPagingView();
            if (feedFeaturedPagingView != null && feedFeaturedPagingView.size() > 0)
            {
                object = super.getItem(0);
                if (object instanceof FeedStreamJSONObject)
                {
                    // Notification is off during the insert because insert would otherwise call
                    // the overridden notifyDataSetChanged and re-enter this method mid-build.
                    setNotifyOnChange(false);

                    // The placeholder is a plain JSONObject, so on later passes item 0 fails the
                    // FeedStreamJSONObject check and no second placeholder is inserted.
                    object = new JSONObject();
                    insert(object, 0);

                    setNotifyOnChange(true);
                }
            }
        }

        // bTwoItemsPerRowBreak is true while a regular clip waits for a right-hand partner; any
        // full-row item clears it, so the next clip starts a new row.
        for (int i = 0; i < super.getCount(); i++)
        {
            object = super.getItem(i);
            if (object instanceof FeedStreamJSONObject)
            {
                // ad views take a full row of their own
                if (mFragment.onDisplayExternalBehavior(object) == true)
                {
                    mViewList.add(i);

                    bTwoItemsPerRowBreak = false;
                }
                else
                {
                    if (bTwoItemsPerRowBreak == false)
                    {
                        mViewList.add(i);

                        bTwoItemsPerRowBreak = true;
                    }
                    else {
                        // Second clip of a pair: no row of its own, since it is drawn as nOffset +
                        // 1 of the row before.
                        bTwoItemsPerRowBreak = false;
                    }
                }
            }
            else if  (object instanceof JSONObject)
            {
                // Any plain JSONObject, such as the placeholder, gets a full row.
                mViewList.add(i);

                bTwoItemsPerRowBreak = false;
            }
            else
            {
                bTwoItemsPerRowBreak = false;
            }
        }
    }

    /**
     * Chooses the offset for positions sent to the fragment. With a paging view, the placeholder
     * at index 0 already makes item indexes 1-based, so 0 is added; without one, 1 is added.
     */
    private boolean hasFeaturedPagingView()
    {
        try { General.Log.v(); } catch (Exception e) {}

        FeedFeaturedPagingView  feedFeaturedPagingView = mFragment.getFeedFeaturedPagingView();
        if (feedFeaturedPagingView != null && feedFeaturedPagingView.size() > 0)
            return true;
        return false;
    }

    /**
     * Looks up the row in mViewList and then builds the featured paging row, a full-width ad row
     * or a row of two clip cells. For any other item, convertView is returned as passed in.
     */
    public View getView(int nPosition, View convertView, ViewGroup viewGroup)
    {
        FeedStreamListGridViewCell  cell = null;
        View                        viewChild0 = convertView;

        try { General.Log.v(String.format("Position: %d", nPosition)); } catch (Exception e) {}

        // From here on, nPosition is an item index, not a row number.
        nPosition = mViewList.get(nPosition);

        // we always draw the first object as the featured paging view if one exists
        if (nPosition == 0)
        {
            FeedFeaturedPagingView  feedFeaturedPagingView = mFragment.getFeedFeaturedPagingView();
            // When the paging view is missing or empty, index 0 falls through and is drawn as an
            // ordinary item.
            if (feedFeaturedPagingView != null && feedFeaturedPagingView.size() > 0)
            {
                // enable the paging view once it is displayed
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // enable paging view to create views
                        feedFeaturedPagingView.onEnable();
                    }
                });

                // A new host cell is made on every call, so the paging view has to be moved out of
                // whichever cell held it before.
                cell = new FeedStreamListGridViewCell(mActivity, this, mFragment, mThemeBGColor);

                // A view can have only one parent, so addView would throw if the paging view were
                // still attached elsewhere.
                if (feedFeaturedPagingView.getParent() != null)
                    ((ViewGroup) feedFeaturedPagingView.getParent()).removeView(feedFeaturedPagingView);

                // host the paging view in the cell
                cell.addView(feedFeaturedPagingView);

                return cell;
            }
        }

        final JSONObject    object = super.getItem(nPosition);

        if (object instanceof FeedStreamJSONObject)
        {
            final int   nOffset   = nPosition;

            // check if the clip is an advertisment
            if (mFragment.onDisplayExternalBehavior(object) == true)
            {
                final String   clipID = General.getText( object, "clip-id");

                // Null when the fragment has no ad view for this clip; an empty row cell then
                // takes its place.
                viewChild0 = getAdView(clipID);

                if (viewChild0 == null)
                    viewChild0 = new FeedStreamListGridViewCell(mActivity, this, mFragment, mThemeBGColor);

                // collect this impression info
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // collect this impression info
                        mFragment.collectFeedImpression(clipID, (FeedStreamJSONObject) object, nOffset + (hasFeaturedPagingView() ?  0 : 1));
                    }
                });
            }
            else
            {
                LinearLayout.LayoutParams   params = null;
                View                        view   = null;

                // feed cell contains two children
                viewChild0 = new FeedStreamListGridViewCell(mActivity, this, mFragment, mThemeBGColor);

                // setup layout params for children
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Equal weights give the left and right cells half of the row width each.
                params.weight  = 0.5f;

                // create left, and right stream cells; both should always draw a new view
                if ((view = getView(nOffset)) != null)
                {
                    // The left cell is never null here, because the row index starts pair rows
                    // only on regular clips. The right cell is null at the end of the list or
                    // before an ad; in the example above, the row for c finds the ad at index 4.
                    view.setLayoutParams(params);
                    // Ten pixels of inner padding on each cell leave a 20-pixel gap between the
                    // columns.
                    view.setPadding(0, 0, 10, 20);

                    ((FeedStreamListGridViewCell) viewChild0).addView(view);

                    // When there is no right item (end of list, or the next item is an ad), an
                    // invisible blank cell fills the right half so the left stays at half width.
                    if ((view = getView(nOffset + 1)) == null)
                    {
                        view = new FeedStreamGridViewCell(mActivity, this, mFragment);
                        if (view != null)
                            view.setVisibility(View.INVISIBLE);
                    }

                    if (view != null)
                    {
                        view.setLayoutParams(params);
                        view.setPadding(10, 0, 0, 20);

                        ((FeedStreamListGridViewCell) viewChild0).addView(view);
                    }
                }
            }
        }

        return viewChild0;
    }

    /**
     * Returns a new grid cell for the regular clip at nOffset, or null when nOffset is past the
     * last item or the item is an ad. The cell is returned empty: its layout, PIN check, click
     * handler and impression report run in a posted Runnable after the caller has added it to the
     * row.
     */
    private View getView(int nOffset)
    {
        View    viewChild0  = null;

        try { General.Log.v(); } catch (Exception e) {}

        // get valid objects
        if (super.getCount() >= (nOffset + 1))
        {
            final JSONObject    object = super.getItem(nOffset);

            // check if the object is an advertisment
            if (object instanceof FeedStreamJSONObject == true && mFragment.onDisplayExternalBehavior(object) == false)
            {
                // view and viewChild0 are the same new cell; the final copy is the one the
                // Runnable captures.
                final View          view = viewChild0 = new FeedStreamGridViewCell(mActivity, this, mFragment);
                final String        clipID = General.getText(object, "clip-id");

                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String    typeText = General.getText(object, "clip-type-text", null);

                        // check if this clip is playing on PIN
                        String    pinUniqueID = ((MainActivity) mActivity).getPINUniqueID();
                        String    uniqueID    = ((FeedStreamJSONObject) object).getUniqueID();

                        // True only when both ids are present and this clip's unique id equals the
                        // activity's PIN id.
                        boolean       isPlaying = (uniqueID != null && pinUniqueID != null && uniqueID.equals(pinUniqueID)) ? true : false;

                        // setup cell
                        ((FeedStreamGridViewCell) view).setLayout((FeedStreamJSONObject) object, nOffset + (hasFeaturedPagingView() ?  0 : 1), isPlaying);

                        // register cell with audio player
                        if (isPlaying == true)
                        {
                            // Registered with the ids the cell now reports and the clip type read
                            // above.
                            FeedStreamGridViewCell  feedStreamCell = ((FeedStreamGridViewCell) view);

                            ((MainActivity) mActivity).registerPINCell( mFragment, feedStreamCell, feedStreamCell.getUniqueID(), feedStreamCell.getClipID(), feedStreamCell.getPlaylistID(), typeText);
                        }

                        // setup event to play
                        view.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view) {

                                // Android passes the view the listener was set on, so the cast
                                // below refers to this same grid cell.
                                try { General.Log.v(); } catch (Exception e) {}

                                // show progress bar
                                ((FeedStreamGridViewCell) view).showProgress(true);

                                // The position passed here is 1-based and, like impressions,
                                // does not count the paging view's placeholder.
                                mFragment.feedOnItemClick((FeedStreamJSONObject) object, view, nOffset + (hasFeaturedPagingView() ?  0 : 1));
                            }
                        });

                        // collect this impression info
                        mFragment.collectFeedImpression(clipID, (FeedStreamJSONObject) object, nOffset + (hasFeaturedPagingView() ?  0 : 1));
                     }
                });
            }
        }

        return viewChild0;
    }

    /**
     * Wraps the fragment's ad view for clipID into a full-width row and returns null when the
     * fragment has none. The two SDK banner types go into a vertical LinearLayout, and any other
     * ad view goes into a row cell. Each is first detached from its earlier parent, because a view
     * that still has a parent cannot be added again.
     */
    private View getAdView(final String clipID)
    {
        View    viewWrapper = null;
        View    viewChild0  = null;

        try { General.Log.v(); } catch (Exception e) {}

        viewChild0 = mFragment.getAdView(clipID);
        if (viewChild0 !=  null)
        {
            if (viewChild0 instanceof PublisherAdView)
            {
                // ad container
                viewWrapper = new LinearLayout(mActivity);

                // Twenty pixels above and below set the banner apart from the clip rows.
                viewWrapper.setPadding(0, 20, 0, 20);
                ((LinearLayout) viewWrapper).setOrientation(LinearLayout.VERTICAL);

                if (viewChild0.getParent() != null)
                    ((ViewGroup) viewChild0.getParent()).removeView(viewChild0);

                // let the ad view record its impressions itself
                ((PublisherAdView) viewChild0).setManualImpressionsEnabled(false);

                ((LinearLayout) viewWrapper).addView(viewChild0);
            }
            else if (viewChild0 instanceof MoPubView)
            {
                // ad container
                viewWrapper = new LinearLayout(mActivity);

                // bottom padding only on the wrapper
                viewWrapper.setPadding(0, 0, 0, 20);
                ((LinearLayout) viewWrapper).setOrientation(LinearLayout.VERTICAL);

                if (viewChild0.getParent() != null)
                    ((ViewGroup) viewChild0.getParent()).removeView(viewChild0);

                ((MoPubView) viewChild0).setAutorefreshEnabled(true);

                ((LinearLayout) viewWrapper).addView(viewChild0);
            }
            else
            {
                // select title and subtitle so their text can scroll
                TextView    titleTextView    = viewChild0.findViewById(R.id.title);
                TextView    subTitleTextView = viewChild0.findViewById(R.id.sub_title);

                // findViewById returns null when an id is absent, so an ad view reaching this
                // branch must contain both a title and a sub_title view.
                titleTextView.setSelected(true);
                subTitleTextView.setSelected(true);

                // wrap the ad in a grid cell
                viewWrapper = new FeedStreamListGridViewCell(mActivity, this, mFragment, mThemeBGColor);
                viewWrapper.setPadding(0, 0, 0, 20);

                if (viewChild0.getParent() != null)
                    ((ViewGroup) viewChild0.getParent()).removeView(viewChild0);

                ((FeedStreamListGridViewCell) viewWrapper).addView(viewChild0);
            }
        }

        return viewWrapper;
    }

}
