/*
 * Acts as an AdMob mediation custom event that forwards banner requests to the activity's ad
 * helper. requestBannerAd accepts only a NavigationSystem activity whose banner helper exists. It
 * stores the mediation listener, chooses a banner type from the event label and hands itself to
 * the matching helper method. The helper reports back through the ICustomBanner callbacks, which
 * reach the listener only while the banner is not marked handled. destroy() drops the listener and
 * resets the type and flag.
 */
package mivono.android.navigationsystem;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class CustomBanner implements ICustomBanner, CustomEventBanner {

	/**
	 * Once onBannerHandled() sets this, receive and fail reports no longer reach the listener; a
	 * request with a recognised label and destroy() clear it.
	 */
	private boolean bannerHandled = false;
	private ICustomBanner.BannerType bannerType = BannerType.Undefined;

	private CustomEventBannerListener listener;

	// ---------------------------------------------------------------------------------------------
	// Implementation of 'CustomEventBanner'
	// ---------------------------------------------------------------------------------------------
	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra) {
		NavigationSystem.LogI("Received custom event " + label);

		if (!(activity instanceof NavigationSystem)) {
			NavigationSystem.LogE("requestBannerAd received unknown Activity");
			// The listener is not stored on this path, so later helper callbacks cannot reach it.
			listener.onFailedToReceiveAd();
			return;
		}

		MyAdMob myAdMob = ((NavigationSystem)activity).getBanner();
		if (myAdMob == null) {
			NavigationSystem.LogE("myAdMob is null");
			listener.onFailedToReceiveAd();
			return;
		}
		
		// Stored before dispatching to the helper, because the helper may report back through this
		// object right away.
		this.listener = listener;
		// Labels must match exactly; any other label fails the request at once with type
		// Undefined.
		if (label.equals("eventForNavmiiAdServer")) {
			bannerHandled = false;
			bannerType = ICustomBanner.BannerType.NavmiiAdServer;
			myAdMob.eventForNavmiiAdServer(this);
			
		} else if (label.equals("eventForWidespace")) {
			bannerHandled = false;
			bannerType = ICustomBanner.BannerType.Widespace;
			myAdMob.eventForWidespace(this);
			
		} else {
			NavigationSystem.LogE("requestBannerAd received unknown label " + label);
			bannerType = ICustomBanner.BannerType.Undefined;
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void destroy() {
		NavigationSystem.LogI("CustomBanner destroy");
		listener = null;
		bannerHandled = false;
		bannerType = BannerType.Undefined;
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation of 'ICustomBanner'
	// ---------------------------------------------------------------------------------------------
	@Override
	public boolean isBannerHandled() {
		return bannerHandled;
	}

	@Override
	public BannerType getBannerType() {
		return bannerType;
	}

	@Override
	public void onBannerHandled() {
		bannerHandled = true;
	}

	@Override
	public void onDidReceiveAd(View adView) {
		NavigationSystem.LogI("CustomBanner.onDidReceiveAd()");
		if (this.listener != null && !isBannerHandled()) {
			this.listener.onReceivedAd(adView);
		}
	}

	@Override
	public void onDidFailAd() {
		NavigationSystem.LogW("CustomBanner.onDidFailAd()");
		if (this.listener != null && !isBannerHandled()) {
			this.listener.onFailedToReceiveAd();
			// After a failure the listener is dropped, so further callbacks do nothing until the
			// next request.
			this.listener = null;
		}
	}

	@Override
	public void onDidClickOnAd() {
		NavigationSystem.LogI("CustomBanner.onDidClickOnAd()");
		// Clicks are forwarded even after the banner is marked handled; only a null listener stops
		// them.
		if (this.listener != null) {
			this.listener.onClick();
		}
	}
}
