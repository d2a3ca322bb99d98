/*
 * Runnable posted to the main handler for each new chunk: it appends the chunk to the source's
 * queue and then tells the connected sink that chunks are waiting.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;

final class RecorderSource$4 implements Runnable {
    final RecorderSource source;
    final AbstractAudioChunk chunk;

    RecorderSource$4(RecorderSource source, AbstractAudioChunk chunk) {
        this.source = source;
        this.chunk = chunk;
    }

    public final void run() {
        ((RecorderSource)this.source).chunks.add(this.chunk);
        this.source.notifyChunksAvailable();
    }
}
