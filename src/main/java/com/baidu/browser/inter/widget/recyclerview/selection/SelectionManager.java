/*
 * Holds list-wide selection state and pushes it to visible rows: the single allSelected flag goes
 * to each holder's setSelected, and per-position booleans go to setChecked. Holders announce
 * themselves through register when rebound. Each state change then refreshes either the one cached
 * holder for that position or all cached holders.
 */
package com.baidu.browser.inter.widget.recyclerview.selection;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public final class SelectionManager {

    private boolean allSelected;
    /**
     * Keyed by adapter position; inserting or removing list items does not shift these keys.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    private PositionCache positionCache = new PositionCache();

    public final boolean isAllSelected() {
        return allSelected;
    }

    public final void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        refreshAll();
    }

    public final void setSelected(int position, boolean selected) {
        selectedStates.put(position, selected);
        refreshHolder(positionCache.getHolder(position));
    }

    public final boolean isSelected(int position) {
        // Positions never set read as false.
        return selectedStates.get(position);
    }

    public final void clearSelection() {
        selectedStates.clear();
        refreshAll();
    }

    public final List<Integer> getSelectedPositions() {
        List<Integer> selectedPositions = new ArrayList<>();
        for (int i = 0; i < selectedStates.size(); i++) {
            // Entries set to false stay in the array, so the value is checked; results come out in
            // ascending position order.
            if (selectedStates.valueAt(i)) {
                int selectedPosition = selectedStates.keyAt(i);
                selectedPositions.add(selectedPosition);
            }
        }
        return selectedPositions;
    }

    public final void register(Selectable holder, int position) {
        positionCache.putHolder(holder, position);
        refreshHolder(holder);
    }

    private void refreshAll() {
        List<Selectable> selectables = positionCache.getAllHolders();
        for (Selectable holder : selectables) {
            refreshHolder(holder);
        }
    }

    private void refreshHolder(Selectable holder) {
        if (holder != null) {
            holder.setSelected(allSelected);
            int position = holder.getAdapterPosition();
            holder.setChecked(selectedStates.get(position));
        }
    }
}
