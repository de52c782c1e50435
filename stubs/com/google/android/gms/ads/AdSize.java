// Stand-in for the Google Mobile Ads AdSize: the smart banner, full width and 50 dp high.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Fixed at 50 dp here, while the SDK's smart banner height depends on the screen's height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
