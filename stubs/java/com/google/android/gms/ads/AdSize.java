package com.google.android.gms.ads;

/**
 * Stand-in for an ad size of Google's ad service, which can't be had here: width and height in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
