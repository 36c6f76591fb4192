package com.velmefen.baby.common.app;

/**
 * Base of the list view holders that show an icon loaded from the network.
 */
public class IconHolder {
}
