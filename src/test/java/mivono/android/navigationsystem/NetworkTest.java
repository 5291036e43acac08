/*
 * Checks the Network helper's two answers through the shadowed ConnectivityManager of a fully set
 * up NavigationSystem activity. Each case replaces the active network info and then asks a new
 * Network. hasNetworkConnection must be true only when the active network is in the CONNECTED
 * state. isConnectedOverMobileNetwork must be true only when that network is one of the five
 * mobile types. No active network makes both false.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private ShadowConnectivityManager connectivity;

	@Before
	public void startApp() {
		NavigationSystem activity = Robolectric.buildActivity(NavigationSystem.class).setup().get();
		// The shadow is kept so each test can swap the network info that the connectivity service
		// reports as active.
		connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * Builds an available network of the given type with subtype 0, and derives the detailed state
	 * from the coarse one: CONNECTED gives CONNECTED, and any other state gives CONNECTING.
	 */
	private void setActiveNetwork(int type, NetworkInfo.State state) {
		NetworkInfo.DetailedState detailedState = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING;
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailedState, type, 0, true, state));
	}

	@Test
	public void connectionNeedsAConnectedActiveNetwork() {
		setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertTrue(new Network().hasNetworkConnection());

		// An available network that is only CONNECTING must not count as a connection.
		setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
		assertFalse(new Network().hasNetworkConnection());

		// A null active network stands for no network at all; the check must answer false and not
		// throw.
		connectivity.setActiveNetworkInfo(null);
		assertFalse(new Network().hasNetworkConnection());
	}

	@Test
	public void onlyTheMobileTypesCountAsMobile() {
		int[] mobileTypes = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
				ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_MOBILE_MMS,
				ConnectivityManager.TYPE_MOBILE_SUPL };
		for (int type : mobileTypes) {
			setActiveNetwork(type, NetworkInfo.State.CONNECTED);
			assertTrue(new Network().isConnectedOverMobileNetwork());
		}

		setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertFalse(new Network().isConnectedOverMobileNetwork());

		connectivity.setActiveNetworkInfo(null);
		assertFalse(new Network().isConnectedOverMobileNetwork());
	}
}
