/*
 * Builds the NavigationSystem activity under Robolectric and, after create alone, checks that it
 * is what NavigationSystem.getContext returns and that a player exists. It also checks that the
 * banner has set up its other two sources: the ad-server WebView has loaded the banner URL
 * resource, and the Widespace AdSpace carries the sid resource and has been prefetched. Once the
 * activity is started, resumed and visible, it checks the AdMob AdView: it carries the unit id,
 * reports to the banner itself as its listener, and has been given a request.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.widespace.AdSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationSystemTest {

	@Test
	public void startLaysOutTheBannersAndCreatesThePlayer() throws Exception {
		ActivityController<NavigationSystem> controller = Robolectric.buildActivity(NavigationSystem.class).create();
		NavigationSystem activity = controller.get();
		assertSame(activity, NavigationSystem.getContext());

		MyAdMob banner = activity.getBanner();
		WebView page = TestSupport.field(banner, "navmiiBannerView");
		assertEquals(activity.getString(R.string.ad_server_banner_url), shadowOf(page).getLastLoadedUrl());
		AdSpace widespace = TestSupport.field(banner, "widespaceBanner");
		assertEquals(activity.getString(R.string.widespace_sid), widespace.getSid());
		assertTrue(widespace.isPrefetched());
		assertNotNull(TestSupport.field(activity, "player"));

		controller.start().resume().visible();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The casts fix the layout the test expects: the AdView is child 0 of the ViewGroup at
		// child 0 of the content frame, so reordering the banner's views breaks this line.
		AdView adView = (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(activity.getString(R.string.admob_ad_unit_id), adView.getAdUnitId());
		assertSame(banner, adView.getAdListener());
		assertNotNull(adView.getLastRequest());
	}
}
