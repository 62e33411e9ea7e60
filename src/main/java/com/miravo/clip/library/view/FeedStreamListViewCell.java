/*
 * Adds nothing to FeedStreamViewCell, so a video row in the list layout shows only the shared
 * position, titles and playing mark.
 */
package com.miravo.clip.library.view;

import android.support.v4.app.FragmentActivity;

import com.miravo.clip.library.adapter.FeedListViewAdapter;
import com.miravo.clip.library.fragment.FeedFragment;

/**
 * A video clip's row in the list layout.
 */
public class FeedStreamListViewCell extends FeedStreamViewCell
{
    public FeedStreamListViewCell(FragmentActivity activity, FeedListViewAdapter adapter, FeedFragment fragment)
    {
        super(activity);
    }
}
