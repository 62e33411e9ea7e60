/*
 * Writes a feed file for each test, launches MainActivity on it through Launch.start, and checks
 * two things: the rows the list lays out, each given as its class plus its visible texts, and the
 * log lines that General.Log writes. Feeds are built from the clip and ad helpers; start wraps
 * them with a layout and an optional featured clip F. Playback timing rests on Launch's player,
 * which prepares in 100 ms and plays for 2 s. Idling the looper for 500 ms therefore reaches the
 * playing state, and 5 s reaches completion.
 */
package com.miravo.clip.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miravo.clip.library.json.model.FeedStreamJSONObject;
import com.miravo.clip.library.view.FeedFeaturedPagingView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts MainActivity on a feed file of each test's own, as the host does, and reads the screen
 * and the log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FeedTest
{
    private static String clip(String id, String type)
    {
        return String.format("{\"clip-id\":\"%s\",\"title\":\"T%s\",\"clip-type-text\":\"%s\",\"inline-play-url\":\"http://localhost/%s\"}", id, id, type, id);
    }

    /**
     * An ad has no inline-play-url, and its external-clip-provider makes
     * FeedFragment.onDisplayExternalBehavior true, so it gets an ad view instead of a playable
     * clip.
     */
    private static String ad(String id, String provider, String adUnitID)
    {
        return String.format("{\"clip-id\":\"%s\",\"title\":\"T%s\",\"external-clip-provider\":\"%s\",\"external-clip-provider-ad-unit-id\":\"%s\"}", id, id, provider, adUnitID);
    }

    /**
     * With featured set to true, the feed gets the single featured clip F, which the grid shows as
     * its pager row.
     */
    private static ListView start(String layout, boolean featured, String... clips) throws Exception
    {
        File    file = File.createTempFile("feed", ".json");

        file.deleteOnExit();
        Files.writeString(file.toPath(), String.format("{\"layout\":\"%s\",\"featured\":[%s],\"clips\":[%s]}", layout, featured ? clip("F", "video") : "", String.join(",", clips)));
        return Launch.start(Uri.fromFile(file));
    }

    private static List<String> rows(ListView listView)
    {
        List<String>    rows = new ArrayList<String>();

        // Only laid-out children are read; the 4000dp-high screen set in @Config gives room for
        // every row of these feeds.
        for (int i = 0; i < listView.getChildCount(); i++)
            rows.add(listView.getChildAt(i).getClass().getSimpleName() + ":" + Launch.describe(listView.getChildAt(i)));
        return rows;
    }

    /** The app's log lines of one tag that start with the given method. */
    private static List<String> log(String tag, String method)
    {
        List<String>    lines = new ArrayList<String>();

        // Stripping method.length() + 3 characters drops the name, the "()" and the space that
        // General.Log writes before a message. For example, "feedOnItemClick() Clip: A Position:
        // 1" becomes "Clip: A Position: 1".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(method + "() ") == true)
                lines.add(item.msg.substring(method.length() + 3));
        return lines;
    }

    @Test
    public void listNumbersClipsWithCellsByTypeAndLeavesOutAdsWithoutUnit() throws Exception
    {
        // The dfp ad with an empty ad unit id gets neither a row nor a number, so the podcast
        // after it is numbered 3. Audio_segment and podcast clips get the audio cell with their
        // type text, and video gets the plain list cell.
        ListView    listView = start("list", false, clip("v", "video"), clip("a", "audio_segment"), ad("x", "dfp", ""), clip("p", "podcast"));

        assertEquals(Arrays.asList("FeedStreamListViewCell: '1' 'Tv' ''",
                "FeedStreamAudioListViewCell: '2' 'Ta' '' 'audio_segment'",
                "FeedStreamAudioListViewCell: '3' 'Tp' '' 'podcast'"), rows(listView));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gridPairsClipsAfterFeaturedPagerAndGivesAdsTheirOwnRow() throws Exception
    {
        // Ad x takes number 3 without showing it, so C and D are numbered 4 and 5, and the odd
        // clip E leaves its row's second cell invisible.
        ListView    listView = start("grid", true, clip("A", "video"), clip("B", "video"), ad("x", "native", "u"), clip("C", "video"), clip("D", "video"), clip("E", "video"));

        // Row 0 wraps the featured pager, which the fragment built because the feed has a featured
        // clip.
        assertTrue(((ViewGroup) listView.getChildAt(0)).getChildAt(0) instanceof FeedFeaturedPagingView);
        assertEquals(Arrays.asList("FeedStreamListGridViewCell: 'TF' ''",
                "FeedStreamListGridViewCell: '1' 'TA' '' '2' 'TB' ''",
                "FeedStreamListGridViewCell: 'Tx' ''",
                "FeedStreamListGridViewCell: '4' 'TC' '' '5' 'TD' ''",
                "FeedStreamListGridViewCell: '6' 'TE' '' [invisible FeedStreamGridViewCell]"), rows(listView));

        // clips added later make a new row, and the list may be scrolled before the next layout
        ((ArrayAdapter<JSONObject>) listView.getAdapter()).add(new FeedStreamJSONObject(clip("F", "video")));
        ((ArrayAdapter<JSONObject>) listView.getAdapter()).add(new FeedStreamJSONObject(clip("G", "video")));
        // The touch starts on row 1 and moves down 100 px per event, so the list scrolls before
        // the looper runs the layout that the adds asked for.
        for (int i = 0; i < 3; i++)
            listView.dispatchTouchEvent(MotionEvent.obtain(0, i, (i == 0) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, listView.getChildAt(1).getTop() + i * 100, 0));
        ShadowLooper.idleMainLooper();
        // G, the eighth clip by number, sits alone in row 5 with an invisible second cell.
        assertEquals("FeedStreamListGridViewCell: '8' 'TG' '' [invisible FeedStreamGridViewCell]", rows(listView).get(5));
    }

    @Test
    public void adsShowInTheirOwnRowsAsEachAdapterWrapsThem() throws Exception
    {
        String[]    ads = { ad("d", "dfp", "u1"), ad("m", "mopub", "u2"), ad("n", "native", "u3") };

        // The list keeps the dfp view itself as its row but wraps the mopub view in a
        // LinearLayout, while the grid wraps both; the native ad shows only its titles.
        assertEquals(Arrays.asList("PublisherAdView: 'dfp ad: u1'", "LinearLayout: 'mopub ad: u2'", "LinearLayout: 'Tn' ''"), rows(start("list", false, ads)));
        assertEquals(Arrays.asList("LinearLayout: 'dfp ad: u1'", "LinearLayout: 'mopub ad: u2'", "FeedStreamListGridViewCell: 'Tn' ''"), rows(start("grid", false, ads)));
    }

    @Test
    public void impressionsCountNeitherPagerNorRepeats() throws Exception
    {
        String[]    clips = { clip("A", "video"), ad("x", "mopub", "u"), clip("B", "video") };

        start("grid", true, clips);
        start("grid", false, clips);
        start("list", false, clips);
        // Each launch logs one impression per clip at positions 1 to 3, counting the ad but not
        // the featured pager, so the nine lines are three identical runs.
        assertEquals(Arrays.asList("Impression: A Position: 1", "Impression: x Position: 2", "Impression: B Position: 3",
                "Impression: A Position: 1", "Impression: x Position: 2", "Impression: B Position: 3",
                "Impression: A Position: 1", "Impression: x Position: 2", "Impression: B Position: 3"), log("FeedFragment", "collectFeedImpression"));
    }

    @Test
    public void tapOnGridClipShowsProgressThenPlaysUntilCompletion() throws Exception
    {
        ListView    listView = start("grid", true, clip("A", "video"), clip("B", "video"));

        // The tap on row 1 reaches clip A's grid cell, which shows progress while the player
        // prepares.
        Launch.tap(listView, 1);
        assertEquals("FeedStreamListGridViewCell: '1' 'TA' '' [progress] '2' 'TB' ''", rows(listView).get(1));
        assertEquals(Arrays.asList("Clip: A Position: 1"), log("FeedFragment", "feedOnItemClick"));

        // After the 100 ms preparation, onPrepared has started A and redrawn the list, so A shows
        // Playing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("FeedStreamListGridViewCell: '1' 'TA' '' 'Playing' '2' 'TB' ''", rows(listView).get(1));
        assertTrue(log("MainActivity", "registerPINCell").contains("Clip: A Unique ID: http://localhost/A"));
        // The redraw rebinds the cells, but mImpressionSet drops the repeats, leaving two
        // impressions.
        assertEquals(2, log("FeedFragment", "collectFeedImpression").size());

        // After the 2 s clip ends, onCompletion clears the playing state, and the redraw removes
        // the mark.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("FeedStreamListGridViewCell: '1' 'TA' '' '2' 'TB' ''", rows(listView).get(1));
    }

    @Test
    public void tapOnListRowPlaysClipsButNotAds() throws Exception
    {
        ListView    listView = start("list", false, ad("x", "mopub", "u"), clip("a", "podcast"));

        // Row 0 is the ad, which onListItemClick ignores, so only row 1 logs, at position 1 + 1 =
        // 2.
        Launch.tap(listView, 0);
        Launch.tap(listView, 1);
        assertEquals(Arrays.asList("Clip: a Position: 2"), log("FeedFragment", "feedOnItemClick"));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("FeedStreamAudioListViewCell: '2' 'Ta' '' 'podcast' 'Playing'", rows(listView).get(1));
    }

    @Test
    public void unreadableFeedShowsNoRows() throws Exception
    {
        // A missing file makes readFeed return "{}", so the fragment adds no clips and the list
        // has no children.
        assertEquals(0, Launch.start(Uri.fromFile(new File("no-such-feed.json"))).getChildCount());
    }
}
