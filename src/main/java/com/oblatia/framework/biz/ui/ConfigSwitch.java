package com.oblatia.framework.biz.ui;

/**
 * A row of numbered on/off switches, all on at first. Each user gives the numbers their meaning
 * (e.g. 0 network, 1 file store, 2 image loader).
 */
public class ConfigSwitch {
    private boolean[] switches;

    public ConfigSwitch(int count) {
        switches = new boolean[count];
        for (int i = 0; i < count; i++) {
            switches[i] = true;
        }
    }

    /**
     * A number outside the row is off.
     */
    public boolean isEnabled(int index) {
        return index >= 0 && index < switches.length && switches[index];
    }

    public boolean isSwitchOn(int index) {
        return isEnabled(index);
    }

    public boolean isOpen(int index) {
        return isEnabled(index);
    }

    public void setEnabled(int index, boolean enabled) {
        if (index >= 0 && index < switches.length) {
            switches[index] = enabled;
        }
    }

    public int size() {
        return switches.length;
    }
}
