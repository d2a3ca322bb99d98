/*
 * Pairs a word with whether it was added or removed, and reads and writes lists of these actions
 * on object streams. writeListTo writes the count as an int, then each action as an object.
 * readPersistentListFrom reads that layout back into an immutable persistent vector. readListFrom
 * returns that same vector as a plain List.
 */
package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.util.internal.ObjectEquality;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * A word that was added to or removed from a word list. Lists of actions are written as their
 * count followed by the actions.
 */
public final class WordAction implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Word word;
    private final boolean added;

    public WordAction(Word word, boolean added) {
        this.word = word;
        this.added = added;
    }

    public Word getWord() {
        return this.word;
    }

    public boolean isAdded() {
        return this.added;
    }

    public static void writeListTo(List list, ObjectOutputStream out) throws IOException {
        out.writeInt(list.size());
        for (Object action : list) {
            out.writeObject(action);
        }
    }

    public static List readListFrom(ObjectInputStream in) throws IOException {
        return readPersistentListFrom(in);
    }

    public static PVector readPersistentListFrom(ObjectInputStream in) throws IOException {
        int count = in.readInt();
        // A negative count gives an empty list, because the capacity is clamped to 0 and the loop
        // never runs.
        ArrayList list = new ArrayList(Math.max(count, 0));
        try {
            for (int i = 0; i < count; i++) {
                // An object that is not a WordAction raises ClassCastException, which is wrapped
                // in IOException like a missing class, so callers handle one exception type.
                list.add((WordAction) in.readObject());
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } catch (ClassCastException e) {
            throw new IOException(e);
        }
        return TreePVector.from(list);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WordAction && this.added == ((WordAction) obj).added
                && ObjectEquality.areEqual(this.word, ((WordAction) obj).word);
    }

    @Override
    public int hashCode() {
        // The constants 1231 and 1237 make the same word hash differently when added and when
        // removed.
        return 31 * (this.word == null ? 0 : this.word.hashCode()) + (this.added ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return (this.added ? "+" : "-") + this.word;
    }
}
