/*
 * Holds a language and country pair, built from the device's default Locale. It renders the pair
 * as a hyphenated name and compares by both fields, treating null consistently, so instances work
 * as hash keys.
 */
package mivono.android.navigationsystem;

import java.util.Locale;

public class Culture {
	public String languageName;
	public String countryName;

	public String getName() {
		// For example, ("en", "US") gives "en-US", and ("fr", "") gives "fr"; an empty country
		// drops the hyphen.
		return countryName.isEmpty() ? languageName : (languageName + "-" + countryName);
	}

	public Culture(String languageName, String countryName) {
		this.languageName = languageName;
		this.countryName = countryName;
	}

	public static Culture getCurrentCulture() {
		// Locale.getCountry() returns an empty string when no country is set, which getName() then
		// handles.
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		// Map legacy ISO 639 codes reported by Locale to their current forms
		if (language.equals("iw"))
			language = "he";
		if (language.equals("in"))
			language = "id";
		if (language.equals("ji"))
			language = "yi";
		return new Culture(language, country);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines both field hashes with multiplier 31; a null field contributes 0, matching
		// equals, which treats two nulls as equal.
		result = prime * result + ((countryName == null) ? 0 : countryName.hashCode());
		result = prime * result + ((languageName == null) ? 0 : languageName.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Culture other = (Culture) obj;
		if (countryName == null) {
			if (other.countryName != null)
				return false;
		} else if (!countryName.equals(other.countryName))
			return false;
		if (languageName == null) {
			if (other.languageName != null)
				return false;
		} else if (!languageName.equals(other.languageName))
			return false;
		return true;
	}
	
	
}
