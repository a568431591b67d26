/*
 * Row that SelectionManager can update with two independent boolean states.
 */
package com.baidu.browser.inter.widget.recyclerview.selection;

public interface Selectable {

    void setSelected(boolean selected);
    void setChecked(boolean checked);
    int getAdapterPosition();
}
