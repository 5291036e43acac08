/*
 * Manages three banner sources for the navigation activity: a Google AdMob AdView placed by
 * MyAbsoluteLayout, a WebView that loads an ad-server page and is driven by JavaScript calls, and
 * a Widespace AdSpace wrapped in a layout that reports taps. AdMob is the primary source, and its
 * listener callbacks report loads and unloads to NavigationSystem. When a custom banner
 * (ICustomBanner) is handed in through an eventFor method, the matching source is loaded and
 * reports to it. The customBanner field is shared by all callbacks, and its type decides which
 * source's events are forwarded. The constructor must build the AdMob layout and the WebView
 * before the Widespace banner, because initWidespaceBanner reads both.
 */
package mivono.android.navigationsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.widespace.AdInfo;
import com.widespace.AdInfo.AdType;
import com.widespace.AdSpace;
import com.widespace.AdSpace.PrefetchStatus;
import com.widespace.exception.ExceptionTypes;
import com.widespace.interfaces.AdErrorEventListener;
import com.widespace.interfaces.AdEventListener;

import mivono.android.navigationsystem.ICustomBanner.BannerType;

import java.util.Locale;

/**
 * Extends AdListener so the instance itself receives AdMob callbacks; initAdMobBanner registers it
 * on the AdView.
 */
public class MyAdMob extends AdListener {
	
	// Constants
	private static final String CodeProtocolPrefix = "code";
	/**
	 * Reference density for sizes sent to the page, computed as size * 96 / dpi; for example 320
	 * px at 192 dpi becomes 160.
	 */
	private static final int DefaultDpi = 96;

	// Reference members
	private NavigationSystem navigationSystem;
	/**
	 * The pending custom banner request, or null; getCustomBannerType reads its type to decide
	 * whether WebView and Widespace events are forwarded to it.
	 */
	private ICustomBanner customBanner;
	
	// Default members
	private Location location;
	/**
	 * Last accepted location, attached to every AdMob request while non-null.
	 */
	private AdView adMobBannerView;
	private WebView navmiiBannerView;
	/**
	 * Its width and height size the Widespace banner and let setBounds detect a size change.
	 */
	private MyAbsoluteLayout adMobBannerLayout;
	private String adMobKey;
	private String navmiiAdServerUrl;

	/**
	 * setLocation accepts at most one location per this interval.
	 */
	private static final long MinLocationUpdateInterval = 60000L; // ms
	/**
	 * Starts at 0, so the first non-null location is always accepted.
	 */
	long lastLocationUpdateTimestamp;

	/**
	 * True once the ad-server page has finished loading, meaning its JavaScript functions can be
	 * called.
	 */
	private boolean navmiiBannerPageLoaded;
	/**
	 * True after the page sent the bannerLoaded command, cleared by each new loadBanner call and
	 * by bannerUnloaded or bannerFailed.
	 */
	private boolean navmiiBannerLoaded;
	
	// Handler for resending banner requests
	private Handler bannerRetryHandler;
	/**
	 * Delay before retrying an AdMob request that failed with a network error.
	 */
	private static final int BannerRequestDelayAfterFailure = 10000; // ms
	private Runnable bannerRetryRunnable;
	
	private boolean paused;
	
	MyAdMob(NavigationSystem navigationSystem, String adMobKey, String widespaceKey, String navmiiAdServerUrl) {
		
		// Default values
		this.navmiiBannerPageLoaded = false;
		this.navmiiBannerLoaded = false;
		// The no-argument Handler binds to the calling thread's Looper, so the constructor must
		// run on a thread that has one, normally the UI thread.
		this.bannerRetryHandler = new Handler();
		// Posted by onAdFailedToLoad; re-sends the AdMob request on the handler's thread.
		this.bannerRetryRunnable = new Runnable() {
			@Override
			public void run() {
				sendAdMobBannerRequest();
			}
		};
		
		// Set reference members
		this.navigationSystem = navigationSystem;
		
		// Set default members
		this.adMobKey = adMobKey;
		// Must be set before initWidespaceBanner runs below, which returns false when the key is
		// null or empty.
		this.widespaceKey = widespaceKey;
		this.navmiiAdServerUrl = navmiiAdServerUrl;
		
		// Initialize banners
		initAdMobBanner(navigationSystem);
		initNavmiiBanner(navigationSystem);
		// Called last because it reads adMobBannerLayout for its size and touches
		// navmiiBannerView; prefetching gets an ad ready before the first eventForWidespace.
		initWidespaceBanner(navigationSystem, true);
		
	}
	
