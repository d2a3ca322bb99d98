package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Local text-to-speech. generateTts returns at once with the source the speech will come out of;
 * requests are generated in order, and the listener is told how each goes. A spec dictionary
 * carries the text under "tts_input" and, optionally, "tts_type" "ssml" or "text".
 */
public abstract class Vocalizer {

    /**
     * The engine reads its voice data through the file manager.
     */
    public static Vocalizer createVocalizer(Vocalizer$Engine engine, FileManager fileManager) {
        Preconditions.checkNotNull("engine", engine);
        Preconditions.checkNotNull("fileManager", fileManager);
        return new LocalVocalizer(fileManager);
    }

    public abstract void load(VocalizerConfig config);

    public abstract void release();

    /**
     * Ends every request not yet generated; each is told ttsGenerationFinished with false.
     */
    public abstract void cancelTts();

    public abstract AudioSource generateTts(String text, Vocalizer$TtsListener listener, Object context);

    public abstract AudioSource generateTts(Data$Dictionary spec, Vocalizer$TtsListener listener, Object context);

    public abstract AudioType getAudioType();
}
