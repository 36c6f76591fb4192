/*
 * Produces a ResourcesManager through its single generate method.
 */
package com.oblatia.framework.biz.skin;

public interface ResourcesManagerFactory {
    ResourcesManager generate();
}
