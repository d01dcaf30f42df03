// Stand-in for the ad service's AdRequest: no ads are requested.
package com.google.ads;

public class AdRequest {
}
