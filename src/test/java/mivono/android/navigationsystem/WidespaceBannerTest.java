/*
 * Plays both the AdMob SDK and the Widespace SDK around the app's Widespace banner. Setup shows
 * the banner and asks a new CustomBanner for the "eventForWidespace" label with a recording
 * listener. It then reads the AdSpace that the banner holds. Each test fires the AdSpace's stored
 * listeners by hand and compares what reaches the recording listener. A load hands over the
 * CustomLayout that wraps the AdSpace. A missing ad fails unless the current ad is still OK, and
 * an error fails. A touch ending on the wrapper reports a click. Once another label becomes
 * current, none of this reaches any listener.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.widespace.AdInfo;
import com.widespace.AdSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidespaceBannerTest {

	private NavigationSystem activity;
	private MyAdMob banner;
	private RecordingBannerListener listener;
	private AdSpace adSpace;

	@Before
	public void requestTheWidespaceBanner() throws Exception {
		activity = Robolectric.buildActivity(NavigationSystem.class).setup().get();
		banner = activity.getBanner();
		banner.showBanner(0, 0, 400, 100);
		listener = new RecordingBannerListener();
		new CustomBanner().requestBannerAd(listener, activity, "eventForWidespace", null, null, null, null);
		adSpace = TestSupport.field(banner, "widespaceBanner");
	}

	@Test
	public void aLoadedAdHandsTheWrappedAdSpaceOver() {
		assertTrue(adSpace.isRunning());
		// Right after the request the AdSpace is already running and sits inside a CustomLayout,
		// and that wrapper is the view a load hands over.
		assertTrue(adSpace.getParent() instanceof CustomLayout);
		adSpace.getAdEventListener().onAdLoaded(adSpace, null);
		assertEquals(Collections.singletonList("received"), listener.events);
		assertSame(adSpace.getParent(), listener.receivedView);
	}

	@Test
	public void noNewAdHandsOverAnAdThatIsStillOkAndFailsOtherwise() {
		// With a current ad whose status is OK, no new ad counts as success and reports received,
		// not failed.
		adSpace.setCurrentAdInfo(new AdInfo(AdInfo.AdStatus.OK));
		adSpace.getAdEventListener().onNoAdRecieved(adSpace);
		assertEquals(Collections.singletonList("received"), listener.events);

		// With no current ad, the same event reports a failure; the events add up, giving received
		// then failed.
		adSpace.setCurrentAdInfo(null);
		adSpace.getAdEventListener().onNoAdRecieved(adSpace);
		assertEquals(Arrays.asList("received", "failed"), listener.events);
	}

	@Test
	public void anErrorFails() {
		adSpace.getAdErrorEventListener().onFailedWithError(adSpace, null, "no connection", null);
		assertEquals(Collections.singletonList("failed"), listener.events);
	}

	@Test
	public void aTouchThatEndsOnTheWrapperIsAClickAndStillReachesTheAdSpace() {
		View wrapper = (View) adSpace.getParent();
		// Without measure and layout, the wrapper and its AdSpace have zero size, so no child
		// would contain the touch point (10, 10).
		wrapper.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		wrapper.layout(0, 0, 400, 100);
		final List<Integer> reachedAdSpace = new ArrayList<Integer>();
		adSpace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				reachedAdSpace.add(event.getAction());
				// Consuming the DOWN is what lets the AdSpace receive the following UP as well.
				return true;
			}
		});

		long now = SystemClock.uptimeMillis();
		wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// DOWN alone reports nothing; the click is reported on UP, and both events still reach the
		// AdSpace.
		assertTrue(listener.events.isEmpty());
		wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(Collections.singletonList("click"), listener.events);
		assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), reachedAdSpace);
	}

	@Test
	public void withoutASidTheRequestFailsAtOnce() {
		CustomBanner customBanner = new CustomBanner();
		customBanner.requestBannerAd(listener, activity, "eventForWidespace", null, null, null, null);
		// A banner with an empty sid: handing it the requested CustomBanner fails the request at
		// once, and nothing else is recorded.
		MyAdMob noSid = new MyAdMob((NavigationSystem) activity, activity.getString(R.string.admob_ad_unit_id), "",
				activity.getString(R.string.ad_server_banner_url));
		noSid.eventForWidespace(customBanner);
		assertEquals(Collections.singletonList("failed"), listener.events);
	}

	@Test
	public void theListenersActOnlyWhileWidespaceIsTheCurrentBanner() {
		RecordingBannerListener adServer = new RecordingBannerListener();
		// Requesting the ad-server label makes it the current banner, so the old AdSpace's load
		// and error reach neither listener.
		new CustomBanner().requestBannerAd(adServer, activity, "eventForNavmiiAdServer", null, null, null, null);
		adSpace.getAdEventListener().onAdLoaded(adSpace, null);
		adSpace.getAdErrorEventListener().onFailedWithError(adSpace, null, "no connection", null);
		assertTrue(listener.events.isEmpty());
		assertTrue(adServer.events.isEmpty());
	}
}
