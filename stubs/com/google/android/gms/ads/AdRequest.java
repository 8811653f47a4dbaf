/*
 * Stand-in for the Google Mobile Ads request (see InterstitialAd in this folder): an empty request
 * made by new AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
