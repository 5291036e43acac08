/*
 * Robolectric tests of how the banner drives its AdMob view, its page and Widespace: where the ad
 * is placed, when it requests again, what the engine hears and what scripts the page receives.
 * Each test starts the activity, then reaches the ad view through the view tree and the page
 * through a private field. RecordingNavigationSystem records engine callbacks by name, and the
 * page's last loaded URL is the last script it ran. Time moves on only when waitSeconds idles the
 * main looper.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.widespace.AdSpace;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class AdMobBannerTest {

	private ActivityController<RecordingNavigationSystem> controller;
	private RecordingNavigationSystem activity;
	private MyAdMob banner;
	private AdView adView;
	private WebView page;

	@Before
	public void startApp() throws Exception {
		controller = Robolectric.buildActivity(RecordingNavigationSystem.class).setup();
		activity = controller.get();
		banner = activity.getBanner();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first view added to the content must hold the ad view as its first child; the test
		// relies on that order.
		adView = (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		page = TestSupport.field(banner, "navmiiBannerView");
	}

	private void waitSeconds(int seconds) {
		// Runs the main-looper tasks due within the given time, so a delayed retry shows only
		// after enough idling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String lastScript() {
		return shadowOf(page).getLastLoadedUrl();
	}

	private void assertPlacedAt(int x, int y) {
		// The 320x50 banner, centred in the bounds.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) adView.getLayoutParams();
		// Compared as one list so that a failure shows all four values together.
		assertEquals(Arrays.asList(x, y, 320, 50), Arrays.asList(params.x, params.y, params.width, params.height));
	}

	@Test
	public void aLoadedAdIsPlacedAndANetworkFailureIsRetriedTenSecondsLater() {
		assertNotNull(adView.getLastRequest());
		banner.showBanner(10, 20, 400, 100);
		// Cleared after showBanner, which can send engine events of its own, so only the load and
		// the failure below are counted.
		activity.engineEvents.clear();

		banner.onAdLoaded();
		assertEquals(Collections.singletonList("bannerDidLoadAd"), activity.engineEvents);
		// 10 + (400 - 320) / 2 = 50 and 20 + (100 - 50) / 2 = 45.
		assertPlacedAt(50, 45);

		AdRequest beforeFailure = adView.getLastRequest();
		// A network error unloads the ad for the engine and schedules a new request ten seconds
		// on: after nine seconds the old request stands, and the tenth second brings a new one.
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		assertEquals(Arrays.asList("bannerDidLoadAd", "bannerDidUnloadAd"), activity.engineEvents);
		waitSeconds(9);
		assertSame(beforeFailure, adView.getLastRequest());
		waitSeconds(1);
		AdRequest retry = adView.getLastRequest();
		assertNotSame(beforeFailure, retry);

		// Any other code gets no retry, even after twenty seconds.
		banner.onAdFailedToLoad(3);
		waitSeconds(20);
		assertSame(retry, adView.getLastRequest());
	}

	@Test
	public void aNewSizeDropsWidespaceAndRequestsAgainWhileAMoveDoesNot() throws Exception {
		AdRequest before = adView.getLastRequest();
		banner.setVisibility(false);
		// A hidden banner becomes visible again when shown. A size different from the last one
		// makes a fresh request, tells the engine the ad is unloaded and drops the Widespace
		// banner.
		banner.showBanner(10, 20, 400, 100);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertPlacedAt(50, 45);
		assertNotSame(before, adView.getLastRequest());
		assertEquals(Collections.singletonList("bannerDidUnloadAd"), activity.engineEvents);
		assertNull(TestSupport.field(banner, "widespaceBanner"));

		before = adView.getLastRequest();
		// Same size at a new position: the ad moves to 30 + 40 = 70 and 40 + 25 = 65, with no new
		// request and no further engine event.
		banner.showBanner(30, 40, 400, 100);
		assertPlacedAt(70, 65);
		assertSame(before, adView.getLastRequest());
		assertEquals(1, activity.engineEvents.size());

		banner.setVisibility(false);
		assertEquals(View.INVISIBLE, adView.getVisibility());
	}

	@Test
	public void thePageLearnsANewSizeOnlyWhenItsScaledSizeChanges() {
		// With the dpi of 192 given here, sizes reach the page halved, so 640x100 becomes 320x50.
		banner.loadBanner(640, 100, 48.2, 16.37, "device", "de-AT", 192, "bundle", "1.0");
		String loadScript = "javascript:loadBanner(320, 50, 48.2, 16.37, 'device', 'de-AT', 192, 'bundle', '1.0')";
		assertEquals(loadScript, lastScript());

		// 641x101 also comes out as 320x50, so nothing new is sent.
		banner.showBanner(0, 0, 641, 101);
		assertEquals(loadScript, lastScript());

		// 960x150 comes out as 480x75, a new scaled size, so the page gets updateBannerPosition.
		banner.showBanner(0, 0, 960, 150);
		assertEquals("javascript:updateBannerPosition(480, 75)", lastScript());
	}

	@Test
	public void pausingHidesTheBannerAndPausesThePageAndWidespace() throws Exception {
		AdSpace widespace = TestSupport.field(banner, "widespaceBanner");
		// Pausing the activity hides the ad view, tells the page and pauses Widespace; resuming
		// undoes all three.
		controller.pause();
		assertEquals(View.INVISIBLE, adView.getVisibility());
		assertEquals("javascript:pause(true)", lastScript());
		assertTrue(widespace.isPaused());

		controller.resume();
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals("javascript:pause(false)", lastScript());
		assertFalse(widespace.isPaused());
	}

	@Test
	public void aLocationGoesToThePageAndAdMobAtMostOnceAMinute() {
		Location vienna = new Location("gps");
		vienna.setLatitude(48.2);
		vienna.setLongitude(16.37);
		// The first location goes to the page and, through a new request, to AdMob.
		banner.setLocation(vienna);
		assertEquals("javascript:setPosition(48.2, 16.37)", lastScript());
		AdRequest request = adView.getLastRequest();
		assertSame(vienna, request.getLocation());

		Location graz = new Location("gps");
		// Within a minute of the last update, neither a new location nor null makes a request.
		banner.setLocation(graz);
		banner.setLocation(null);
		assertSame(request, adView.getLastRequest());

		// Moves the last update a minute back, as if sixty seconds had passed. Null still makes no
		// request, but a real location does.
		banner.lastLocationUpdateTimestamp -= 60000L;
		banner.setLocation(null);
		assertSame(request, adView.getLastRequest());
		banner.setLocation(graz);
		assertSame(graz, adView.getLastRequest().getLocation());
	}
}
