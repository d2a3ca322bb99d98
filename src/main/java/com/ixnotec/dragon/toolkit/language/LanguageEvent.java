package com.ixnotec.dragon.toolkit.language;

/**
 * A change of the application's language, which components handle in their own time.
 */
public final class LanguageEvent {
    private LanguageEvent() {
    }

    /** Told when a component has handled the change. */
    public interface Listener {
        void onHandled(Object component, boolean success);
    }
}
