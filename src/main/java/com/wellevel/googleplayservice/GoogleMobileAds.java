/*
 * Shows one Play services banner ad over the current Unity activity's content. CreateAd checks
 * Play services, then on the UI thread drops any earlier layout and AdView. It then adds a new
 * LinearLayout and places a smart-banner AdView for the given unit id in it. RemoveAd empties that
 * layout but leaves it attached. The layout and adView fields are shared by these methods and are
 * changed only inside Runnables posted to the UI thread. IsGooglePlayServicesAvailable runs the
 * same availability check without logging or touching any view.
 */
package com.wellevel.googleplayservice;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;

public class GoogleMobileAds 
{
    private LinearLayout layout;
    private AdView adView;
    /**
     * Captured once in the constructor, so every view this object creates goes to that activity.
     */
    private Activity activity;
    
    public GoogleMobileAds() 
    {
        activity = UnityPlayer.currentActivity;
    }
    
    /**
     * The parameter is final so the posted Runnable can read it.
     */
    public void CreateAd(final String currAdUnitID)
    {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if(status == ConnectionResult.SUCCESS) 
        {
            Log.d("GooglePlayService", "isAvailable");
            
            // View changes are posted to the UI thread because Android views may only be changed
            // there, so CreateAd returns before the ad view exists.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() 
                {
                    Log.d("GooglePlayService", "createAd");
                    // An earlier layout is emptied and detached, and its ad view destroyed.
                    if (layout != null)
                    {
                        RemoveAd();
                        ((ViewGroup)layout.getParent()).removeView(layout);
                        adView.destroy();
                    }
                    layout = new LinearLayout(activity);
                    // addContentView adds the layout on top of the existing content instead of
                    // replacing it, and WRAP_CONTENT sizes the layout to its banner.
                    activity.addContentView(layout, new LinearLayout.LayoutParams(
                                                                                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Create an ad.
                    adView = new AdView(activity);
                    // SMART_BANNER takes the screen width and picks a height that suits the
                    // device.
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(currAdUnitID);
                                            // Create an ad request.
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                            
                                            // Optionally populate the ad request builder.
                    adRequestBuilder.addTestDevice("89FAE204DE25EA0BD3F376246FE010BF");
                                            
                                            // Start loading the ad. 
                    adView.loadAd(adRequestBuilder.build());
                                            
                    layout.addView(adView);
                }                 
            });
        }
        else
        {
            Log.d("GooglePlayService", "error");
        }
    }
                    
    public void RemoveAd()
    {
        // Only the layout's children are removed; the layout stays attached and adView stays
        // referenced until the next CreateAd detaches and destroys them.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() 
            {
                if (layout != null)
                {
                   layout.removeAllViews();
                }
            }                 
        });
    }
    
    public boolean IsGooglePlayServicesAvailable()
    {
        boolean result = false;
        // Uses the same check as CreateAd, but only returns the result.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        
        
        if(status == ConnectionResult.SUCCESS) 
        {
            result = true;
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
}
