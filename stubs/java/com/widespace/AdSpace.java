package com.widespace;

import android.content.Context;
import android.widget.RelativeLayout;

import com.widespace.interfaces.AdErrorEventListener;
import com.widespace.interfaces.AdEventListener;

/**
 * Stand-in for the Widespace SDK's ad view. It keeps what the app hands it (sid, listeners) and
 * what the app asked of it (prefetch, run, pause) and reaches no server; a test makes the
 * listeners' calls and sets the current ad as the SDK would.
 */
public class AdSpace extends RelativeLayout {
	public enum PrefetchStatus {
	}

	private final String sid;
	private AdEventListener adEventListener;
	private AdErrorEventListener adErrorEventListener;
	private AdInfo currentAdInfo;
	private boolean prefetched;
	private boolean running;
	private boolean paused;

	public AdSpace(Context context, String sid, boolean autoStart) {
		super(context);
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	/**
	 * This and setAnimationEnabled are empty in this stub, so neither setting has any effect,
	 * unlike in the Widespace SDK.
	 */
	public void setAutoUpdate(boolean autoUpdate) {
	}

	public void setAnimationEnabled(boolean animationEnabled) {
	}

	public void setAdEventListener(AdEventListener listener) {
		adEventListener = listener;
	}

	public AdEventListener getAdEventListener() {
		return adEventListener;
	}

	public void setAdErrorEventListener(AdErrorEventListener listener) {
		adErrorEventListener = listener;
	}

	public AdErrorEventListener getAdErrorEventListener() {
		return adErrorEventListener;
	}

	public void prefetchAd() {
		prefetched = true;
	}

	public boolean isPrefetched() {
		return prefetched;
	}

	public void runAd() {
		running = true;
	}

	public boolean isRunning() {
		return running;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public AdInfo getCurrentAdInfo() {
		return currentAdInfo;
	}

	public void setCurrentAdInfo(AdInfo adInfo) {
		currentAdInfo = adInfo;
	}
}
