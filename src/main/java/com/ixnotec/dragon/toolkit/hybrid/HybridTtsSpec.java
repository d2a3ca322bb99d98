package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;

/**
 * What to say through the cloud and, as the fallback, through the local vocalizer. Either may be
 * null, not both.
 */
public class HybridTtsSpec {
    private final TtsSpec cloudSpec;
    private final Data$Dictionary localSpec;

    public HybridTtsSpec(TtsSpec cloudSpec, Data$Dictionary localSpec) {
        this.cloudSpec = cloudSpec;
        this.localSpec = localSpec;
    }

    public TtsSpec getCloudSpec() {
        return this.cloudSpec;
    }

    public Data$Dictionary getLocalSpec() {
        return this.localSpec;
    }
}
