package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/**
 * Stand-in for the Google Mobile Ads mediation API: a banner custom event, which the SDK asks for a
 * banner by the label of its mediation line. Under this stand-in a test calls it as the SDK would.
 */
public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest request, Object customEventExtra);

	void destroy();
}
