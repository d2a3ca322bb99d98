/*
 * Recorder that replays audio from a file path or a raw app resource, paced as if it were live.
 * startRecordingInternal opens the stream, signals started, sizes the read buffer and schedules
 * the first timer tick; each tick then reads and delivers the next piece. A stop request and the
 * end of the stream both lead to release, which cancels the pending tick, closes the stream and
 * descriptor, and asks the base to stop.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StreamingFileRecorderSource extends RecorderSource {
    private final Context context;
    private final int resourceId;
    private String fileName;
    private final FileManager fileManager;
    final int intervalMs;
    FileInputStream inputStream;
    boolean finished;
    int chunkCount;
    Handler handler;
    byte[] buffer;
    Runnable timerTask;
    boolean littleEndian;
    private AssetFileDescriptor assetFd;

    public StreamingFileRecorderSource(AudioType audioType, int stepMs, int resourceId, Context context) {
        // A null worker handler makes the base create its own worker thread on each start; samples
        // from a resource are read as little-endian.
        super(audioType, null);
        this.inputStream = null;
        this.finished = false;
        this.chunkCount = 0;
        this.resourceId = resourceId;
        this.context = context;
        this.fileName = null;
        this.littleEndian = true;
        this.intervalMs = stepMs;
        this.fileManager = null;
    }

    public StreamingFileRecorderSource(AudioType audioType, String fileName) {
        this(audioType, fileName, true);
    }

    public StreamingFileRecorderSource(AudioType audioType, String fileName, boolean littleEndian) {
        // Default pace is one read every 400 ms, and with no file manager relative paths are
        // opened directly.
        this(audioType, 400, fileName, littleEndian);
    }

    public StreamingFileRecorderSource(AudioType audioType, int stepMs, String fileName, boolean littleEndian) {
        this(audioType, stepMs, fileName, null, littleEndian);
    }

    public StreamingFileRecorderSource(AudioType audioType, int stepMs, String fileName, FileManager fileManager, boolean littleEndian) {
        super(audioType, null);
        this.inputStream = null;
        this.finished = false;
        this.chunkCount = 0;
        this.fileName = fileName;
        this.littleEndian = littleEndian;
        // resourceId -1 and a null context mark this as a file source; startRecordingInternal uses
        // fileName whenever it is set.
        this.resourceId = -1;
        this.context = null;
        this.intervalMs = stepMs;
        this.fileManager = fileManager;
    }

    protected boolean isCodecSupported(AudioType audioType) {
        return true;
    }

    protected boolean startRecordingInternal(AudioType audioType) {
        boolean result = false;
        this.finished = false;
        // Handler() binds to the Looper of the thread running this method, so every tick runs on
        // that thread.
        this.handler = new Handler();

        int bufferSize;
        try {
            if(this.fileName != null) {
                File file = new File(this.fileName);
                boolean absolute = file.isAbsolute();
                // Relative paths go through the file manager when one is given; absolute paths, or
                // any path without a manager, open directly.
                if(this.fileManager != null && !absolute) {
                    this.inputStream = this.fileManager.openFileForReading(this.fileName);
                } else {
                    this.inputStream = new FileInputStream(new File(this.fileName));
                }
            } else {
                // With neither a file name nor a usable resource there is nothing to read, so the
                // start fails without setting finished.
                if(this.resourceId == -1 || this.context == null) {
                    Logger.error(this, "startRecordingInternal() FileInputStream has not been created!!!");
                    return result;
                }

                this.assetFd = this.context.getResources().openRawResourceFd(this.resourceId);
                // A null descriptor raises IllegalArgumentException, which the catch clauses below
                // do not handle, so it reaches the caller.
                if(this.assetFd == null) {
                    throw new IllegalArgumentException("resourceId must refer to an uncompressed resource");
                }

                this.inputStream = this.assetFd.createInputStream();
            }
        } catch (FileNotFoundException e) {
            Logger.error(this, "startRecordingInternal() FileNotFoundException!!!");
            this.finished = true;
            return result;
        } catch (IOException e) {
            Logger.error(this, "startRecordingInternal() IOException!!!");
            this.finished = true;
            return result;
        }

        // handleStarted is posted only once the stream is open, before the first tick.
        this.handleStarted();
        // Bytes of 16-bit PCM per interval (two bytes per sample)
        bufferSize = -1;
        if(audioType.encoding == AudioType$Encoding.PCM_16) {
            if(audioType.frequency == 8000) {
                bufferSize = this.intervalMs * 16000 / 1000;
            } else if(audioType.frequency == 11025) {
                bufferSize = this.intervalMs * 22050 / 1000;
            } else if(audioType.frequency == 16000) {
                // Example: at 16000 Hz and 400 ms this gives 400*32000/1000 = 12800 bytes per
                // read.
                bufferSize = this.intervalMs * 32000 / 1000;
            } else if(audioType.frequency == 22050) {
                bufferSize = this.intervalMs * 44100 / 1000;
            } else if(audioType.frequency == 44100) {
                bufferSize = 88200 * this.intervalMs / 1000;
            } else if(audioType.frequency == 48000) {
                bufferSize = 96000 * this.intervalMs / 1000;
            }
        }

        // Other encodings, and frequencies not listed, leave the buffer unallocated here; SPEEX
        // and OPUS size it per frame in each tick.
        if(bufferSize > 0) {
            this.buffer = new byte[bufferSize];
        }

        this.timerTask = new StreamingFileRecorderSource$1(this, audioType);
        // The first read happens one full interval after start, not immediately.
        this.handler.postDelayed(this.timerTask, (long)this.intervalMs);
        return true;
    }

    protected void stopRecordingInternal() {
        // finished guards against a second close, so after the end of the stream or a failed open
        // this does nothing.
        if(!this.finished) {
            this.finished = true;
            this.release();
            this.handleSourceClosed();
        }

    }

    /**
     * Removes the pending tick and closes the stream and the descriptor, ignoring close errors so
     * that each gets its turn.
     */
    final void release() {
        if(this.handler != null) {
            this.handler.removeCallbacks(this.timerTask);
        }

        if(this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                ;
            }
        }

        if(this.assetFd != null) {
            try {
                this.assetFd.close();
            } catch (IOException e) {
                ;
            }
        }

        // stopRecording posts the base's stop work only when started and not already stopping, so
        // after a caller's stopRecording it posts nothing more.
        this.stopRecording();
    }
}
