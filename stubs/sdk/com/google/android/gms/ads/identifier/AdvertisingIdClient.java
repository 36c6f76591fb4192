/* Stand-in for Google Play services' advertising id (not served by any registry): there are no Play services here, so no id is given. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    /** The advertising id and whether the user limits ad tracking. */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTracking;

        public AdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /** Without Play services there is no advertising id: null. */
    public static AdInfo getAdvertisingIdInfo(Context context) {
        return null;
    }
}
