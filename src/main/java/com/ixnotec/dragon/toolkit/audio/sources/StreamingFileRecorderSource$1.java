/*
 * Timer tick that reads the next piece of the file, wraps it in an AudioChunk for the source, and
 * posts itself again every intervalMs until the stream ends or the source is finished. For SPEEX
 * and OPUS each tick reads one length-prefixed frame into a freshly sized buffer; other encodings
 * reuse the buffer set up at start. A short header, a bad length or the end of the stream marks
 * the source finished, releases its resources and posts the close.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.IOException;

final class StreamingFileRecorderSource$1 implements Runnable {
    final StreamingFileRecorderSource source;
    final AudioType type;

    StreamingFileRecorderSource$1(StreamingFileRecorderSource source, AudioType type) {
        this.source = source;
        this.type = type;
    }

    public final void run() {
        boolean endOfStream = true;
        int i = 0;
        // On a finished source the tick does nothing, and because nothing is posted again the
        // timer stops.
        if(!this.source.finished) {
            if(this.type.encoding == AudioType$Encoding.SPEEX || this.type.encoding == AudioType$Encoding.OPUS) {
                // Each encoded frame is preceded by its length, 7 bits per byte, high bit set on all but the last byte
                byte[] header = new byte[1];
                int frameLength = 0;

                do {
                    int headerRead;
                    try {
                        headerRead = ((StreamingFileRecorderSource)this.source).inputStream.read(header);
                    } catch (IOException e) {
                        Logger.error(this, "TimerRunnable.run() reading header _fis.read() threw " + e + "!!!");
                        headerRead = 0;
                    }

                    // A header read that yields no byte, whether from end of file or a logged
                    // IOException, ends the stream.
                    if(headerRead != header.length) {
                        ((StreamingFileRecorderSource)this.source).finished = true;
                        this.source.release();
                        this.source.handleSourceClosed();
                        return;
                    }

                    // Example: bytes 0x81 then 0x10 give 1 after the first pass and (1<<7)|0x10 =
                    // 144 after the second, whose clear high bit ends the loop.
                    frameLength = frameLength << 7 | header[0] & 127;
                } while((header[0] & 128) != 0);

                // A length of zero or less is reported as dropped frames before the source closes.
                if(frameLength <= 0) {
                    Logger.error(this, "Read file length error: speexBufferLen =" + frameLength);
                    this.source.handleFramesDropped();
                    ((StreamingFileRecorderSource)this.source).finished = true;
                    this.source.release();
                    this.source.handleSourceClosed();
                    return;
                }

                ((StreamingFileRecorderSource)this.source).buffer = new byte[frameLength];
            }

            int readBytes;
            try {
                readBytes = ((StreamingFileRecorderSource)this.source).inputStream.read(((StreamingFileRecorderSource)this.source).buffer, 0, ((StreamingFileRecorderSource)this.source).buffer.length);
            } catch (IOException e) {
                Logger.error(this, "TimerRunnable.run() _fis.read() threw " + e + "!!!");
                readBytes = 0;
            }

            // Only -1 counts as end of stream; zero bytes or a caught IOException still lead to
            // another tick.
            if(readBytes != -1) {
                endOfStream = false;
            }

            if(readBytes > 0) {
                AudioChunk chunk;
                if(this.type.encoding == AudioType$Encoding.PCM_16) {
                    short[] shorts = new short[readBytes / 2];

                    // Pairs bytes into samples; an odd trailing byte is dropped, so 5 bytes give 2
                    // samples from bytes 0 to 3.
                    for(; i < readBytes - 1; i += 2) {
                        if(((StreamingFileRecorderSource)this.source).littleEndian) {
                            // Little-endian takes the second byte as the high half, so bytes 0x34
                            // 0x12 give 0x1234; the masks stop sign extension of the low byte.
                            shorts[i / 2] = (short)(((StreamingFileRecorderSource)this.source).buffer[i + 1] << 8 & 0xff00 | ((StreamingFileRecorderSource)this.source).buffer[i] & 0xff);
                        } else {
                            shorts[i / 2] = (short)(((StreamingFileRecorderSource)this.source).buffer[i] << 8 & 0xff00 | ((StreamingFileRecorderSource)this.source).buffer[i + 1] & 0xff);
                        }
                    }

                    // The third argument is intervalMs times the running chunk count, so at 400 ms
                    // the chunks get 0, 400, 800 and so on.
                    chunk = new AudioChunk(this.type, shorts, this.source.intervalMs * this.source.chunkCount++);
                } else {
                    byte[] bytes = new byte[readBytes];
                    System.arraycopy(((StreamingFileRecorderSource)this.source).buffer, 0, bytes, 0, readBytes);
                    chunk = new AudioChunk(this.type, bytes, 100);
                }

                this.source.handleNewAudio(chunk);
            }

            if(!endOfStream) {
                // timerTask is this same runnable, so the instance is posted again for the next
                // read.
                this.source.handler.postDelayed(((StreamingFileRecorderSource)this.source).timerTask, (long)this.source.intervalMs);
            } else {
                ((StreamingFileRecorderSource)this.source).finished = true;
                this.source.release();
                this.source.handleSourceClosed();
            }

        }
    }
}
