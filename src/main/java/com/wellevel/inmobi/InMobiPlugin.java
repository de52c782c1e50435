/*
 * Bridges Unity to the InMobi SDK. It initializes the SDK, shows one banner at the top or bottom,
 * and loads and shows one interstitial. SDK listener callbacks are relayed back to Unity through
 * UnitySendMessage, using a fixed receiver name and fixed method names. All ad and view work runs
 * in Runnables posted to the UI thread, and the imbanner and iminterstitial fields hold the
 * current ads. getOptimalSlotSize picks the largest banner unit that fits the screen, and the
 * width and height helpers map a slot code back to its size. ShowInterstitialAd and
 * IsInterstitialAdAvailable both need the interstitial in READY state, so CreateInterstitialAd
 * must have run and finished loading first.
 */
package com.wellevel.inmobi;

import android.app.Activity;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class InMobiPlugin {
	/**
	 * Holds the current banner, or null when none is shown; each Create*BannerAd call replaces it.
	 */
	private IMBanner imbanner;
	/**
	 * Only one interstitial is kept; each CreateInterstitialAd call replaces it.
	 */
	private IMInterstitial iminterstitial;
	private Activity activity;
	
	public InMobiPlugin() {
		activity = UnityPlayer.currentActivity;
	}
	
	public void InitInMobi(String adID) {
		InMobi.initialize(activity, adID);

		// Debug logging is set unconditionally, on every initialization.
		InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		
		// The Android ID is read only for the log line below; it is not passed to the SDK.
		String android_id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		Log.d("AndroidID", android_id);
	}
	
	public void CreateBannerAd(final String adID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("InMobi", "createBannerAd");
				if (imbanner != null)
				{
					RemoveBannerAd();
				}
				// The slot size is computed again on every call from the current display metrics.
				Integer slotSize = getOptimalSlotSize(activity);
				imbanner = new IMBanner(activity, adID,
						slotSize.intValue());
				imbanner.setGravity(Gravity.CENTER_HORIZONTAL);
				imbanner.setRefreshInterval(-1);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				
				activity.addContentView(imbanner, params);
				imbanner.loadBanner();
				// Each callback sends an empty message, so the error code and interaction params
				// are dropped and Unity learns only which event happened.
				imbanner.setIMBannerListener(new IMBannerListener() {
					
					@Override
					public void onShowBannerScreen(IMBanner imBanner) {
						// UnitySendMessage delivers by name, so the receiver and method names must
						// match the Unity object and its methods exactly.
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerWillPresentScreen", "");
					}
					
					@Override
					public void onLeaveApplication(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerWillLeaveApplication", "");
					}
					
					@Override
					public void onDismissBannerScreen(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidDismissScreen", "");
					}
					
					@Override
					public void onBannerRequestSucceeded(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidReceiveAd", "");
					}
					
					@Override
					public void onBannerRequestFailed(IMBanner imBanner,
							IMErrorCode errorCode) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidFailToReceiveAd", "");
					}
					
					@Override
					public void onBannerInteraction(IMBanner imBanner,
							Map<String, String> params) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidInteract", "");
					}
					
					
				});
			}
		});
	}
	
	/**
	 * Same flow as CreateBannerAd, with bottom vertical gravity and an ALIGN_BOTTOM rule added;
	 * the listener is identical.
	 */
	public void CreateBottomBannerAd(final String adID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("InMobi", "createBottomBannerAd");
				if (imbanner != null)
				{
					RemoveBannerAd();
				}
				Integer slotSize = getOptimalSlotSize(activity);
				imbanner = new IMBanner(activity, adID,
						slotSize.intValue());
				imbanner.setGravity(Gravity.CENTER_HORIZONTAL);
				// Bottom vertical gravity places the ad at the bottom edge of the banner view.
				imbanner.setVerticalGravity(Gravity.BOTTOM);
				imbanner.setRefreshInterval(-1);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);

				activity.addContentView(imbanner, params);
				imbanner.loadBanner();
				imbanner.setIMBannerListener(new IMBannerListener() {
					
					@Override
					public void onShowBannerScreen(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerWillPresentScreen", "");
					}
					
					@Override
					public void onLeaveApplication(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerWillLeaveApplication", "");
					}
					
					@Override
					public void onDismissBannerScreen(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidDismissScreen", "");
					}
					
					@Override
					public void onBannerRequestSucceeded(IMBanner imBanner) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidReceiveAd", "");
					}
					
					@Override
					public void onBannerRequestFailed(IMBanner imBanner,
							IMErrorCode errorCode) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidFailToReceiveAd", "");
					}
					
					@Override
					public void onBannerInteraction(IMBanner imBanner,
							Map<String, String> params) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "bannerDidInteract", "");
					}
					
					
				});
			}
		});
	}

	/**
	 * Returns raw pixels, not density-independent units.
	 */
	public double getScreenWidth(Activity ctxt) {
		Display display = ctxt.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public double getScreenHeight(Activity ctxt) {
		Display display = ctxt.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * Example: density 2.0 and a 1080x1920 screen. The 728 entry needs 1456 px and fails; the
	 * 468x60 entry needs 936x120 px, fits, and returns 12. At 600 px width even 320 needs 640, so
	 * the fallback returns 15.
	 */
	public Integer getOptimalSlotSize(Activity ctxt) {
		Display display = ctxt.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		double density = outMetrics.density;
		double screenWidth = outMetrics.widthPixels;
		double screenHeight = outMetrics.heightPixels;

		int bestMatchingIndex = -1;

		/**
		 * Maps display sizes to InMobi ad-unit sizes. Each entry is in the
		 * format [Ad-Unit-Size, Display-Size-Width, Display-Size-Height],
		 * sorted by overall size in descending order. The first entry that
		 * fits the screen is used.
		 */
		final int[][] adUnitSizeMap = {
				{ 11, 728, 90 },
				{ 12, 468, 60 },
				{ 15, 320, 50 } };

		for (int counter = 0; counter < adUnitSizeMap.length; counter++) {
			// The map sizes are in dp and are scaled by density so they can be compared with the
			// pixel metrics.
			if ((adUnitSizeMap[counter][1] * density <= screenWidth)
					&& (adUnitSizeMap[counter][2] * density <= screenHeight)) {
				bestMatchingIndex = counter;
				break;
			}
		}

		// The fallback, 15, is the same code as the smallest entry, so the smallest banner is
		// requested even when it does not fit.
		if (bestMatchingIndex == -1) {
			// This is the default case if the screen is smaller than the size
			// in the map.
			return 15;
		} else {
			return adUnitSizeMap[bestMatchingIndex][0];
		}
	}

	/**
	 * Maps 11 to 728 and 12 to 468; every other code, including unknown ones, maps to 320.
	 */
	public int getWidthForSlotSize(Integer slotSize) {
		return slotSize.intValue() == 11 ? 728 : (slotSize.intValue() == 12 ? 468
				: 320);
	}

	/**
	 * Maps 11 to 90 and 12 to 60; every other code maps to 50.
	 */
	public int getHeightForSlotSize(Integer slotSize) {
		return slotSize.intValue() == 11 ? 90 : (slotSize.intValue() == 12 ? 60
				: 50);
	}

	public void RemoveBannerAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (imbanner != null) {
					// The banner is detached from whatever parent addContentView gave it, and the
					// field is cleared so later calls see no banner.
					ViewGroup group = (ViewGroup) imbanner.getParent();
					group.removeView(imbanner);
					imbanner = null;
				}
			}
		});
	}

	/** Interstitial **/

	public void CreateInterstitialAd(final String adID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("InMobi", "createInterstitialAd");
				if (iminterstitial != null) {
					// The old interstitial is only dereferenced; no other call is made on it.
					iminterstitial = null;
				}
				iminterstitial = new IMInterstitial(activity, adID);
				iminterstitial.loadInterstitial();
				iminterstitial.setIMInterstitialListener(new IMInterstitialListener() {
					
					@Override
					public void onShowInterstitialScreen(IMInterstitial interstitial) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "interstitialWillPresentScreen", "");
					}
					
					@Override
					public void onLeaveApplication(IMInterstitial interstitial) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "interstitialWillLeaveApplication", "");
					}
					
					@Override
					public void onInterstitialLoaded(IMInterstitial interstitial) {
						// The callback names are sent exactly as written, so the Unity handler
						// needs methods with these exact names.
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "interstitialDiReceiveAd", "");
					}
					
					@Override
					public void onInterstitialInteraction(IMInterstitial interstitial,
							Map<String, String> params) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "interstitialDidInteract", "");
					}
					
					@Override
					public void onInterstitialFailed(IMInterstitial interstitial,
							IMErrorCode errorCode) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "interstitialDiFailToReceiveAd", "");
					}
					
					@Override
					public void onDismissInterstitialScreen(IMInterstitial interstitial) {
						UnityPlayer.UnitySendMessage("~OInMobiHandler", "interstitialWillDismissScreen", "");
					}
					
				});
			}
		});
	}

	public void ShowInterstitialAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("InMobi", "showInterstitialAd");
				// When the ad is missing or not READY the call does nothing, and no message is
				// sent to Unity.
				if (iminterstitial != null && iminterstitial.getState() == IMInterstitial.State.READY) {
					iminterstitial.show();
				}
			}
		});
	}

	/**
	 * The state is read on the caller's thread, not on the UI thread where the interstitial is
	 * created.
	 */
	public boolean IsInterstitialAdAvailable() {
		return iminterstitial != null
				&& iminterstitial.getState() == IMInterstitial.State.READY;
	}

	
}
