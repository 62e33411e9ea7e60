/*
 * Holds the feed's featured clips and, once onEnable runs, gives itself a PagerAdapter with one
 * page per featured clip, each page being the title view that FeedStreamViewCell.inflateTitles
 * builds. The array is kept by reference and read again whenever a page is instantiated. The
 * constructor fixes the pager's height, and onEnable must run before any page can show.
 */
package com.miravo.clip.library.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.miravo.library.utility.General;

import org.json.JSONArray;

/**
 * Pages through the feed's featured clips in the grid's first row.
 */
public class FeedFeaturedPagingView extends ViewPager
{
    private JSONArray   mFeatured = null;

    public FeedFeaturedPagingView(FragmentActivity activity, JSONArray featured)
    {
        super(activity);
        try { General.Log.v(); } catch (Exception e) {}

        mFeatured = featured;

        // a list row is measured with no height to fill, so the pager asks for a fixed one
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * getResources().getDisplayMetrics().density)));
    }

    public int size()
    {
        return mFeatured.length();
    }

    /**
     * Gives the pager its pages, once.
     */
    public void onEnable()
    {
        try { General.Log.v(); } catch (Exception e) {}

        // Every call after the first returns here, so calling onEnable each time the pager is
        // shown builds the adapter only once.
        if (getAdapter() != null)
            return;

        setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                View    view = FeedStreamViewCell.inflateTitles(getContext(), mFeatured.optJSONObject(position));

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Each page's key object is its view, so destroyItem can remove it directly and
                // isViewFromObject is a plain identity check.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }
        });
    }
}
