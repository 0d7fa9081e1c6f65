// Stand-in for the ad SDK's AdListener (no ad service can be had here): closing an ad calls onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
