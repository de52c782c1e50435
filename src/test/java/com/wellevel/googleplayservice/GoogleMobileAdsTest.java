/*
 * Checks GoogleMobileAds against a fresh activity from UnityHost.start(), created for each test by
 * the field initializer, by finding its banners in the activity's content view. The tests expect
 * each banner as an AdView inside a LinearLayout child of the content, at most one at a time, and
 * no banner once the Google Play services package is removed.
 */
package com.wellevel.googleplayservice;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wellevel.example.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleMobileAdsTest
{
    private final Activity activity = UnityHost.start();

    private List<AdView> adViews()
    {
        List<AdView> found = new ArrayList<AdView>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
        {
            // Banners are looked for only one level down, inside the LinearLayout children of the
            // content view.
            if (content.getChildAt(i) instanceof LinearLayout)
            {
                LinearLayout layout = (LinearLayout) content.getChildAt(i);
                for (int j = 0; j < layout.getChildCount(); j++)
                {
                    found.add((AdView) layout.getChildAt(j));
                }
            }
        }
        return found;
    }

    @Test
    public void createAdShowsOneSmartBannerForTheLatestUnit()
    {
        GoogleMobileAds ads = new GoogleMobileAds();
        ads.CreateAd("unit-1");
        // The second call is expected to replace the first banner, not to add another.
        ads.CreateAd("unit-2");

        List<AdView> views = adViews();
        assertEquals(1, views.size());
        assertEquals("unit-2", views.get(0).getAdUnitId());
        // assertSame checks identity with the SMART_BANNER constant, not an equal size.
        assertSame(AdSize.SMART_BANNER, views.get(0).getAdSize());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's layout must be the last child of the content view, so it is drawn above the
        // earlier children.
        assertSame(content.getChildAt(content.getChildCount() - 1), views.get(0).getParent());
    }

    @Test
    public void removeAdEmptiesTheBannerAndIsHarmlessBeforeAnyAd()
    {
        GoogleMobileAds ads = new GoogleMobileAds();
        // RemoveAd before any CreateAd must not throw.
        ads.RemoveAd();
        ads.CreateAd("unit-1");
        ads.RemoveAd();

        assertTrue(adViews().isEmpty());
    }

    @Test
    public void withoutGooglePlayServicesNoAdIsCreated()
    {
        GoogleMobileAds ads = new GoogleMobileAds();
        assertTrue(ads.IsGooglePlayServicesAvailable());
        // Removing the package that UnityHost.start() installed makes the availability check fail
        // from here on.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");

        assertFalse(ads.IsGooglePlayServicesAvailable());
        // CreateAd is then expected to add no banner at all.
        ads.CreateAd("unit-1");
        assertTrue(adViews().isEmpty());
    }
}
