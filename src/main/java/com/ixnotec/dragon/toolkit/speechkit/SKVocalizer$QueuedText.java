/*
 * Pairs a text to speak with the context handed back to listener callbacks.
 */
package com.ixnotec.dragon.toolkit.speechkit;

final class SKVocalizer$QueuedText {
    final String text;
    final Object context;

    SKVocalizer$QueuedText(String text, Object context) {
        this.text = text;
        this.context = context;
    }
}
