/*
 * Holds a list that outside code can only read: get and size go to a private ArrayList, and only
 * subclasses can grow it, through addInternal.
 */
package com.ixnotec.dragon.toolkit.util.internal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list that callers can read but not change. Subclasses fill it through addInternal.
 */
public class ChoiceList<E> extends AbstractList<E> {
    /**
     * Each constructor fills this with its own new ArrayList, so the list never shares storage
     * with what it was built from.
     */
    private final ArrayList<E> items;

    public ChoiceList() {
        this.items = new ArrayList<E>();
    }

    public ChoiceList(int capacity) {
        this.items = new ArrayList<E>(capacity);
    }

    public ChoiceList(E... items) {
        this.items = new ArrayList<E>(Arrays.asList(items));
    }

    public ChoiceList(List<? extends E> items) {
        this.items = new ArrayList<E>(items);
    }

    /**
     * The add and remove methods inherited from AbstractList throw UnsupportedOperationException,
     * so this is the only way items get in.
     */
    protected void addInternal(E item) {
        this.items.add(item);
    }

    @Override
    public E get(int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
