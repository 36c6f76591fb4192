package com.oblatia.app.common.skin;

import java.io.Serializable;

/**
 * A skin offered to the user, handed through UtilEventDispatcher.showSkin to the page that shows
 * it.
 */
public class SkinModel implements Serializable {
}
