/*
 * Activity that creates the banner and the music player in onCreate and passes lifecycle steps to
 * them: pause and resume toggle the banner's pause, and stop goes to the player. Static helpers
 * give the native code the current activity, the culture name and logging under one tag. The
 * native methods are how banner and player events reach the engine.
 */
package mivono.android.navigationsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * The app's activity. It hosts the banner and the music player, and passes their events on to the
 * native engine.
 */
public class NavigationSystem extends Activity {

	private static final String LogTag = "NavigationSystem";

	/**
	 * The latest created instance. It is null until the first onCreate and is never cleared here.
	 */
	private static NavigationSystem context;

	private MyAdMob banner;
	private NativePlayer player;

	static {
		// Runs when the class is first loaded, so the native methods are bound before any instance
		// exists.
		System.loadLibrary("navigationsystem");
	}

	// ---------------------------------------------------------------------------------------------
	// Lifecycle
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first: the classes created below read it.
		context = this;
		super.onCreate(savedInstanceState);
		banner = new MyAdMob(this, getString(R.string.admob_ad_unit_id), getString(R.string.widespace_sid),
				getString(R.string.ad_server_banner_url));
		player = new NativePlayer(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the banner stops while the activity is not in front; the player keeps going until
		// onStop.
		banner.setPause(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		banner.setPause(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		player.onStop();
	}

	// ---------------------------------------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------------------------------------
	public static Context getContext() {
		// Static so callers without a reference can reach the activity, typed only as Context.
		return context;
	}

	public static String getCurrentCultureName() {
		return Culture.getCurrentCulture().getName();
	}

	public static void disableHardwareAccelerationForView(View view) {
		// A software layer makes this one view draw without hardware acceleration.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public static void LogI(String message) {
		Log.i(LogTag, message);
	}

	public static void LogW(String message) {
		Log.w(LogTag, message);
	}

	public static void LogE(String message) {
		Log.e(LogTag, message);
	}

	public MyAdMob getBanner() {
		return banner;
	}

	public void browseUrl(String url) {
		// startActivity throws ActivityNotFoundException when nothing on the device handles the
		// URL.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// ---------------------------------------------------------------------------------------------
	// Native engine callbacks
	// ---------------------------------------------------------------------------------------------
	public native void bannerDidLoadAd();
	/**
	 * These methods and bannerDidLoadAd are implemented in the library loaded above. They are
	 * called when the banner shows or drops an ad, and when the playing track or play state
	 * changes.
	 */
	public native void bannerDidUnloadAd();
	public native void onPlayingItemChanged();
	public native void onPlayerStateChanged(boolean playing);
}