	@Override
    public void onAdLoaded() {
		
		NavigationSystem.LogI("[MyAdMob] onAdLoaded");
		
		navigationSystem.bannerDidLoadAd();
		adMobBannerLayout.applyAlignment();

		// Check whether a custom banner has not been handled yet
		if (customBanner != null && !customBanner.isBannerHandled()) {
			customBanner.onBannerHandled();
			// Init Widespace after AdMob
			if (getCustomBannerType() != BannerType.Widespace && (!isWidespaceBannerInitialized() || widespaceBanner.getParent() != null)) {
				initWidespaceBanner(navigationSystem, true);
			}
		} else {
			// Otherwise the custom banner is dropped, so later WebView and Widespace callbacks
			// stop reaching it.
			customBanner = null;
		}

    }
    
	@Override
    public void onAdFailedToLoad(int errorCode) {
		
		NavigationSystem.LogE("[MyAdMob] onAdFailedToLoad");
		
		if (customBanner != null && !customBanner.isBannerHandled()) {
			customBanner.onBannerHandled();
		}
		
		// Try to repeat request
		if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
			bannerRetryHandler.postDelayed(bannerRetryRunnable, BannerRequestDelayAfterFailure);
		}
		customBanner = null;
		navigationSystem.bannerDidUnloadAd();
		
    }
    
	@Override
    public void onAdOpened() {
		
		NavigationSystem.LogI("[MyAdMob] onAdOpened");
		
    }
    
	@Override
    public void onAdClosed() {
		
		NavigationSystem.LogI("[MyAdMob] onAdClosed");
		
    }
    
	@Override
    public void onAdLeftApplication() {
		
		NavigationSystem.LogI("[MyAdMob] onAdLeftApplication");
		
    }
	
	// Events for different ad servers
	// Navmii
	public void eventForNavmiiAdServer(ICustomBanner newCustomBanner) {
		
		NavigationSystem.LogI("[MyAdMob] eventForNavmiiAdServer");

		customBanner = newCustomBanner;

		// Before the page exists, loading it is enough: onPageFinished sets the flag and calls
		// loadNavmiiBanner, and the bannerLoaded command later hands over the view. Without a URL
		// the request fails at once.
		if (!navmiiBannerPageLoaded) {
			
			NavigationSystem.LogI("[Navmii banner] Banner page not loaded");
			if (navmiiAdServerUrl != null) {
				navmiiBannerView.loadUrl(navmiiAdServerUrl);
			} else {
				customBanner.onDidFailAd();
			}
		
		} else {
			
			if (navmiiBannerLoaded) {
				// A view can have only one parent, so it is detached before being given to the
				// custom banner.
				removeViewFromParent(navmiiBannerView);
				customBanner.onDidReceiveAd(navmiiBannerView);
			} else {
				// Page ready but no banner yet: the loadBanner script is run again and the result
				// comes back through handleUrlFromHtml.
				loadNavmiiBanner();
			}
			
		}

	}
	
	// Widespace
	public void eventForWidespace(ICustomBanner newCustomBanner) {
		
		NavigationSystem.LogI("[MyAdMob] eventForWidespace");
		
		this.customBanner = newCustomBanner;

		// An existing instance is reused only if it is initialized and unattached; otherwise a new
		// one is built without prefetch, and a failed build (no key) fails the request.
		if (!(isWidespaceBannerInitialized() && widespaceBanner.getParent() == null) && !initWidespaceBanner(navigationSystem, false)) {
			
			customBanner.onDidFailAd();
			return;
			
		}
		
		// The listeners are replaced on each call, and each one acts only while the current custom
		// banner is of the Widespace type, so events that arrive after a switch to another source
		// are dropped.
		widespaceBanner.setAdEventListener(new AdEventListener() {
			
			@Override
			public void onAdLoading(AdSpace adSpace) {
				
				NavigationSystem.LogI("[Widespace banner] onAdLoading");
				
			}
			
			@Override
			public void onAdLoaded(AdSpace adSpace, AdType adType) {
				
				NavigationSystem.LogI("[Widespace banner] onAdLoaded");
				
				if (getCustomBannerType() == BannerType.Widespace) {
					if (isWidespaceBannerInitialized()) {
						customBanner.onDidReceiveAd(widespaceBannerView);
					} else {
						customBanner.onDidFailAd();
					}
				}
			}
			
			@Override
			public void onNoAdRecieved(AdSpace adSpace) {
				
				NavigationSystem.LogI("[Widespace banner] onNoAdRecieved");
				
				if (getCustomBannerType() == BannerType.Widespace) {
					// A no-ad event still counts as success when the AdSpace reports current ad
					// info with status OK, for example an ad fetched earlier by prefetchAd.
					if (isWidespaceBannerInitialized() && widespaceBanner.getCurrentAdInfo() != null && widespaceBanner.getCurrentAdInfo().getStatus() == AdInfo.AdStatus.OK) {
						customBanner.onDidReceiveAd(widespaceBannerView);
					} else {
						customBanner.onDidFailAd();
					}
				}
			}
			
			@Override
			public void onPrefetchAd(AdSpace adSpace, PrefetchStatus prefetchStatus) {
				
				NavigationSystem.LogI("[Widespace banner] onPrefetchAd");
				
			}
			
			@Override
			public void onAdClosing(AdSpace adSpace, AdType adType) {
				
				NavigationSystem.LogI("[Widespace banner] onAdClosing");
				
			}
			
			@Override
			public void onAdClosed(AdSpace adSpace, AdType adType) {
				
				NavigationSystem.LogI("[Widespace banner] onAdClosed");
				
			}
		});
		
		widespaceBanner.setAdErrorEventListener(new AdErrorEventListener() {
			
			@Override
			public void onFailedWithError(Object sender, ExceptionTypes type,
					String message, Exception exception) {
				
				NavigationSystem.LogE("[Widespace banner] onFailedWithError " + message);
				
				if (getCustomBannerType() == BannerType.Widespace) {
					customBanner.onDidFailAd();
				}
				
			}
		});
		
		// Starts the request; the outcome arrives only through the listeners set above.
		widespaceBanner.runAd();
		
	}
	
	private void initAdMobBanner(Activity context) {
		
		NavigationSystem.LogI("Creating AdMob banner");
		// The AdView is sized as a standard banner and placed by MyAbsoluteLayout, whose
		// applyAlignment runs on each load.
		adMobBannerView = new AdView(navigationSystem);
		adMobBannerView.setAdUnitId(adMobKey);
		adMobBannerView.setAdSize(AdSize.BANNER);
		adMobBannerView.setAdListener(this);
		adMobBannerLayout = new MyAbsoluteLayout(navigationSystem, adMobBannerView);
		
		// Send first request
		sendAdMobBannerRequest();
	}
	
	private AdSpace widespaceBanner;
	private CustomLayout widespaceBannerView;
	private String widespaceKey;
	
	/**
	 * Returns false without a key. Auto-update is off, so loads happen only through the prefetchAd
	 * and runAd calls made in this class; the size is copied from the AdMob layout at creation
	 * time.
	 */
	private boolean initWidespaceBanner(Activity context, boolean prefetchAd) {
		if (widespaceKey == null || widespaceKey.isEmpty()) {
			NavigationSystem.LogE("[Widespace banner] sID for Widespace is not specified");
			return false;
		}
		
		NavigationSystem.LogI("Creating Widespace banner");
		widespaceBanner = new AdSpace(context, widespaceKey, false);
		navmiiBannerView.setBackgroundColor(Color.TRANSPARENT);
		widespaceBanner.setAutoUpdate(false);
		widespaceBanner.setAnimationEnabled(false);
		widespaceBanner.setLayoutParams(new RelativeLayout.LayoutParams(adMobBannerLayout.getWidth(), adMobBannerLayout.getHeight()));
		widespaceBanner.setGravity(Gravity.CENTER);
		if (prefetchAd) {
			widespaceBanner.prefetchAd();
		}
		
		// Wrapper used for click processing
		widespaceBannerView = new CustomLayout(context);
		widespaceBannerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The touch listener reports ACTION_UP as a click while the custom banner is of the
		// Widespace type, and returns false so the touch still reaches the AdSpace.
		widespaceBannerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && getCustomBannerType() == BannerType.Widespace) {
					NavigationSystem.LogI("[Widespace banner] onClick");
					customBanner.onDidClickOnAd();
				}
				return false;
			}
		});
		
		widespaceBannerView.addView(widespaceBanner);
		return true;
	}
	
	private boolean isWidespaceBannerInitialized() {
		return widespaceBanner != null && widespaceBannerView != null;
	}
	
	/**
	 * Only drops the references, so isWidespaceBannerInitialized turns false and the next use
	 * builds a new instance; the view is not removed from any parent here.
	 */
	private void removeWidespaceBanner() {
		NavigationSystem.LogI("[MyAdMob] Removing Widespace banner");
		widespaceBannerView = null;
		widespaceBanner = null;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initNavmiiBanner(Activity context) {

		NavigationSystem.LogI(String.format("[MyAdMob] Creating Navmii Ad Server banner (%s)", navmiiAdServerUrl));
		navmiiBannerView = new WebView(context);
		navmiiBannerView.setBackgroundColor(Color.TRANSPARENT);
		navmiiBannerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		NavigationSystem.disableHardwareAccelerationForView(navmiiBannerView);
		// A finished page sets the loaded flag and replays cached parameters; load errors fail an
		// ad-server custom banner. URL loads go through handleUrlFromHtml, which consumes
		// code-scheme URLs and lets others load in the view.
		navmiiBannerView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				NavigationSystem.LogI("[Navmii banner] WebView onPageFinished");
				navmiiBannerPageLoaded = true;
				loadNavmiiBanner();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				NavigationSystem.LogE("[Navmii banner] WebView error: " + errorCode + ", desc: " + description);
				if (getCustomBannerType() == BannerType.NavmiiAdServer) {
					customBanner.onDidFailAd();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrlFromHtml(url);
			}
		});
		// Swallow move events to prevent scrolling
		navmiiBannerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		navmiiBannerView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		navmiiBannerView.getSettings().setJavaScriptEnabled(true);
		navmiiBannerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		navmiiBannerView.getSettings().setSupportMultipleWindows(true);
		navmiiBannerView.getSettings().setUseWideViewPort(false);
		navmiiBannerView.setVerticalScrollBarEnabled(false);
		navmiiBannerView.setHorizontalScrollBarEnabled(false);
		navmiiBannerView.getSettings().setAllowFileAccess(true);
		navmiiBannerView.getSettings().setGeolocationEnabled(true);
		
		// A fresh page load resets the flag; JavaScript calls made before onPageFinished reach no
		// page functions.
		navmiiBannerPageLoaded = false;
		navmiiBannerView.loadUrl(navmiiAdServerUrl);
	}
	
	public boolean handleUrlFromHtml(String url) {

		NavigationSystem.LogW("[Navmii banner] Navigate to URL: " + url);

		boolean result = false;
		Uri uri = Uri.parse(url);
		if (uri.getScheme().equals(CodeProtocolPrefix))
		{
			result = true;
			String methodName = uri.getHost();
			if (methodName.equals("bannerLoaded")) {
				// Can be called after banner updated
				NavigationSystem.LogI("[Navmii banner] bannerLoaded");
				// The view is handed over only on the first bannerLoaded after a load; later ones
				// from page refreshes just keep the flag set.
				if (getCustomBannerType() == BannerType.NavmiiAdServer && !navmiiBannerLoaded) {
					removeViewFromParent(navmiiBannerView);
					customBanner.onDidReceiveAd(navmiiBannerView);
				}
				navmiiBannerLoaded = true;
			} else if (methodName.equals("bannerUnloaded")) {
				navmiiBannerLoaded = false;
				if (getCustomBannerType() == BannerType.NavmiiAdServer) {
					navigationSystem.bannerDidUnloadAd();
				}
			} else if (methodName.equals("bannerFailed")) {
				NavigationSystem.LogI("[Navmii banner] bannerFailed");
				if (getCustomBannerType() == BannerType.NavmiiAdServer) {
					customBanner.onDidFailAd();
				}
				navmiiBannerLoaded = false;
			} else if (methodName.equals("open")) {
				// Unload is reported before the url parameter is checked, so an open command
				// without a url still unloads the banner.
				navigationSystem.bannerDidUnloadAd();
				final String urlToOpen = uri.getQueryParameter("url");
				if (urlToOpen == null) {
					return result;
				}
				final String confirmMessage = uri.getQueryParameter("confirmMessage");
				final String positiveButtonText = uri.getQueryParameter("confirmOkButton");
				final String negativeButtonText = uri.getQueryParameter("confirmCancelButton");
				
				// A confirm dialog appears only if the message and both button texts are present
				// and non-empty; otherwise the URL opens at once.
				if (confirmMessage != null && !confirmMessage.isEmpty() && positiveButtonText != null && !positiveButtonText.isEmpty() && negativeButtonText != null && !negativeButtonText.isEmpty()) {
					// Confirm dialog
					new AlertDialog.Builder(navigationSystem)
	    				.setMessage(confirmMessage)
	    				.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int which) {
	    		        		if (getCustomBannerType() == BannerType.NavmiiAdServer) {
	    		        			customBanner.onDidClickOnAd();
	    		        		}
	    		        		navigationSystem.browseUrl(urlToOpen);
	    		        	}
	    		        })
	    		        .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
	    		        	public void onClick(DialogInterface dialog, int which) {
	    		        		// Do nothing
	    		        	}
	    		        })
	    		        .show();
				} else {
					// Open URL immediately
					if (getCustomBannerType() == BannerType.NavmiiAdServer) {
						customBanner.onDidClickOnAd();
					}
					navigationSystem.browseUrl(urlToOpen);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Cached arguments of the last loadBanner call, replayed after each page load and updated by
	 * showBanner.
	 */
	private static class NavmiiBannerParams {
		public int bannerWidth;
		public int bannerHeight;
		public double lat;
		public double lon;
		public String deviceId;
		public String culture;
		public int dpi;
		public String bundleId;
		public String appVersion;
	}
	private NavmiiBannerParams navmiiBannerParams;
	
	/**
	 * A dpi of zero or less falls back to 96. Example: 640x100 at dpi 240 gives 640*96/240 = 256
	 * and 100*96/240 = 40; integer division truncates.
	 */
	public void loadBanner(int bannerWidth, int bannerHeight, double lat, double lon, String deviceId, String culture, int dpi, String bundleId, String appVersion) {
		
		NavigationSystem.LogW("[Navmii banner] loadBanner: " + bannerWidth + "x" + bannerHeight + " " + lat + ";" + lon + " " + deviceId);
		
		// Update cached banner params
		this.navmiiBannerParams = new NavmiiBannerParams();
		if (dpi <= 0 ) {
			dpi = DefaultDpi;
		}
		this.navmiiBannerParams.bannerWidth = bannerWidth * DefaultDpi / dpi;
		this.navmiiBannerParams.bannerHeight = bannerHeight * DefaultDpi / dpi;
		this.navmiiBannerParams.lat = lat;
		this.navmiiBannerParams.lon = lon;
		this.navmiiBannerParams.deviceId = deviceId;
		this.navmiiBannerParams.culture = culture;
		this.navmiiBannerParams.dpi = dpi;
		this.navmiiBannerParams.bundleId = bundleId;
		this.navmiiBannerParams.appVersion = appVersion;

		loadNavmiiBanner();
		
	}
	
	private void loadNavmiiBanner() {
		// Does nothing until loadBanner has cached parameters. String values are wrapped in single
		// quotes and numbers use Java's default text form.
		if (navmiiBannerParams != null) {
			final String jsCode = "loadBanner(" +
					navmiiBannerParams.bannerWidth + ", " +
					navmiiBannerParams.bannerHeight + ", " +
					navmiiBannerParams.lat + ", " +
					navmiiBannerParams.lon + ", " +
					"'" + navmiiBannerParams.deviceId + "', " +
					"'" + navmiiBannerParams.culture + "', " +
					navmiiBannerParams.dpi + ", " +
					"'" + navmiiBannerParams.bundleId + "', " +
					"'" + navmiiBannerParams.appVersion + "'" +
					")";
			
			NavigationSystem.LogI("[Navmii banner] loadNavmiiBanner: " + jsCode);
			// Cleared so the next bannerLoaded command hands the view to the custom banner again.
			navmiiBannerLoaded = false;
			executeJavascript(jsCode);
		}
	}
	
	/**
	 * Sends only the scaled size to the page, without reloading the banner.
	 */
	private void updateNavmiiBannerPosition() {
		if (navmiiBannerParams != null) {
			final String jsCode = "updateBannerPosition(" +
					navmiiBannerParams.bannerWidth + ", " +
					navmiiBannerParams.bannerHeight + ")";
			
			NavigationSystem.LogI("[Navmii banner] updateNavmiiBannerPosition: " + jsCode);
			executeJavascript(jsCode);
		}
	}
	
	public void setVisibility(boolean visible) {
		adMobBannerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setBounds(int left, int top, int width, int height) {
		
		NavigationSystem.LogI(String.format(Locale.getDefault(), "[MyAdMob] setBounds: %d, %d; %dx%d", left, top, width, height));
		
		final int oldWidth = adMobBannerLayout.getWidth();
		final int oldHeight = adMobBannerLayout.getHeight();
		
		// Sizes are read before and after so that a move without a resize leaves all banners
		// alone.
		adMobBannerLayout.setBounds(left, top, width, height);
		
		if (adMobBannerLayout.getWidth() != oldWidth || adMobBannerLayout.getHeight() != oldHeight) {
			// AdMob banner size changed
			removeWidespaceBanner();
			navigationSystem.bannerDidUnloadAd();
			sendAdMobBannerRequest();
		}
	}
	
	public void setPause(boolean pause) {
		// Stored first because pauseAdMobBanner and pauseNavmiiBanner read the field rather than
		// their argument.
		this.paused = pause;
		pauseNavmiiBanner(pause);
		pauseAdMobBanner(pause);
		pauseWidespaceBanner(pause);
	}
	
	private void pauseAdMobBanner(boolean pause) {
		adMobBannerView.setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
	}
	private void pauseNavmiiBanner(boolean pause) {
		// Calls the page's pause function with true or false.
		executeJavascript("pause(" + paused + ")");
	}
	
	private void pauseWidespaceBanner(boolean pause) {
		// Skipped before any Widespace instance exists or after removeWidespaceBanner.
		if (isWidespaceBannerInitialized()) {
			if (pause) {
				widespaceBanner.pause();
			} else {
				widespaceBanner.resume();
			}
		}
	}
	
	public void executeJavascript(String javascript) {
		// A javascript: URL runs the script in the page currently loaded, without navigating.
		this.navmiiBannerView.loadUrl("javascript:" + javascript);
	}
	
	public void showBanner(int x, int y, int width, int height) {
		
		NavigationSystem.LogW("[MyAdMob] showBanner: " + x + "," + y + " " + width + "x" + height);
		
		setVisibility(true);
		setBounds(x, y, width, height);
		
		if (navmiiBannerParams != null) {
			// Uses the dpi stored by loadBanner; e.g. width 640 at dpi 240 gives 256. The page is
			// updated only if a scaled size changed.
			final int newScaledWidth = width * DefaultDpi / navmiiBannerParams.dpi;
			final int newScaledHeight = height * DefaultDpi / navmiiBannerParams.dpi;
			if (newScaledWidth != navmiiBannerParams.bannerWidth || newScaledHeight != navmiiBannerParams.bannerHeight) {
				navmiiBannerParams.bannerWidth = newScaledWidth;
				navmiiBannerParams.bannerHeight = newScaledHeight;
				updateNavmiiBannerPosition();
			}
		}
		
	}
	
	public void setLocation(Location location) {

		final long currentTimestamp = System.currentTimeMillis();
        // A null location is ignored and does not restart the 60 s window.
        if (currentTimestamp - lastLocationUpdateTimestamp >= MinLocationUpdateInterval && location != null) {

        	this.location = location;
    		
        	// Update the timer
    		lastLocationUpdateTimestamp = currentTimestamp;
    		
    		// Send location to Navmii
    		executeJavascript("setPosition(" + location.getLatitude() + ", " + location.getLongitude() + ")");

			// Send location to AdMob
    		sendAdMobBannerRequest();
        	
        }
        
	}
	
	private void sendAdMobBannerRequest() {
		// A new request is built each time, so the latest accepted location is attached.
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
        if (location != null) {
        	requestBuilder.setLocation(location);
        }
        
        AdRequest request = requestBuilder.build();
        adMobBannerView.loadAd(request);
		NavigationSystem.LogI("[MyAdMob] AdRequest sent");
	}
	
	private BannerType getCustomBannerType() {
		// Undefined when no custom banner is pending, which makes every type check in the
		// callbacks false.
		return customBanner != null ? customBanner.getBannerType() : BannerType.Undefined;
	}
	
	private void removeViewFromParent(View view) {
		try {
			// getParent returns a ViewParent; a parent that is not a ViewGroup throws here and the
			// view stays where it is.
			ViewGroup parentViewGroup = (ViewGroup)view.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(view);
			}
		} catch (ClassCastException e) {
			// Ignore
		}
	}
	
}
