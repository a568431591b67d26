/*
 * Keyed cache that keeps the models in insertion order in a list, plus a SparseArray index from
 * keyOf. Every mutation holds the instance lock and sets dirty. getItems hands out a copy of the
 * list, rebuilt only after a change, so readers hold a list that later mutations do not touch.
 */
package com.baidu.browser.domain.download.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelCache<Model> {

    @NonNull
    private List<Model> items = new ArrayList<>();

    @NonNull
    private SparseArray<Model> index = new SparseArray<>();

    private List<Model> snapshot = new ArrayList<>();

    /**
     * Volatile because getItems reads it outside the lock on its fast path.
     */
    private volatile boolean dirty = true;

    public final synchronized void replaceAll(@NonNull List<Model> input) {

        // clearAll does not set dirty; the assignment below covers it.
        clearAll();

        // With duplicate keys, the index keeps the last item but the list keeps both: A and B
        // under key 1 give index 1→B and list [A, B].
        for (Model item : input) {
            final int key = keyOf(item);
            putItem(key, item);
        }

        List<Model> temp = items;
        if (temp != null) {
            this.items = temp;
        }

        dirty = true;
    }

    private synchronized void putItem(int key, @NonNull Model item) {
        index.put(key, item);
        items.add(item);
        dirty = true;
    }

    @Nullable
    public final synchronized Model replace(@NonNull Model input) {

        Model old = null;
        final int key = keyOf(input);
        // An unknown key returns null and stores nothing; replace never inserts.
        if ((old = index.get(key)) == null) {
            return null;
        }

        // Passing the same instance returns it without marking dirty, so no snapshot rebuild
        // happens.
        if (old == input) {
            return old;
        }

        index.put(key, input);
        // Position is found by equals, matching the first equal element in the list.
        final int position = items.indexOf(old);
        if (position == -1) return null;
        items.set(position, input);
        dirty = true;

        return input;
    }

    /**
     * Drops the item stored under the key, keeping the order of the rest; an unknown key changes
     * nothing.
     */
    public final synchronized void remove(int key) {
        Model old = index.get(key);
        if (old != null) {
            index.remove(key);
            items.remove(old);
            dirty = true;
        }
    }

    @Nullable
    public final synchronized Model getByKey(int key) {
        return index.get(key);
    }

    @NonNull
    public final List<Model> getItems() {
        // Double-checked: only the first reader after a change copies the list under the lock;
        // others return the existing snapshot.
        if (dirty) {
            synchronized (ModelCache.this) {
                if (dirty) {
                    snapshot = new ArrayList<>(items);
                    dirty = false;
                }
            }
        }
        return snapshot;
    }

    private synchronized void clearAll() {
        index.clear();
        items.clear();
    }

    /**
     * Must return the same int for a model every time, since it keys both storing and lookup.
     */
    public abstract int keyOf(Model input);
}
