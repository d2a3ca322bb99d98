package com.ixnotec.dragon.toolkit.elvis;

/**
 * A language the engine may have models for, by name (language and country code).
 */
public final class ElvisLanguage {
    public final String name;

    ElvisLanguage(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ElvisLanguage && this.name.equals(((ElvisLanguage) obj).name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
