package com.velmefen.seeyou.ui.activity.home.model;

/**
 * Mutable int x/y pair; both start at 0 when created.
 */
public class ListItemLocation {
    public int x;
    public int y;
}
