package com.ixnotec.dragon.toolkit.speechkit;

/**
 * Told when a prompt has finished.
 */
interface SKPrompt$Completion {
    void onComplete(SKPrompt prompt);
}
