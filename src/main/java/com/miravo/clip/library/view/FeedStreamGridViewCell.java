/*
 * A clip's grid cell: the shared clip cell, plus a progress view that showProgress turns on or
 * off.
 */
package com.miravo.clip.library.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.miravo.clip.library.R;
import com.miravo.clip.library.adapter.FeedListGridViewAdapter;
import com.miravo.clip.library.fragment.FeedFragment;
import com.miravo.library.utility.General;

/**
 * A clip's half of a row in the grid layout.
 */
public class FeedStreamGridViewCell extends FeedStreamViewCell
{
    public FeedStreamGridViewCell(FragmentActivity activity, FeedListGridViewAdapter adapter, FeedFragment fragment)
    {
        super(activity);
    }

    public void showProgress(boolean show)
    {
        try { General.Log.v(); } catch (Exception e) {}

        // GONE rather than INVISIBLE, so a hidden progress view takes no room in the cell.
        findViewById(R.id.progress).setVisibility((show == true) ? View.VISIBLE : View.GONE);
    }
}
