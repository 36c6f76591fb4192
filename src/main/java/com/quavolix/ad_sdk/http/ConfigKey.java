/*
 * Holds one public string constant, "SERVER_AD", exposed as serverAdKey.
 */
package com.quavolix.ad_sdk.http;

public class ConfigKey {

    public static final String serverAdKey = "SERVER_AD";

}
