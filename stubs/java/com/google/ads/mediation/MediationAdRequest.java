package com.google.ads.mediation;

/**
 * Stand-in for the request type of the Google Mobile Ads mediation API. The app only passes it on.
 */
public class MediationAdRequest {
}
