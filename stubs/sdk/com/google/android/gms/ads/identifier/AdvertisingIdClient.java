/* Stand-in for Google Play services' advertising id (not served by any registry): there are no Play services here, so no id is given. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    /** The advertising id. */
    public static final class AdInfo {
        private final String id;

        public AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** Without Play services there is no advertising id: null. */
    public static AdInfo getAdvertisingIdInfo(Context context) {
        return null;
    }
}
