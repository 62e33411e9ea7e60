package com.miravo.clip.library.json.model;

import android.text.TextUtils;

import com.miravo.library.utility.General;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One clip of the feed, as the clip server sends it.
 */
public class FeedStreamJSONObject extends JSONObject
{
    public FeedStreamJSONObject(String json) throws JSONException
    {
        super(json);
    }

    /**
     * The key that PIN plays this clip under: its inline-play-url, else its clip id.
     */
    public String getUniqueID()
    {
        String  uniqueID = General.getText(this, "inline-play-url");

        return (TextUtils.isEmpty(uniqueID) == true) ? General.getText(this, "clip-id") : uniqueID;
    }
}
