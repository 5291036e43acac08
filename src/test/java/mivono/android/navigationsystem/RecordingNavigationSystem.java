/*
 * Each override logs its call before delegating to NavigationSystem, so a test can compare the
 * engine calls in order while the app still reacts to them. onPlayerStateChanged logs its flag as
 * a suffix, giving "onPlayerStateChanged true".
 */
package mivono.android.navigationsystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity with the calls into the native engine recorded; each is still passed on to
 * the engine.
 */
public class RecordingNavigationSystem extends NavigationSystem {
	final List<String> engineEvents = new ArrayList<String>();

	@Override
	public void bannerDidLoadAd() {
		engineEvents.add("bannerDidLoadAd");
		super.bannerDidLoadAd();
	}

	@Override
	public void bannerDidUnloadAd() {
		engineEvents.add("bannerDidUnloadAd");
		super.bannerDidUnloadAd();
	}

	@Override
	public void onPlayingItemChanged() {
		engineEvents.add("onPlayingItemChanged");
		super.onPlayingItemChanged();
	}

	@Override
	public void onPlayerStateChanged(boolean playing) {
		engineEvents.add("onPlayerStateChanged " + playing);
		super.onPlayerStateChanged(playing);
	}
}
