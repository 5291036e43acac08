/*
 * Tests of AddressLookup against the DeviceGeocoder shadow: the name search and the reverse lookup
 * return arrays that are empty when there is no geocoder, when the service fails or when the
 * coordinate is out of range. Each test resets the shadow's static state before the activity
 * starts. The default locale is restored after each test because some tests change it.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class AddressLookupTest {

	private final Locale initialLocale = Locale.getDefault();

	@Before
	public void startApp() {
		DeviceGeocoder.reset();
		// Started after the reset, so the app's static context is set before any lookup is made.
		Robolectric.buildActivity(NavigationSystem.class).setup();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(initialLocale);
	}

	private static Address address(String countryName) {
		Address address = new Address(Locale.US);
		address.setCountryName(countryName);
		return address;
	}

	private static Address[] none() {
		return new Address[] { };
	}

	@Test
	public void findSortsTheResultsByCountryName() {
		Address germany = address("Germany");
		Address unknown = address(null);
		Address austria = address("Austria");
		DeviceGeocoder.addresses = Arrays.asList(germany, unknown, austria);

		// The null country name sorts first, then Austria before Germany.
		assertArrayEquals(new Address[] { unknown, austria, germany }, new AddressLookup().find("Wien", 5));
	}

	@Test
	public void findGivesNothingWithoutAGeocoderOrOnFailure() {
		DeviceGeocoder.addresses = Arrays.asList(address("Austria"));
		// isPresent false gives an empty array even though addresses are set, and so does an
		// IOException from the service.
		DeviceGeocoder.present = false;
		assertArrayEquals(none(), new AddressLookup().find("Wien", 5));

		DeviceGeocoder.present = true;
		DeviceGeocoder.failure = new IOException("service not available");
		assertArrayEquals(none(), new AddressLookup().find("Wien", 5));
	}

	@Test
	public void theLookupLocaleFollowsTheCulture() throws Exception {
		Locale.setDefault(new Locale("de", "AT"));
		// The geocoder takes the default locale in force when the AddressLookup is made: de-AT
		// here, and the language alone for fr.
		assertEquals(new Locale("de", "AT"), geocoderLocale(new AddressLookup()));

		Locale.setDefault(new Locale("fr"));
		assertEquals(new Locale("fr"), geocoderLocale(new AddressLookup()));
	}

	private static Locale geocoderLocale(AddressLookup lookup) throws Exception {
		Geocoder geocoder = TestSupport.field(lookup, "geocoder");
		// Shadow.extract gives the DeviceGeocoder behind the geocoder, which kept the locale from
		// the constructor.
		return ((DeviceGeocoder) Shadow.extract(geocoder)).locale;
	}

	@Test
	public void findLocationGivesTheAddressesAtACoordinate() {
		Address vienna = address("Austria");
		DeviceGeocoder.addresses = Arrays.asList(vienna);
		assertArrayEquals(new Address[] { vienna }, new AddressLookup().findLocation(48.2, 16.37, 5));
	}

	@Test
	public void findLocationGivesNothingWithoutAGeocoderOnFailureOrOutOfRange() {
		DeviceGeocoder.addresses = Arrays.asList(address("Austria"));
		// Latitude 91 makes the shadow throw IllegalArgumentException, and the lookup still
		// returns an empty array.
		assertArrayEquals(none(), new AddressLookup().findLocation(91, 16.37, 5));

		DeviceGeocoder.present = false;
		assertArrayEquals(none(), new AddressLookup().findLocation(48.2, 16.37, 5));

		DeviceGeocoder.present = true;
		DeviceGeocoder.failure = new IOException("service not available");
		assertArrayEquals(none(), new AddressLookup().findLocation(48.2, 16.37, 5));
	}
}
