/*
 * Immutable carrier of one cloud TTS request: each field is set once by the constructor and read
 * only through the getters. The text sits in paramValue, to be sent under the key paramName next
 * to command and settings, and audioType names the encoding the audio should come back in. No
 * argument is checked here, so nulls reach whatever reads the spec.
 */
package com.ixnotec.dragon.toolkit.cloudservices.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;

/**
 * One cloud TTS request: the command, its settings, the parameter that carries the text and the
 * audio type wanted back.
 */
public class TtsSpec {
    private final String command;
    private final Data$Dictionary settings;
    private final String paramName;
    private final Data$Dictionary paramValue;
    private final AudioType audioType;

    /**
     * The two dictionaries are kept as given, not copied, so later changes a caller makes to them
     * show in this spec.
     */
    public TtsSpec(String command, Data$Dictionary settings, String paramName, Data$Dictionary paramValue, AudioType audioType) {
        this.command = command;
        this.settings = settings;
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.audioType = audioType;
    }

    public String getCommand() {
        return this.command;
    }

    public Data$Dictionary getSettings() {
        return this.settings;
    }

    public String getParamName() {
        return this.paramName;
    }

    public Data$Dictionary getParamValue() {
        return this.paramValue;
    }

    public AudioType getAudioType() {
        return this.audioType;
    }
}
