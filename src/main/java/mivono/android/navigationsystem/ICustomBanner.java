/*
 * Callbacks a banner helper uses to report ad results, plus queries for the handled flag and
 * banner type.
 */
package mivono.android.navigationsystem;

import android.view.View;

public interface ICustomBanner
{
	public enum BannerType { 
		NavmiiAdServer,
		Widespace,
		Undefined,
	}

	void onDidReceiveAd(View adView);
	void onDidFailAd();
	void onDidClickOnAd();
	
	boolean isBannerHandled();
	BannerType getBannerType();
	void onBannerHandled();
}
