/* Stand-in for Google Play services' Api (not served by any registry): only the option marker types PlacesOptions implements. */
package com.google.android.gms.common.api;

public final class Api {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }

    private Api() {
    }
}
