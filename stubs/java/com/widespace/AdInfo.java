package com.widespace;

/**
 * Stand-in for the Widespace SDK's information on the ad that an AdSpace holds.
 */
public class AdInfo {
	public enum AdType {
	}

	public enum AdStatus {
		OK,
	}

	private final AdStatus status;

	public AdInfo(AdStatus status) {
		this.status = status;
	}

	public AdStatus getStatus() {
		return status;
	}
}
