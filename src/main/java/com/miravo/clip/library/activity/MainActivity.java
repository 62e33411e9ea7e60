package com.miravo.clip.library.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.miravo.clip.library.fragment.FeedFragment;
import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.library.utility.General;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the feed that its Intent data points at, and keeps PIN, the player of the feed's clips.
 */
public class MainActivity extends FragmentActivity
{
    private MediaPlayer     mPINPlayer     = null;
    private String          mPINUniqueID   = null;
    private boolean         mPINStarted    = false;
    private FeedFragment    mPINFragment   = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try { General.Log.v(); } catch (Exception e) {}

        if (savedInstanceState == null)
        {
            FeedFragment    fragment  = new FeedFragment();
            Bundle          arguments = new Bundle();

            arguments.putString("feed", readFeed());
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * The feed that the Intent data points at, or an empty one.
     */
    private String readFeed()
    {
        if (getIntent().getData() == null)
            return "{}";

        try (InputStream stream = getContentResolver().openInputStream(getIntent().getData()))
        {
            return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
        }
        catch (Exception e)
        {
            try { General.Log.v(e.toString()); } catch (Exception e2) {}
            return "{}";
        }
    }

    public String getPINUniqueID()
    {
        return mPINUniqueID;
    }

    public boolean isPINStarted()
    {
        return mPINStarted;
    }

    /**
     * Plays the clip's inline-play-url; once it has started, and again once it completes, the
     * fragment's feed is redrawn so that the clip's cell shows whether it plays.
     */
    public void playPIN(FeedFragment fragment, FeedStreamJSONObject object)
    {
        try { General.Log.v(object.getUniqueID()); } catch (Exception e) {}

        if (mPINPlayer != null)
            mPINPlayer.release();

        mPINFragment = fragment;
        mPINUniqueID = object.getUniqueID();
        mPINStarted  = false;
        mPINPlayer   = new MediaPlayer();

        mPINPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                mediaPlayer.start();
                mPINStarted = true;
                redrawPIN();
            }
        });
        mPINPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                mediaPlayer.release();
                mPINPlayer   = null;
                mPINUniqueID = null;
                mPINStarted  = false;
                redrawPIN();
            }
        });

        try
        {
            mPINPlayer.setDataSource(General.getText(object, "inline-play-url"));
            mPINPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            try { General.Log.v(e.toString()); } catch (Exception e2) {}
        }
    }

    /**
     * Logs the cell that shows the clip now playing. PIN keeps none: it redraws the cells through
     * the fragment's adapter.
     */
    public void registerPINCell(FeedFragment fragment, View cell, String uniqueID, String clipID, String playlistID, String typeText)
    {
        try { General.Log.v(String.format("Clip: %s Unique ID: %s", clipID, uniqueID)); } catch (Exception e) {}
    }

    private void redrawPIN()
    {
        ((ArrayAdapter<?>) mPINFragment.getListAdapter()).notifyDataSetChanged();
    }
}
