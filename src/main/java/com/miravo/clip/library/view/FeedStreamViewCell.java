package com.miravo.clip.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravo.clip.library.R;
import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.library.utility.General;

import org.json.JSONObject;

/**
 * What the feed's clip cells share: the clip's position, title and sub-title, and whether it is
 * playing on PIN.
 */
public class FeedStreamViewCell extends LinearLayout
{
    private FeedStreamJSONObject    mObject = null;

    public FeedStreamViewCell(Context context)
    {
        super(context);
        try { General.Log.v(); } catch (Exception e) {}

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.feed_stream_cell, this, true);
    }

    /**
     * The cell layout with just the title and sub-title of the object, as a native ad or a
     * featured page shows it.
     */
    public static View inflateTitles(Context context, JSONObject object)
    {
        return showTitles(LayoutInflater.from(context).inflate(R.layout.feed_stream_cell, null), object);
    }

    private static View showTitles(View view, JSONObject object)
    {
        ((TextView) view.findViewById(R.id.title)).setText(General.getText(object, "title"));
        ((TextView) view.findViewById(R.id.sub_title)).setText(General.getText(object, "sub-title"));

        return view;
    }

    /**
     * Shows the clip with its 1-based position.
     */
    public void setLayout(FeedStreamJSONObject object, int position, boolean isPlaying)
    {
        try { General.Log.v(String.format("Position: %d", position)); } catch (Exception e) {}

        TextView    textView = findViewById(R.id.position);

        mObject = object;
        textView.setText(String.valueOf(position));
        textView.setVisibility(View.VISIBLE);
        showTitles(this, object);
        findViewById(R.id.playing).setVisibility((isPlaying == true) ? View.VISIBLE : View.GONE);
    }

    public String getClipID()
    {
        return General.getText(mObject, "clip-id");
    }

    public String getUniqueID()
    {
        return mObject.getUniqueID();
    }

    public String getPlaylistID()
    {
        return General.getText(mObject, "playlist-id");
    }
}
