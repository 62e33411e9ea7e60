/*
 * Builds on FeedStreamViewCell's bound layout and adds the clip's clip-type-text in the type view,
 * which is made visible on every bind.
 */
package com.miravo.clip.library.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.miravo.clip.library.R;
import com.miravo.clip.library.adapter.FeedListViewAdapter;
import com.miravo.clip.library.fragment.FeedFragment;
import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.library.utility.General;

/**
 * An audio or podcast clip's row in the list layout: a clip cell that also shows its type text.
 */
public class FeedStreamAudioListViewCell extends FeedStreamViewCell
{
    public FeedStreamAudioListViewCell(FragmentActivity activity, FeedListViewAdapter adapter, FeedFragment fragment)
    {
        super(activity);
    }

    @Override
    public void setLayout(FeedStreamJSONObject object, int position, boolean isPlaying)
    {
        // The type view comes from the layout that the base constructor inflated, so it can be
        // looked up before super.setLayout fills the shared parts.
        TextView    textView = findViewById(R.id.type);

        super.setLayout(object, position, isPlaying);

        // A clip without clip-type-text gets the empty fallback of General.getText, and the view
        // still turns visible.
        textView.setText(General.getText(object, "clip-type-text"));
        textView.setVisibility(View.VISIBLE);
    }
}
