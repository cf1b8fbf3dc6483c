package com.google.android.gms.ads;

/**
 * Stand-in for an ad size of Google's ad service, which can't be had here: width and height in dp,
 * of which the stand-in ad view uses the height.
 */
public class AdSize {
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
