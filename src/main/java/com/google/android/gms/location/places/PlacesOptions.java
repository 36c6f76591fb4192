/*
 * Immutable Places API options, created only via Builder.build, which hands the builder to the
 * private constructor.
 */
package com.google.android.gms.location.places;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Api;

/**
 * Optional settings for use in places API.
 */
public final class PlacesOptions implements Api.ApiOptions.Optional {
    public final int c;

    @Nullable
    public final String a;

    @Nullable
    public final String b;

    public static class Builder {
        private int a = 0;

        public PlacesOptions build() {
            return new PlacesOptions(this);
        }
    }

    /**
     * Reads nothing from the builder: each instance gets null a and b and zero c.
     */
    private PlacesOptions(Builder builder) {
        this.a = null;
        this.b = null;
        this.c = 0;
    }
}
