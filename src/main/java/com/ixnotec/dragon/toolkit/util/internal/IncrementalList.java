package com.ixnotec.dragon.toolkit.util.internal;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list that one thread fills with append while others read it. get(i) waits until item i is
 * there or the list is complete; size() waits until the last item has been appended.
 */
public class IncrementalList extends AbstractList {
    private final ArrayList items;
    private boolean complete;

    public IncrementalList(int expectedSize) {
        this.items = new ArrayList(Math.max(expectedSize, 0));
    }

    public synchronized void append(Object item, boolean isLast) {
        this.items.add(item);
        this.complete = isLast;
        notifyAll();
    }

    @Override
    public synchronized Object get(int index) {
        while (index >= this.items.size() && !this.complete) {
            waitForMore();
        }
        return this.items.get(index);
    }

    @Override
    public synchronized int size() {
        while (!this.complete) {
            waitForMore();
        }
        return this.items.size();
    }

    private void waitForMore() {
        try {
            wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while the list is filled", e);
        }
    }
}
