package com.miravo.clip.library;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miravo.clip.library.activity.MainActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: starts MainActivity on the feed file given as -Dfeed and prints each row of the
 * feed list; with -Dtap=ROW it taps that row's first clip and prints the rows again once the
 * tap is shown, once the clip plays and once it has completed.
 * Run as: mvn -q test -Dtest=Launch -Dfeed=stubs/feed.json [-Dtap=1]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class Launch
{
    @Test
    public void launch()
    {
        ShadowLog.stream = System.out;
        ListView    listView = start(Uri.fromFile(new File(System.getProperty("feed", "stubs/feed.json")).getAbsoluteFile()));

        print("feed", listView);
        if (System.getProperty("tap") != null)
        {
            tap(listView, Integer.parseInt(System.getProperty("tap")));
            print("tapped", listView);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            print("playing", listView);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            print("completed", listView);
        }
    }

    /** Starts MainActivity as the host does, on a player whose clips take 100 ms to prepare and play 2 s. */
    static ListView start(Uri feed)
    {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource dataSource) -> new ShadowMediaPlayer.MediaInfo(2000, 100));

        MainActivity    activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN, feed)).setup().get();

        ShadowLooper.idleMainLooper();
        return activity.findViewById(android.R.id.list);
    }

    /** Taps a row's first grid cell, or the row itself in the list layout. */
    static void tap(ListView listView, int row)
    {
        View    view = listView.getChildAt(row);

        if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0).hasOnClickListeners() == true)
            ((ViewGroup) view).getChildAt(0).performClick();
        else
            listView.performItemClick(view, row, row);
        ShadowLooper.idleMainLooper();
    }

    static void print(String title, ListView listView)
    {
        System.out.println("== " + title);
        for (int i = 0; i < listView.getChildCount(); i++)
            System.out.println("row " + i + ":" + describe(listView.getChildAt(i)));
    }

    /** The texts that a view shows, its progress shown, and which of its views are invisible. */
    static String describe(View view)
    {
        String  text = "";

        if (view.getVisibility() == View.GONE)
            return "";
        if (view.getVisibility() == View.INVISIBLE)
            return " [invisible " + view.getClass().getSimpleName() + "]";
        if (view instanceof TextView)
            return " '" + ((TextView) view).getText() + "'";
        if (view.getId() == R.id.progress)
            return " [progress]";

        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += describe(((ViewGroup) view).getChildAt(i));
        return text;
    }
}
