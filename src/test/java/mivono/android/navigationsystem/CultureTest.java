/*
 * Tests the culture name given to the native side: language and country joined by a hyphen, or the
 * language alone, with legacy language codes in their current form. Each check sets the default
 * locale, which is restored after every test.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CultureTest {

	private final Locale initialLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(initialLocale);
	}

	private static String nameFor(Locale locale) {
		Locale.setDefault(locale);
		return NavigationSystem.getCurrentCultureName();
	}

	@Test
	public void theNameIsLanguageAndCountryOrLanguageAlone() {
		assertEquals("en-GB", nameFor(new Locale("en", "GB")));
		assertEquals("fr", nameFor(new Locale("fr")));
	}

	@Test
	public void legacyLanguageCodesComeOutInTheirCurrentForm() {
		// The test JVM keeps the legacy codes, as Android's Locale does (see the pom's argLine).
		assertEquals("iw", new Locale("iw").getLanguage());
		// Legacy codes map to current ones (iw to he, in to id, ji to yi), and the country is
		// kept.
		assertEquals("he-IL", nameFor(new Locale("iw", "IL")));
		assertEquals("id", nameFor(new Locale("in")));
		assertEquals("yi", nameFor(new Locale("ji")));
	}

	@Test
	public void equalCulturesHashAlike() {
		Culture culture = new Culture("de", "AT");
		assertEquals(culture, new Culture("de", "AT"));
		assertEquals(culture.hashCode(), new Culture("de", "AT").hashCode());
		// Null language and country compare and hash alike, and a difference in either field makes
		// two cultures unequal.
		assertEquals(new Culture(null, null), new Culture(null, null));
		assertEquals(new Culture(null, null).hashCode(), new Culture(null, null).hashCode());
		assertNotEquals(culture, new Culture("de", "DE"));
		assertNotEquals(culture, new Culture("en", "AT"));
		assertNotEquals(culture, new Culture(null, "AT"));
	}
}
