/*
 * Contract for drawing onto an Android Canvas; implementations may throw any exception.
 */
package com.velmefen.baby.found.found.listener;

import android.graphics.Canvas;

public interface IRender {
    boolean draw(Canvas canvas) throws Exception ;
}
