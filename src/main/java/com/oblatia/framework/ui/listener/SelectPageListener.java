/*
 * Single callback that receives the chosen page's position as an int.
 */
package com.oblatia.framework.ui.listener;

public interface SelectPageListener {
    public void onSelectPage(int position);
}
