package com.quavolix.crsdk.listener;

/**
 * Told that an ad was shown in the place it was set for.
 */
public interface IHavedAdListenter {
    void havedAd();
}
