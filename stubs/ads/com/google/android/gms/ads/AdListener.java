// Stand-in for Google Mobile Ads' AdListener, which no package registry here serves: only the
// member that the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
