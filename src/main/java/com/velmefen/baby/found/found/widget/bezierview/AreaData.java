/*
 * Holds one chart point: a boxed Double value, its label, and a selected flag that starts false.
 */
package com.velmefen.baby.found.found.widget.bezierview;

public class AreaData {

    public Double value;

    public boolean selected = false;

    public String label;
    public AreaData(double value,String label) {
        this.value = value;
        this.label =label;

    }
}
