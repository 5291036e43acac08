package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the Google Mobile Ads mediation API: how a banner custom event reports its result
 * to the SDK. The SDK, or under this stand-in a test, implements it.
 */
public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();
}
