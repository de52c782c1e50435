/*
 * Forwards analytics calls from Unity to Google Analytics on the current Unity activity. Every
 * public method first runs HasGooglePlayService and does nothing when Play services is
 * unavailable. The global settings and manual dispatch act on the shared GoogleAnalytics instance.
 * The hit-sending methods get their Tracker from GetTracker, which caches one tracker per
 * analytics id in the trackers map. Because of that cache, fields such as the user ID or screen
 * name set in one call stay with that id's tracker for later hits.
 */
package com.wellevel.googleplayservice;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsPlugin 
{
    /**
     * Filled only by GetTracker and never cleared, so each tracker lasts as long as this plugin
     * object.
     */
    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    
    public void SetOptOut(boolean value)
    {
        // Availability is checked again on every call rather than once, so each call reflects the
        // device's current Play services state.
        if (HasGooglePlayService() == true)
        {
            GoogleAnalytics.getInstance(UnityPlayer.currentActivity).setAppOptOut(value);
        }
    }
    
    public void SetDryRun(boolean value)
    {
        if (HasGooglePlayService() == true)
        {
            GoogleAnalytics.getInstance(UnityPlayer.currentActivity).setDryRun(value);
        }
    }
    
    public void SetDispatchInterval(float value)
    {
        if (HasGooglePlayService() == true)
        {
            // The float-to-int cast truncates toward zero, so a period of 29.9 seconds becomes 29.
            GoogleAnalytics.getInstance(UnityPlayer.currentActivity).setLocalDispatchPeriod((int)value);
        }
    }
    
    public void Dispatch()
    {
        if (HasGooglePlayService() == true)
        {
            // Sends the locally queued hits now instead of waiting for the dispatch period.
            GoogleAnalytics.getInstance(UnityPlayer.currentActivity).dispatchLocalHits();
        }
    }
    
    /**
     * The user ID stays on the tracker of analyticsID, so it is carried to its later hits.
     */
    public void SetUserID(String userid, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SetUserID " + userid);
            Tracker tracker = GetTracker(analyticsID);
            // "&uid" is the Measurement Protocol field name for the user ID, set as a raw key on
            // the tracker.
            tracker.set("&uid", userid);
        }
    }
    
    public void SendScreen(String screenName, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SendScreen " + screenName);
            // The screen name stays on the tracker of analyticsID for its later hits.
            Tracker tracker = GetTracker(analyticsID);
            tracker.setScreenName(screenName);
            // AppViewBuilder builds a screen-view hit, and it reports the screen name set just
            // above because the tracker's stored fields go out with each hit it sends.
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }
    
    public void SendEvent(String category, String action, String label, float value, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SendEvent " + action);
            Tracker tracker = GetTracker(analyticsID);
            tracker.send(new HitBuilders.EventBuilder()
                         .setCategory(category)
                         .setAction(action)
                         .setLabel(label)
                         .setValue((long)value)
                         .build());
        }
    }
    
    public void SendTimedEvent(String category, float intervalInMilliseconds, String name, String label, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SendTimedEvent " + name);
            Tracker tracker = GetTracker(analyticsID);
            tracker.send(new HitBuilders.TimingBuilder()
                      .setCategory(category)
                      .setValue((long)intervalInMilliseconds)
                      .setVariable(name)
                      .setLabel(label)
                      .build());
        }
    }
    
    public void SendSocialInteraction(String network, String action, String target, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SendSocialInteraction " + network + " " + action);
            Tracker tracker = GetTracker(analyticsID);
            
            tracker.send(new HitBuilders.SocialBuilder()
                      .setNetwork(network)
                      .setAction(action)
                      .setTarget(target)
                      .build());
        }
    }
    
    public void SendPurchaseTransaction(String id, String name, String sku, String category, float price, int quantity, String currencyCode, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SendPurchaseTransaction " + name);
            Tracker tracker = GetTracker(analyticsID);
            
            // Only an item hit is sent, with the transaction id tying it to a purchase; the float
            // price widens to double in setPrice.
            tracker.send(new HitBuilders.ItemBuilder()
                      .setTransactionId(id)
                      .setName(name)
                      .setSku(sku)
                      .setCategory(category)
                      .setPrice(price)
                      .setQuantity(quantity)
                      .setCurrencyCode(currencyCode)
                      .build());
        }
    }
    
    public void SendCrash(String description, boolean fatal, String analyticsID)
    {
        if (HasGooglePlayService() == true)
        {
            Log.d("GoogleAnalyticsPlugin", "SendCrash " + description);
            Tracker tracker = GetTracker(analyticsID);
            
            // The fatal flag is passed through unchanged, so Unity decides whether the exception
            // counts as a crash.
            tracker.send(new HitBuilders.ExceptionBuilder()
                      .setDescription(description)
                      .setFatal(fatal)
                      .build());
        }
    }
    
    /**
     * One tracker an analytics id, made on first use, so what is set on it reaches later hits.
     */
    Tracker GetTracker(String analyticsID)
    {
        // The first call for an id creates the tracker with newTracker and stores it; each later
        // call with the same id returns that same object.
        Tracker tracker = trackers.get(analyticsID);
        if (tracker == null)
        {
            tracker = GoogleAnalytics.getInstance(UnityPlayer.currentActivity).newTracker(analyticsID);
            trackers.put(analyticsID, tracker);
        }
        return tracker;
    }
    
    boolean HasGooglePlayService()
    {
        // The initial value never survives, because both branches below overwrite it.
        boolean result = true;
        
        // Any status other than SUCCESS counts as unavailable, including states that a Play
        // services update could resolve.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityPlayer.currentActivity);

        if(status == ConnectionResult.SUCCESS) 
        {
            Log.d("GooglePlayService", "isAvailable");
            result = true;
        }
        else
        {
            Log.d("GooglePlayService", "error");
            result = false;
        }
        
        return result;
    }
    
}
