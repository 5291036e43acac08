package com.widespace.interfaces;

import com.widespace.AdInfo.AdType;
import com.widespace.AdSpace;
import com.widespace.AdSpace.PrefetchStatus;

/**
 * Stand-in for the Widespace SDK's ad events of an AdSpace. Under this stand-in a test makes these
 * calls as the SDK would.
 */
public interface AdEventListener {
	void onAdLoading(AdSpace adSpace);

	void onAdLoaded(AdSpace adSpace, AdType adType);

	void onNoAdRecieved(AdSpace adSpace);

	void onPrefetchAd(AdSpace adSpace, PrefetchStatus prefetchStatus);

	void onAdClosing(AdSpace adSpace, AdType adType);

	void onAdClosed(AdSpace adSpace, AdType adType);
}
