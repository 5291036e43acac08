package com.google.android.gms.ads;

import android.location.Location;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: it keeps the location that the app put into
 * it, so that a test can read it.
 */
public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private final Location location;

	private AdRequest(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public static class Builder {
		private Location location;

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(location);
		}
	}
}
