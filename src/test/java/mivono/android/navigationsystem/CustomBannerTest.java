/*
 * Tests CustomBanner, the bridge by which a banner request reaches the app's banner and results go
 * back to its listener. A request from the app's activity under a known label goes to that
 * activity's banner; anything else fails at once. Results pass until a failure drops the listener.
 * Once the AdMob view has loaded or failed, only clicks pass, until destroy.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomBannerTest {

	private NavigationSystem activity;
	private MyAdMob banner;
	private RecordingBannerListener listener;
	private CustomBanner customBanner;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(NavigationSystem.class).setup().get();
		banner = activity.getBanner();
		listener = new RecordingBannerListener();
		customBanner = new CustomBanner();
	}

	private void request(Activity from, String label) {
		// The four nulls are the request's other parameters, null in every test here.
		customBanner.requestBannerAd(listener, from, label, null, null, null, null);
	}

	@Test
	public void theRequestGoesToTheBannerOfTheAppsActivity() throws Exception {
		request(activity, "eventForNavmiiAdServer");
		// The banner keeps the CustomBanner in its customBanner field. A Widespace request does
		// the same and reports nothing yet.
		assertSame(customBanner, TestSupport.field(banner, "customBanner"));

		request(activity, "eventForWidespace");
		assertSame(customBanner, TestSupport.field(banner, "customBanner"));
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void anotherActivityOrAnUnknownLabelFailsAtOnce() {
		// A plain Activity, not NavigationSystem, fails the request at once.
		request(Robolectric.buildActivity(Activity.class).setup().get(), "eventForWidespace");
		assertEquals(Collections.singletonList("failed"), listener.events);

		request(activity, "eventForSomethingElse");
		assertEquals(Arrays.asList("failed", "failed"), listener.events);
	}

	@Test
	public void resultsAndClicksArePassedOnUntilAFailureDropsTheListener() {
		request(activity, "eventForNavmiiAdServer");
		View ad = new View(activity);
		customBanner.onDidReceiveAd(ad);
		customBanner.onDidClickOnAd();
		// After the failure the listener is gone, so the later click and receive are not recorded.
		customBanner.onDidFailAd();
		customBanner.onDidClickOnAd();
		customBanner.onDidReceiveAd(ad);
		assertEquals(Arrays.asList("received", "click", "failed"), listener.events);
		assertSame(ad, listener.receivedView);
	}

	@Test
	public void afterTheBannerIsHandledOnlyClicksPassUntilDestroy() {
		request(activity, "eventForNavmiiAdServer");
		// Once the AdMob view has loaded, a received ad and a failure are ignored, but a click
		// still passes.
		banner.onAdLoaded();
		customBanner.onDidReceiveAd(new View(activity));
		customBanner.onDidFailAd();
		customBanner.onDidClickOnAd();
		assertEquals(Collections.singletonList("click"), listener.events);

		request(activity, "eventForNavmiiAdServer");
		// An AdMob failure also ends the request's results. After destroy even clicks are dropped,
		// so the list keeps only the first click.
		banner.onAdFailedToLoad(3);
		customBanner.onDidFailAd();
		customBanner.destroy();
		customBanner.onDidClickOnAd();
		assertEquals(Collections.singletonList("click"), listener.events);
	}
}
