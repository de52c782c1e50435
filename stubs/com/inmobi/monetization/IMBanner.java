// Stand-in for the InMobi SDK's banner. Ads are a service that is not rebuilt: a request succeeds
// once InMobi is initialized and the slot id is given, the banner then shows a plain solid
// placeholder, and a plain dialog stands for the ad's screen.
package com.inmobi.monetization;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Collections;

public class IMBanner extends RelativeLayout {
	private final String slotId;
	private final int adSize;
	private int refreshInterval;
	private IMBannerListener listener;

	public IMBanner(Activity activity, String slotId, int adSize) {
		super(activity);
		this.slotId = slotId;
		this.adSize = adSize;
	}

	public void setRefreshInterval(int seconds) {
		// Stored only. The SDK reloads the banner at this interval, but this stub never does.
		refreshInterval = seconds;
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	/** The outcome comes later on the main looper, as the SDK answers after its request. */
	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!IMInterstitial.canServe(getContext(), slotId)) {
					listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.INVALID_REQUEST);
					return;
				}
				addView(placeholder(), new LayoutParams(dp(adSize == 11 ? 728 : adSize == 12 ? 468 : 320),
						dp(adSize == 11 ? 90 : adSize == 12 ? 60 : 50)));
				listener.onBannerRequestSucceeded(IMBanner.this);
			}
		});
	}

	private View placeholder() {
		View ad = new View(getContext());
		ad.setBackgroundColor(Color.rgb(0, 150, 136));
		ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onBannerInteraction(IMBanner.this, Collections.<String, String>emptyMap());
				listener.onShowBannerScreen(IMBanner.this);
				IMInterstitial.showScreen(getContext(), 0, new OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onLeaveApplication(IMBanner.this);
					}
				}, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onDismissBannerScreen(IMBanner.this);
					}
				});
			}
		});
		return ad;
	}

	private int dp(int size) {
		return (int) (size * getResources().getDisplayMetrics().density);
	}
}
