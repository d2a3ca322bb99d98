/*
 * Creates the native engine from the config and reports the outcome to the listener through the
 * callback handler, not on the thread that ran this.
 */
package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Creates the native engine. Without the native library there is no engine to create, and the
 * identifier stays uninitialized.
 */
final class InitializeRunnable implements Runnable {
    final BaseNVSLIdentifier identifier;
    final NVSLConfig config;
    final NVSLIdentifier$InitializeListener listener;

    InitializeRunnable(BaseNVSLIdentifier identifier, NVSLConfig config, NVSLIdentifier$InitializeListener listener) {
        this.identifier = identifier;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Final so the posted Runnable can read it.
        final NVSLError error;
        // The library is checked first. Without it, the result is NOT_INITIALIZED and create is
        // never called. A false from create gives CANT_START, and null means success.
        if (!NativeNVSLImpl.libraryLoaded) {
            error = new NVSLError(NVSLError$Reason.NOT_INITIALIZED);
        } else if (!this.identifier.nativeNVSL.create(this.config)) {
            error = new NVSLError(NVSLError$Reason.CANT_START);
        } else {
            error = null;
        }
        // With no listener, the outcome is not reported anywhere.
        if (this.listener != null) {
            this.identifier.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized(identifier, error);
                }
            });
        }
    }
}
