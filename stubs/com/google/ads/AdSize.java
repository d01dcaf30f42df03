// Stand-in for the ad service's AdSize: no ads are shown.
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
