package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.util.internal.ObjectEquality;

import java.io.Serializable;

/**
 * A word of user content: its written (surface) form, an optional spoken form, or a dictionary of
 * named parts (custom form), with an id that is 0 when the content has none. The hash code
 * depends only on these values, so it is the same in every run; word-list checksums are sums of
 * it and are stored in files.
 */
public final class Word implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int id;
    private final String surfaceForm;
    private final String spokenForm;
    private final Data$Dictionary customForm;

    public Word(String surfaceForm, String spokenForm) {
        this(0, surfaceForm, spokenForm, null);
    }

    public Word(int id, String surfaceForm, String spokenForm) {
        this(id, surfaceForm, spokenForm, null);
    }

    public Word(int id, Data$Dictionary customForm) {
        this(id, null, null, customForm);
    }

    private Word(int id, String surfaceForm, String spokenForm, Data$Dictionary customForm) {
        this.id = id;
        this.surfaceForm = surfaceForm;
        this.spokenForm = spokenForm;
        this.customForm = customForm;
    }

    public String getSurfaceForm() {
        return this.surfaceForm;
    }

    public String getSpokenForm() {
        return this.spokenForm;
    }

    public Data$Dictionary getCustomForm() {
        return this.customForm;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Word)) {
            return false;
        }
        Word other = (Word) obj;
        return this.id == other.id && ObjectEquality.areEqual(this.surfaceForm, other.surfaceForm)
                && ObjectEquality.areEqual(this.spokenForm, other.spokenForm)
                && ObjectEquality.areEqual(this.customForm, other.customForm);
    }

    @Override
    public int hashCode() {
        int result = 31 + this.id;
        result = 31 * result + (this.surfaceForm == null ? 0 : this.surfaceForm.hashCode());
        result = 31 * result + (this.spokenForm == null ? 0 : this.spokenForm.hashCode());
        return 31 * result + (this.customForm == null ? 0 : this.customForm.hashCode());
    }

    @Override
    public String toString() {
        return this.surfaceForm != null ? this.surfaceForm : String.valueOf(this.customForm);
    }
}
