// Stand-in for the InMobi SDK's interstitial. Ads are a service that is not rebuilt: a request
// succeeds once InMobi is initialized and the slot id is given, and a plain full-screen dialog
// stands for the ad.
package com.inmobi.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.InMobi;

import java.util.Collections;

public class IMInterstitial {
	public enum State { INIT, LOADING, READY, ACTIVE }

	private final Activity activity;
	private final String slotId;
	private State state = State.INIT;
	private IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String slotId) {
		this.activity = activity;
		this.slotId = slotId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	/** The outcome comes later on the main looper, as the SDK answers after its request. */
	public void loadInterstitial() {
		state = State.LOADING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (canServe(activity, slotId)) {
					state = State.READY;
					listener.onInterstitialLoaded(IMInterstitial.this);
				} else {
					state = State.INIT;
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.INVALID_REQUEST);
				}
			}
		});
	}

	public void show() {
		if (state != State.READY) {
			return;
		}
		state = State.ACTIVE;
		showScreen(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onInterstitialInteraction(IMInterstitial.this, Collections.<String, String>emptyMap());
				listener.onLeaveApplication(IMInterstitial.this);
			}
		}, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				state = State.INIT;
				listener.onDismissInterstitialScreen(IMInterstitial.this);
			}
		});
		listener.onShowInterstitialScreen(this);
	}

	static boolean canServe(Context context, String slotId) {
		return InMobi.isInitialized(context) && slotId != null && !slotId.isEmpty();
	}

	/** Shows a plain dialog that stands for the ad's screen. */
	static void showScreen(Context context, int theme, View.OnClickListener onClick,
			DialogInterface.OnDismissListener onDismiss) {
		View screen = new View(context);
		screen.setBackgroundColor(Color.rgb(63, 81, 181));
		screen.setOnClickListener(onClick);
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
	}
}
