// Stand-in for the ad service's AdRequest: a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
