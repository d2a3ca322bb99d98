/*
 * Starting this prompt logs an error and completes it at once. No audio is played, and cancel has
 * nothing to undo.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import android.content.res.AssetFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

public class SKPrompt$MediaAudio extends SKPrompt
{
    public SKPrompt$MediaAudio(final AssetFileDescriptor assetFileDescriptor) {
    }
    
    @Override
    protected void onCancel() {
    }
    
    @Override
    protected void onStart() {
        Logger.error(this, "Audio prompts not implemented");
        this.done();
    }
}
