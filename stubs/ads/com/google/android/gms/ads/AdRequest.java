// Stand-in for Google Mobile Ads' AdRequest, which no package registry here serves: an empty
// request, made by its builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
