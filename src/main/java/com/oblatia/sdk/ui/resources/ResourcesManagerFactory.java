package com.oblatia.sdk.ui.resources;

/**
 * Produces ResourcesManager instances through generate.
 */
public interface ResourcesManagerFactory {
    ResourcesManager generate();
}
