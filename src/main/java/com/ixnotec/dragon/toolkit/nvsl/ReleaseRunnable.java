/*
 * Destroys the native engine on whatever thread runs it, then on the callback handler sets the
 * released flag and tells the listener if there is one. The flag is set only after destroy has
 * returned, and before the listener hears of it.
 */
package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Destroys the native engine and marks the identifier released.
 */
final class ReleaseRunnable implements Runnable {
    final BaseNVSLIdentifier identifier;
    final NVSLIdentifier$ReleaseListener listener;

    ReleaseRunnable(BaseNVSLIdentifier identifier, NVSLIdentifier$ReleaseListener listener) {
        this.identifier = identifier;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.identifier.nativeNVSL.destroy();
        this.identifier.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                identifier.released = true;
                if (listener != null) {
                    listener.onReleased(identifier);
                }
            }
        });
    }
}
