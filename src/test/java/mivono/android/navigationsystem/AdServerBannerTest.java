package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class AdServerBannerTest {

	private static final String Offer = "http://localhost/offer";

	private RecordingNavigationSystem activity;
	private MyAdMob banner;
	private WebView page;
	private WebViewClient client;
	private RecordingBannerListener listener;

	@Before
	public void requestTheAdServerBanner() throws Exception {
		activity = Robolectric.buildActivity(RecordingNavigationSystem.class).setup().get();
		banner = activity.getBanner();
		page = TestSupport.field(banner, "navmiiBannerView");
		client = shadowOf(page).getWebViewClient();
		listener = new RecordingBannerListener();
		new CustomBanner().requestBannerAd(listener, activity, "eventForNavmiiAdServer", null, null, null, null);
		activity.engineEvents.clear();
	}

	private boolean command(String url) {
		return client.shouldOverrideUrlLoading(page, url);
	}

	private String lastScript() {
		return shadowOf(page).getLastLoadedUrl();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the main looper so that work posted by the click has run before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextBrowsedUrl() {
		// Each call takes the next started intent off the queue and gives null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theLoadedPageShowsTheBannerAndHandsItOverOnceUntilItUnloads() {
		String url = activity.getString(R.string.ad_server_banner_url);
		// The first thing the page loads is the ad-server page URL itself.
		assertEquals(url, lastScript());
		banner.loadBanner(640, 100, 48.2, 16.37, "device", "de-AT", 192, "bundle", "1.0");
		String loadScript = "javascript:loadBanner(320, 50, 48.2, 16.37, 'device', 'de-AT', 192, 'bundle', '1.0')";
		assertEquals(loadScript, lastScript());
		// Sent between the load call and the page finishing, yet after onPageFinished the last
		// script is the load call again, not this pause.
		banner.executeJavascript("pause(false)");
		client.onPageFinished(page, url);
		assertEquals(loadScript, lastScript());

		assertTrue(command("code://bannerLoaded"));
		// A second bannerLoaded before an unload is not handed over again: the listener hears
		// received once, with the page view.
		assertTrue(command("code://bannerLoaded"));
		assertEquals(Collections.singletonList("received"), listener.events);
		assertSame(page, listener.receivedView);

		// Unloading tells the engine, and the next bannerLoaded is handed over again.
		assertTrue(command("code://bannerUnloaded"));
		assertEquals(Collections.singletonList("bannerDidUnloadAd"), activity.engineEvents);
		command("code://bannerLoaded");
		assertEquals(Arrays.asList("received", "received"), listener.events);
	}

	@Test
	public void aDpiOfZeroOrLessCountsAs96() {
		banner.loadBanner(320, 50, 1.5, 2.5, "device", "en", 0, "bundle", "1.0");
		// A dpi of 0 reaches the page as 96, and the 320x50 size passes through unchanged.
		assertEquals("javascript:loadBanner(320, 50, 1.5, 2.5, 'device', 'en', 96, 'bundle', '1.0')", lastScript());
	}

	@Test
	public void aFailedBannerOrAPageErrorFailsTheRequest() {
		// bannerFailed fails the request at once.
		assertTrue(command("code://bannerFailed"));
		assertEquals(Collections.singletonList("failed"), listener.events);

		RecordingBannerListener second = new RecordingBannerListener();
		new CustomBanner().requestBannerAd(second, activity, "eventForNavmiiAdServer", null, null, null, null);
		// A page error fails a request made under the ad-server label.
		client.onReceivedError(page, -2, "host lookup", activity.getString(R.string.ad_server_banner_url));
		assertEquals(Collections.singletonList("failed"), second.events);

		RecordingBannerListener widespace = new RecordingBannerListener();
		new CustomBanner().requestBannerAd(widespace, activity, "eventForWidespace", null, null, null, null);
		// A request made under the Widespace label hears nothing from the same page error.
		client.onReceivedError(page, -2, "host lookup", activity.getString(R.string.ad_server_banner_url));
		assertTrue(widespace.events.isEmpty());
	}

	@Test
	public void openUnloadsTheAdOpensTheUrlAndReportsAClick() {
		// open with a url unloads the ad for the engine, reports a click and starts a view intent
		// for the decoded URL.
		assertTrue(command("code://open?url=" + Uri.encode(Offer)));
		assertEquals(Collections.singletonList("bannerDidUnloadAd"), activity.engineEvents);
		assertEquals(Collections.singletonList("click"), listener.events);
		Intent browse = nextBrowsedUrl();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Offer, browse.getDataString());

		// Without a url the ad is still unloaded, but nothing opens and no click is reported.
		assertTrue(command("code://open"));
		assertEquals(Arrays.asList("bannerDidUnloadAd", "bannerDidUnloadAd"), activity.engineEvents);
		assertNull(nextBrowsedUrl());
		assertEquals(1, listener.events.size());

		// Other URLs are left for the WebView to load.
		assertFalse(command("http://localhost/page2.html"));
	}

	@Test
	public void openWithAConfirmationAsksFirst() {
		// With a confirmMessage a dialog asks first: No opens nothing and reports nothing, while
		// Yes opens the URL and reports the click.
		String confirm = "code://open?url=" + Uri.encode(Offer)
				+ "&confirmMessage=Leave&confirmOkButton=Yes&confirmCancelButton=No";
		command(confirm);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(nextBrowsedUrl());
		assertTrue(listener.events.isEmpty());

		command(confirm);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Offer, nextBrowsedUrl().getDataString());
		assertEquals(Collections.singletonList("click"), listener.events);
	}
}
