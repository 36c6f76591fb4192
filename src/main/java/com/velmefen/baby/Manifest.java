/*
 * Names of the app's own Android permissions, kept as string constants for code to reference.
 */
package com.velmefen.baby;

public final class Manifest {
    public static final class permission {
        public static final String oblatiaDataPermission = "com.velmefen.baby.permission.oblatia_data";
        public static final String mipushReceivePermission = "com.velmefen.baby.permission.MIPUSH_RECEIVE";
    }
}
