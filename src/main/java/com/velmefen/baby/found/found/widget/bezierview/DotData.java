/*
 * A plotted point: its data value, its pixel position and whether it is highlighted.
 */
package com.velmefen.baby.found.found.widget.bezierview;

public class DotData {

    public double value;
    public float x;
    public float y;
    public boolean highlighted;
    public DotData(double value,float x,float y,boolean highlighted) {
        this.value = value;
        this.x =x;
        this.y=y;
        this.highlighted=highlighted;
    }
}
