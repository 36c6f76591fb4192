/*
 * Stand-in for Umeng social share (SocializeEntity): no registry serves it. The service's record,
 * known by its descriptor.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
