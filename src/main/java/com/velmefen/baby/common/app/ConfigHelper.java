/*
 * Answers which environment the injected ConfigManager reports by comparing its getEnvironment
 * value with one enum constant per question.
 */
package com.velmefen.baby.common.app;

import com.oblatia.framework.biz.config.ConfigManager;

import javax.inject.Inject;

/**
 * The environment (product, pre-product, test) the app's config names.
 */
public class ConfigHelper {

    /**
     * Filled by graph injection, and both checks read it again on each call, so nothing is cached
     * here.
     */
    @Inject
    ConfigManager configManager;

    @Inject
    public ConfigHelper() {
    }

    public boolean isProductEnvironment() {
        return configManager.getEnvironment() == ConfigManager.Environment.PRODUCT;
    }

    public boolean isTestEnvironment() {
        return configManager.getEnvironment() == ConfigManager.Environment.TEST;
    }
}
