/*
 * Looks up postal addresses with the Android Geocoder, either from a text query or from a
 * latitude/longitude pair, and returns them as arrays. The geocoder's locale comes from the
 * application's current culture name, or the device default when that name is empty. Both lookups
 * first check that a geocoding backend exists and log every address found. They return an empty
 * array instead of throwing when no backend exists or the lookup fails with an IOException. A
 * static initializer calls the native nativeInit once, when the class is first loaded.
 */
package mivono.android.navigationsystem;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AddressLookup {

	private Geocoder geocoder;
	
	static {
		// Runs once per class load, before any instance exists, so the native side is set up
		// before any lookup.
		AddressLookup.nativeInit();
	}

	// -------------------------------------------------------------------------
	// Lifecycle
	// -------------------------------------------------------------------------
	AddressLookup() {
		String cultureName = NavigationSystem.getCurrentCultureName();
		Locale locale;
		if (cultureName.isEmpty()) {
			locale = Locale.getDefault();
		} else {
			// A name such as "en-US" splits into "en" and "US" and gives Locale("en", "US"), while
			// "he" gives Locale("he"); any parts after the second are ignored.
			String[] tokens = cultureName.split("-");
			if (tokens.length == 1) {
				locale = new Locale(tokens[0]);
			} else {
				locale = new Locale(tokens[0], tokens[1]);
			}
		}
		geocoder = new Geocoder(NavigationSystem.getContext(), locale);
	}

	// -------------------------------------------------------------------------
	// Lookup methods
	// -------------------------------------------------------------------------
	Address[] find(String query, int maxResults) {
		NavigationSystem.LogI("Performing online lookup; query: " + query);
		// Without a backend, the Geocoder calls would fail, so callers get an empty result
		// instead.
		if (!isLookupAvailable())
			return new Address[] { };

		try {
			// maxResults is passed straight through, so it caps the number of addresses returned.
			List<Address> lst = geocoder.getFromLocationName(query, maxResults);
			// Results are ordered by country name; a missing country sorts as empty
			Collections.sort(lst, new Comparator<Address>() {
				@Override
				public int compare(Address lhs, Address rhs) {		
					String lc = (lhs.getCountryName() != null ? lhs.getCountryName() : "");
					String rc = (rhs.getCountryName() != null ? rhs.getCountryName() : "");
					// The comparison is case-sensitive and lexicographic, and Collections.sort is
					// stable, so addresses sharing a country keep the geocoder's order.
					return lc.compareTo(rc);
				}
			});
			
			for (Address a : lst)
				NavigationSystem.LogI(a.toString());
			
			return lst.toArray(new Address[lst.size()]);
		} catch (IOException e) {
			return new Address[] { };
		}
	}
	
	Address[] findLocation(double latitude, double longitude, int maxResults) {
		NavigationSystem.LogI("Performing online lookup; location: lat " + latitude + ", lon " + longitude);
		if (!isLookupAvailable())
			return new Address[] { };
		
		try {
			List<Address> lst = geocoder.getFromLocation(latitude, longitude, maxResults);
			
			for (Address a : lst)
				NavigationSystem.LogI(a.toString());
			
			return lst.toArray(new Address[lst.size()]);
		} catch (IOException | IllegalArgumentException e) {
			return new Address[] { };
		}
	}
	
	boolean isLookupAvailable() {
		// Checked before every lookup rather than once, so each call reflects whether a geocoding
		// backend is implemented on the device.
		return Geocoder.isPresent();
	}
	
	// -------------------------------------------------------------------------
	// Private methods
	// -------------------------------------------------------------------------
	private native static void nativeInit();

}
