/*
 * Robolectric shadow of Geocoder whose answers come from static fields that a test sets: present
 * for isPresent, addresses for both lookups and failure for an exception they throw. Each shadow
 * instance keeps the locale it was built with, so tests can read it.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder service in tests (Robolectric answers the synchronous name lookup only
 * after a time-out): both lookups give the addresses that a test sets, or fail as it says.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	static boolean present;
	static List<Address> addresses;
	static IOException failure;

	/**
	 * Read by tests through Shadow.extract.
	 */
	Locale locale;

	/**
	 * Robolectric resets only its own shadows: a test calls this first.
	 */
	static void reset() {
		present = true;
		addresses = new ArrayList<Address>();
		failure = null;
	}

	@Implementation
	protected void __constructor__(Context context, Locale locale) {
		// Replaces Geocoder's constructor and keeps only the locale.
		this.locale = locale;
	}

	@Implementation
	protected static boolean isPresent() {
		return present;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		return lookUp(maxResults);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// The bounds check comes before the lookup, so an out-of-range coordinate throws
		// IllegalArgumentException even when failure is set.
		if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
			throw new IllegalArgumentException("coordinate out of range");
		}
		return lookUp(maxResults);
	}

	private List<Address> lookUp(int maxResults) throws IOException {
		if (failure != null) {
			throw failure;
		}
		// A copy of at most maxResults addresses: with three set and maxResults 5, all three come
		// back. Changing the result never touches addresses.
		return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
	}
}
