/*
 * Drives GoogleAnalyticsPlugin as Unity would and checks which hits reach the collection server by
 * reading the log. GoogleAnalytics.dispatchLocalHits logs each dispatched hit under tag GAv4 as
 * "Hit sent: " followed by the hit map. Tracker.send copies each hit into a TreeMap, so the keys
 * of a logged hit appear in sorted order, which fixes the expected strings. Each test gets a fresh
 * activity with Google Play services installed from UnityHost.start(), and hits stay queued until
 * Dispatch or the dispatch interval sends them.
 */
package com.wellevel.googleplayservice;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.wellevel.example.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsPluginTest
{
    private final GoogleAnalyticsPlugin analytics = new GoogleAnalyticsPlugin();

    /**
     * Java runs the field initializer above before this body, so the plugin exists before start()
     * sets UnityPlayer.currentActivity for this test; JUnit builds one instance per test, so each
     * test starts from its own activity.
     */
    public GoogleAnalyticsPluginTest()
    {
        UnityHost.start();
    }

    /** The hits sent to the collection server. */
    private static List<String> sent()
    {
        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
        {
            // A dry run logs "Dry run, hit not sent: " instead, so those hits are not counted; the
            // prefix is cut so that each entry is the text of the hit map.
            if (item.msg.startsWith("Hit sent: "))
            {
                hits.add(item.msg.substring("Hit sent: ".length()));
            }
        }
        return hits;
    }

    @Test
    public void eachHitIsQueuedWithTheCallersValuesAndSentOnDispatch()
    {
        analytics.SendScreen("Menu", "UA-1");
        analytics.SendEvent("Level", "Complete", "L3", 2.7f, "UA-1");
        analytics.SendTimedEvent("Loading", 150.9f, "LevelLoad", "L3", "UA-1");
        analytics.SendSocialInteraction("Net", "Like", "L3", "UA-1");
        analytics.SendPurchaseTransaction("T1", "Gems", "g100", "Shop", 2.5f, 3, "USD", "UA-1");
        analytics.SendCrash("Boom", true, "UA-1");
        // Sending only queues: nothing is logged before a dispatch, since no looper time passes
        // here and the default dispatch period is 1800 seconds.
        assertTrue(sent().isEmpty());

        analytics.Dispatch();
        List<String> hits = sent();
        assertEquals(6, hits.size());
        // &cd=Menu comes from the screen name and is expected on every later UA-1 hit, because
        // Tracker keeps it among its parameters.
        assertEquals("{&cd=Menu, &t=screenview, &tid=UA-1}", hits.get(0));
        // Float values are expected cut to whole numbers: 2.7 gives &ev=2 here, and 150.9 gives
        // &utt=150 below.
        assertEquals("{&cd=Menu, &ea=Complete, &ec=Level, &el=L3, &ev=2, &t=event, &tid=UA-1}", hits.get(1));
        assertEquals("{&cd=Menu, &t=timing, &tid=UA-1, &utc=Loading, &utl=L3, &utt=150, &utv=LevelLoad}", hits.get(2));
        assertEquals("{&cd=Menu, &sa=Like, &sn=Net, &st=L3, &t=social, &tid=UA-1}", hits.get(3));
        // The double price keeps its text as &ip=2.5, while the quantity 3 shows as &iq=3.
        assertEquals("{&cd=Menu, &cu=USD, &ic=g100, &in=Gems, &ip=2.5, &iq=3, &iv=Shop, &t=item, &ti=T1, &tid=UA-1}", hits.get(4));
        // A fatal crash is expected as &exf=1; false gives &exf=0, as in the next test.
        assertEquals("{&cd=Menu, &exd=Boom, &exf=1, &t=exception, &tid=UA-1}", hits.get(5));
    }

    @Test
    public void theUserIdReachesLaterHitsOfItsAnalyticsIdOnly()
    {
        analytics.SetUserID("player-42", "UA-1");
        analytics.SendCrash("Boom", false, "UA-1");
        analytics.SendCrash("Boom", false, "UA-2");
        analytics.Dispatch();

        // The UA-1 hit carries the user id, and the UA-2 hit has neither &uid nor &cd, so values
        // set for one analytics id stay off the hits of another.
        assertTrue(sent().get(0).contains("&uid=player-42"));
        assertEquals("{&exd=Boom, &exf=0, &t=exception, &tid=UA-2}", sent().get(1));
    }

    @Test
    public void queuedHitsGoOutByThemselvesAfterTheWholeSecondsOfTheInterval()
    {
        // 1.9 is expected to count as 1 whole second: setLocalDispatchPeriod posts the dispatch 1
        // * 1000 = 1000 ms ahead, so 999 ms sends nothing and one more millisecond sends the hit.
        analytics.SetDispatchInterval(1.9f);
        analytics.SendScreen("Menu", "UA-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(sent().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, sent().size());
    }

    @Test
    public void aDryRunSendsNothing()
    {
        analytics.SetDryRun(true);
        analytics.SendScreen("Menu", "UA-1");
        analytics.Dispatch();

        // dispatchLocalHits still runs, but it logs under the dry-run prefix, which sent() skips.
        assertTrue(sent().isEmpty());
    }

    @Test
    public void optingOutDropsQueuedAndLaterHits()
    {
        analytics.SendScreen("Menu", "UA-1");
        // setAppOptOut(true) clears the queued Menu hit, and queue() drops Game while the opt-out
        // is on; turning it off again brings neither back.
        analytics.SetOptOut(true);
        analytics.SendScreen("Game", "UA-1");
        analytics.SetOptOut(false);
        analytics.Dispatch();

        assertTrue(sent().isEmpty());
    }

    @Test
    public void withoutGooglePlayServicesNothingIsQueuedSentOrChanged()
    {
        analytics.SendScreen("Menu", "UA-1");
        shadowOf(UnityPlayer.currentActivity.getPackageManager()).removePackage("com.google.android.gms");
        // Neither setting may take effect: a dry run would change the log prefix, and an opt-out
        // would clear the queued Menu hit.
        analytics.SetDryRun(true);
        analytics.SetOptOut(true);
        analytics.SendScreen("Game", "UA-1");
        analytics.Dispatch();
        assertTrue(sent().isEmpty());

        // start() builds a new activity and installs Play services again; the Menu hit still going
        // out shows that it stayed queued and that Game was never queued.
        UnityHost.start();
        analytics.Dispatch();
        assertEquals(1, sent().size());
        assertTrue(sent().get(0).contains("&cd=Menu"));
    }
}
