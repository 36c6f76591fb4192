package com.rtc;

import java.security.MessageDigest;

/**
 * Stand-in for the com.rtc native client: only the virtual-user token the app's anonymous login
 * sends. The token is the hex SHA-1 of the device id, client version and time, so the same inputs
 * always give the same token. It does no network work.
 */
public class RTCClient {

    public String virtualUserToken(String deviceId, String version, long timeValue) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest((deviceId + "&" + version + "&" + timeValue).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
