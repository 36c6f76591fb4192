/*
 * Data object holding a style number, a list of YuerTabDO menu entries and a separator number,
 * with plain accessors.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

public class YuerTableItemModel extends BabyBaseDO {
    private int style;
    private List<YuerTabDO> menu;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<YuerTabDO> getMenu() {
        return menu;
    }

    public void setMenu(List<YuerTabDO> menu) {
        this.menu = menu;
    }

    public int getSeparator() {
        return separator;
    }

    public void setSeparator(int separator) {
        this.separator = separator;
    }

    /**
     * Declared after its accessors; field position has no effect on them.
     */
    private int separator;
}
