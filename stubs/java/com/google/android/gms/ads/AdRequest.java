package com.google.android.gms.ads;

/**
 * Stand-in for an ad request of Google's ad service, which can't be had here (see
 * NativeExpressAdView).
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
