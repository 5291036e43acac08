package com.google.ads;

/**
 * Stand-in for the size type of the Google Mobile Ads mediation API. The app only passes it on.
 */
public class AdSize {
}
