/*
 * Drives InMobiPlugin against a fresh activity from UnityHost.start() and checks two things. The
 * first is the views it adds: banners as direct IMBanner children of the content view, and ad
 * screens as dialogs. The second is the handler methods it sends to Unity, read back from the log
 * tag Unity. Banner and interstitial loads report their outcome through a post to the main looper,
 * so the tests call idleMainLooper before looking at messages or banners. Loads fail without
 * InitInMobi or with an empty slot id.
 */
package com.wellevel.inmobi;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;

import com.inmobi.monetization.IMBanner;
import com.wellevel.example.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class InMobiPluginTest {
	private final Activity activity = UnityHost.start();
	private final InMobiPlugin plugin = new InMobiPlugin();

	/** The methods called on Unity's InMobi handler, in order. */
	private static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Each entry is cut to the bare method name: ~OInMobiHandler.bannerDidReceiveAd("")
			// becomes bannerDidReceiveAd.
			messages.add(item.msg.replace("~OInMobiHandler.", "").replace("(\"\")", ""));
		}
		return messages;
	}

	private List<IMBanner> banners() {
		List<IMBanner> found = new ArrayList<IMBanner>();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof IMBanner) {
				found.add((IMBanner) content.getChildAt(i));
			}
		}
		return found;
	}

	/** Clicks the ad's screen, then dismisses it. */
	private static void clickAndDismissAdScreen() {
		// The screen is the latest dialog shown, and the first child of its content is the view
		// whose click stands for following the ad.
		Dialog screen = ShadowDialog.getLatestDialog();
		((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Dialog delivers its dismiss listener through a message on the main looper, so
		// idleMainLooper is needed for the dismiss to reach Unity.
		screen.dismiss();
		idleMainLooper();
	}

	@Test
	public void initInMobiLogsTheDeviceId() {
		plugin.InitInMobi("app-1");

		// AndroidID is expected to log the ANDROID_ID that UnityHost.start() stored in
		// Settings.Secure.
		assertEquals("5a3f2c9e1b7d4086", ShadowLog.getLogsForTag("AndroidID").get(0).msg);
	}

	@Test
	public void aSecondBannerReplacesTheFirstAndUnityHearsOfBoth() {
		plugin.InitInMobi("app-1");
		plugin.CreateBannerAd("slot-1");
		// Without this idle the posted load would not have run, and the first success message
		// would not be logged yet.
		idleMainLooper();
		plugin.CreateBannerAd("slot-2");
		idleMainLooper();

		assertEquals(1, banners().size());
		// The mask keeps only the horizontal bits, so any vertical gravity on the banner does not
		// affect the check.
		assertEquals(Gravity.CENTER_HORIZONTAL, banners().get(0).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// Both loads report success, though only the second banner stays.
		assertEquals(Arrays.asList("bannerDidReceiveAd", "bannerDidReceiveAd"), unityMessages());
	}

	@Test
	public void aBannerFailsWithoutInitOrWithAnEmptySlotId() {
		// This fails because InMobi.isInitialized compares against this test's application
		// context, which no InitInMobi call has recorded yet.
		plugin.CreateBannerAd("slot-1");
		idleMainLooper();
		plugin.InitInMobi("app-1");
		// InMobi is initialized by now, but an empty slot id fails the same way.
		plugin.CreateBottomBannerAd("");
		idleMainLooper();

		assertEquals(Arrays.asList("bannerDidFailToReceiveAd", "bannerDidFailToReceiveAd"), unityMessages());
	}

	@Test
	public void aBottomBannerIsAlignedToTheBottom() {
		plugin.InitInMobi("app-1");
		plugin.CreateBottomBannerAd("slot-1");
		idleMainLooper();

		assertEquals(Gravity.BOTTOM, banners().get(0).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(Arrays.asList("bannerDidReceiveAd"), unityMessages());
	}

	@Test
	public void removeBannerAdTakesTheBannerOffAndIsHarmlessWithNone() {
		// With no banner yet, RemoveBannerAd must not throw.
		plugin.RemoveBannerAd();
		plugin.InitInMobi("app-1");
		plugin.CreateBannerAd("slot-1");
		// No idle runs between create and remove, so the banner is taken off before its load
		// result is processed.
		plugin.RemoveBannerAd();

		assertTrue(banners().isEmpty());
	}

	@Test
	public void bannerClicksAndTheDismissReachUnity() {
		plugin.InitInMobi("app-1");
		plugin.CreateBannerAd("slot-1");
		idleMainLooper();
		// The banner's first child is the ad view that a successful load adds; clicking it reports
		// the interaction and the shown screen, then opens the ad-screen dialog.
		banners().get(0).getChildAt(0).performClick();
		clickAndDismissAdScreen();

		// Clicking the ad screen gives bannerWillLeaveApplication, and dismissing it gives
		// bannerDidDismissScreen.
		assertEquals(Arrays.asList("bannerDidReceiveAd", "bannerDidInteract", "bannerWillPresentScreen",
				"bannerWillLeaveApplication", "bannerDidDismissScreen"), unityMessages());
	}

	@Test
	public void anInterstitialIsReceivedOnceInitializedAndFailsBefore() {
		// Before InitInMobi the load fails; after it, the same slot loads.
		plugin.CreateInterstitialAd("slot-1");
		idleMainLooper();
		plugin.InitInMobi("app-1");
		plugin.CreateInterstitialAd("slot-1");
		idleMainLooper();

		assertEquals(Arrays.asList("interstitialDiFailToReceiveAd", "interstitialDiReceiveAd"), unityMessages());
	}

	@Test
	public void anInterstitialIsAvailableOnlyOnceLoadedAndUntilShown() {
		plugin.InitInMobi("app-1");
		plugin.ShowInterstitialAd();
		// ShowInterstitialAd with nothing loaded is expected to open no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(plugin.IsInterstitialAdAvailable());
		plugin.CreateInterstitialAd("slot-1");
		idleMainLooper();
		assertTrue(plugin.IsInterstitialAdAvailable());

		plugin.ShowInterstitialAd();
		// Showing takes the ad out of availability, so the same load cannot be shown twice.
		assertFalse(plugin.IsInterstitialAdAvailable());
		clickAndDismissAdScreen();

		// interstitialWillPresentScreen comes before the two messages from the click, and the
		// dismiss gives interstitialWillDismissScreen.
		assertEquals(Arrays.asList("interstitialDiReceiveAd", "interstitialWillPresentScreen", "interstitialDidInteract",
				"interstitialWillLeaveApplication", "interstitialWillDismissScreen"), unityMessages());
	}

	@Test
	public void theSlotIsTheLargestThatFitsTheScreen() {
		// xhdpi is 2 px per dp, so 540 by 960 dp is 1080 by 1920 px, and the 0 delta asks for
		// exact values. 728 dp does not fit in 540 dp, so slot 12, 468 by 60, is expected.
		RuntimeEnvironment.setQualifiers("w540dp-h960dp-xhdpi");
		assertEquals(1080, plugin.getScreenWidth(activity), 0);
		assertEquals(1920, plugin.getScreenHeight(activity), 0);
		assertEquals(12, plugin.getOptimalSlotSize(activity).intValue());
		assertEquals(468, plugin.getWidthForSlotSize(12));
		assertEquals(60, plugin.getHeightForSlotSize(12));

		RuntimeEnvironment.setQualifiers("w728dp-h400dp-xhdpi");
		// At 728 dp wide the 728 by 90 slot, 11, fits and is expected.
		assertEquals(11, plugin.getOptimalSlotSize(activity).intValue());
		assertEquals(728, plugin.getWidthForSlotSize(11));
		assertEquals(90, plugin.getHeightForSlotSize(11));

		RuntimeEnvironment.setQualifiers("w300dp-h400dp-mdpi");
		// At 300 dp wide neither 728 nor 468 fits, and slot 15, 320 by 50, is expected.
		assertEquals(15, plugin.getOptimalSlotSize(activity).intValue());
		assertEquals(320, plugin.getWidthForSlotSize(15));
		assertEquals(50, plugin.getHeightForSlotSize(15));
	}
}
