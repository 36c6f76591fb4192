/*
 * A text label with the x, y position where it is drawn.
 */
package com.velmefen.baby.found.found.widget.bezierview;

public class PlotLable {

    public String text;

    public float x, y;
}
