/*
 * Base class for list items with a checked flag. The flag is false by default, so new items start
 * unselected.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 批量编辑列表中可勾选的一项
 */
public class Selectable implements Serializable {
    private static final long serialVersionUID = 1021748822359260343L;

    public boolean isSelected;
}
