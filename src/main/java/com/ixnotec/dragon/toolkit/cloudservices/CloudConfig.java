package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Settings of the cloud services. playerCodec is the audio type the cloud sends speech in.
 */
public class CloudConfig {
    public final AudioType playerCodec;

    public CloudConfig(AudioType playerCodec) {
        this.playerCodec = playerCodec;
    }
}
