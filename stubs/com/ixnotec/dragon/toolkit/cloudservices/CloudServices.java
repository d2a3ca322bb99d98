// Stand-in for the client of the cloud speech services, which can't be had (no server address is
// in the code; it would come with CloudConfig). It holds a session for CloudVocalizer's stand-in:
// a session id, and whether it has been released, after which every transaction fails.
package com.ixnotec.dragon.toolkit.cloudservices;

import android.content.Context;

import java.util.UUID;

public class CloudServices {
    private final String sessionId = UUID.randomUUID().toString();
    private boolean released;

    public static CloudServices createCloudServices(Context context, CloudConfig config) {
        return new CloudServices();
    }

    public String getSessionID() {
        return this.sessionId;
    }

    public void release() {
        this.released = true;
    }

    public boolean isReleased() {
        return this.released;
    }
}
