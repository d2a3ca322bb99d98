/*
 * Writes the PCM kept in BaiduTtsSpeaker's static buffers to disk, reading the mode, charset,
 * directory and buffer size straight from that class's static fields.
 */
package com.yo.voicetranslate.speech;

import com.yo.voicetranslate.offline.OfflineFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes each entry of audioBuffers as key plus ".wav" into the directory playCachedAudio reads
 * (the expressions directory in offline "Expression" mode, else audioDir), records mode in
 * AudioPrefs under the key, then empties the buffers.
 */
class WavWriteTask implements Runnable {
    public WavWriteTask() {
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        ByteArrayInputStream bais = null;
        File audioDirFile;
        if (BaiduTtsSpeaker.useOfflineVoice()) {
            audioDirFile = new File(OfflineFileUtils.getExpressionsDir(BaiduTtsSpeaker.context));
        } else {
            audioDirFile = new File(BaiduTtsSpeaker.audioDir);
        }
        // If the directory can be neither found nor created, nothing is written and the buffers
        // are kept.
        if (audioDirFile.exists() || audioDirFile.mkdirs()) {
            int size = BaiduTtsSpeaker.audioBuffers.size();
            for (int position = 0; position < size; position++) {
                int key = BaiduTtsSpeaker.audioBuffers.keyAt(position);
                File wavFile = new File(audioDirFile, key + ".wav");
                if (wavFile.exists()) {
                    wavFile.delete();
                }
                try {
                    StringBuilder sb = (StringBuilder) BaiduTtsSpeaker.audioBuffers.get(key);
                    // The PCM is held as characters, so encoding with BaiduTtsSpeaker.charset is
                    // what turns it back into bytes.
                    byte[] rawBytes = sb.toString().getBytes(BaiduTtsSpeaker.charset);
                    // toWav adds a 44-byte header, so 32000 PCM bytes make a 32044-byte file; an
                    // empty buffer gives null, which fails below and is caught.
                    byte[] wavBytes = WavEncoder.toWav(rawBytes);
                    bais = new ByteArrayInputStream(wavBytes);
                    byte[] buffer = new byte[BaiduTtsSpeaker.bufferSize];
                    int count;
                    fos = new FileOutputStream(wavFile);
                    while ((count = bais.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    // Recorded only after the whole file is written, under the same key as the
                    // file name.
                    AudioPrefs.getInstance(BaiduTtsSpeaker.context).putValue(String.valueOf(key), BaiduTtsSpeaker.mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed write removes the partial file.
                    wavFile.delete();
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (bais != null) bais.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Cleared after the loop, including entries whose write failed, so those are not
            // retried.
            BaiduTtsSpeaker.audioBuffers.clear();
        }
    }
}
