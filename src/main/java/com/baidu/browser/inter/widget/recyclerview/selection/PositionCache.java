/*
 * Maps adapter positions to weakly held Selectable holders, so SelectionManager can reach
 * on-screen rows without keeping recycled ones alive. Each lookup checks that the holder still
 * reports the same position and drops entries whose holder was collected or now sits elsewhere.
 */
package com.baidu.browser.inter.widget.recyclerview.selection;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class PositionCache {

    private SparseArray<WeakReference<Selectable>> holders = new SparseArray<>();

    public final Selectable getHolder(int position) {
        Selectable holder = null;
        WeakReference<Selectable> holderRef = holders.get(position);
        if (holderRef != null) {
            holder = holderRef.get();
            // E.g. a holder stored at 3 that now reports 5 is removed, and null is returned.
            if (holder == null || holder.getAdapterPosition() != position) {
                holders.remove(position);
                holder = null;
            }
        }
        return holder;
    }

    public final void putHolder(Selectable holder, int position) {
        WeakReference<Selectable> holderRef = new WeakReference<>(holder);
        // A later holder at the same position replaces the earlier entry.
        holders.put(position, holderRef);
    }

    public final List<Selectable> getAllHolders() {
        List<Selectable> allHolders = new ArrayList<>();
        // getHolder() may remove stale entries, so walk from the end
        for (int i = holders.size() - 1; i >= 0; i--) {
            int position = holders.keyAt(i);
            Selectable holder = getHolder(position);
            if (holder != null) {
                allHolders.add(holder);
            }
        }
        return allHolders;
    }
}
