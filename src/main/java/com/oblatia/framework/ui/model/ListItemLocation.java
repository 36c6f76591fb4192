/*
 * Plain holder for a list item's x, y, top and height.
 */
package com.oblatia.framework.ui.model;

public class ListItemLocation {
    public int x;
    public int y;
    public int top;
    public int height;
}
