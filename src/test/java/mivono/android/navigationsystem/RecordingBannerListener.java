/*
 * Each callback appends one fixed word to events, so a test compares the whole list in call order,
 * for example received then failed. receivedView keeps only the latest view handed over.
 */
package mivono.android.navigationsystem;

import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's side of a mediation custom event: records what the custom event reports.
 */
class RecordingBannerListener implements CustomEventBannerListener {
	final List<String> events = new ArrayList<String>();
	View receivedView;

	@Override
	public void onReceivedAd(View view) {
		events.add("received");
		receivedView = view;
	}

	@Override
	public void onFailedToReceiveAd() {
		events.add("failed");
	}

	@Override
	public void onClick() {
		events.add("click");
	}
}
