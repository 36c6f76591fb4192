/*
 * Holds the four strings of a temporary credential set as plain fields with getters and setters,
 * and is Serializable so it can be stored whole.
 */
package com.oblatia.framework.biz.util.oss;

import java.io.Serializable;

/**
 * The temporary OSS credentials of the STS answer.
 */
public class OSSTokenResult implements Serializable {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * The expiry is kept as unparsed text; nothing here compares it with the current time.
     */
    private String Expiration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }
}
