package com.velmefen.baby;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow adds the tabs' indicators to the TabHost itself; with these
 * empty shadows in place of it (and of its TabSpec's) the TabHost runs Android's code, and the
 * indicators sit in the TabWidget below the content, as the main screen lays them out. For the
 * start and the main screen's tests: @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
