package com.miravo.clip.library.view;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.miravo.clip.library.adapter.FeedListGridViewAdapter;
import com.miravo.clip.library.fragment.FeedFragment;

/**
 * One row of the grid layout: it holds the children that the adapter adds, side by side, on the
 * feed's theme background colour.
 */
public class FeedStreamListGridViewCell extends LinearLayout
{
    public FeedStreamListGridViewCell(FragmentActivity activity, FeedListGridViewAdapter adapter, FeedFragment fragment, String themeBGColor)
    {
        super(activity);

        setOrientation(LinearLayout.HORIZONTAL);
        if (TextUtils.isEmpty(themeBGColor) == false)
            setBackgroundColor(Color.parseColor(themeBGColor));
    }
}
