/*
 * Stand-in for Umeng social share (UMediaObject): no registry serves it. Anything that can be
 * shared.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
