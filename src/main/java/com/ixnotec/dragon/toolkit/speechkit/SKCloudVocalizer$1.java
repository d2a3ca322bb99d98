/*
 * Handles errors from one cloud TTS request that SKCloudVocalizer.startNext started, ending that
 * request and every queued one. The constructor captures the owner, the CloudVocalizer created for
 * this request and the request itself. The identity check against the owner's activeVocalizer
 * means a listener left over from an earlier request does nothing. Processing start and success
 * need no action here, because normal completion is reported by SKCloudVocalizer$2 when playback
 * stops.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer$Listener;

import java.util.ArrayList;

final class SKCloudVocalizer$1 implements CloudVocalizer$Listener
{
    final SKCloudVocalizer vocalizer;
    final CloudVocalizer requestVocalizer;
    final SKCloudVocalizer$QueuedSpeech request;
    
    SKCloudVocalizer$1(final SKCloudVocalizer vocalizer, final CloudVocalizer requestVocalizer, final SKCloudVocalizer$QueuedSpeech request) {
        this.vocalizer = vocalizer;
        this.requestVocalizer = requestVocalizer;
        this.request = request;
    }
    
    @Override
    public final void onError(final TransactionError error) {
        if (this.vocalizer.activeVocalizer == this.requestVocalizer) {
            // Cleared before stopPlayback, so that call does not cancel this already failed
            // vocalizer. If the player listener for this request later reports a stop, it no
            // longer matches and does not report done a second time.
            this.vocalizer.activeVocalizer = null;
            final int size = this.vocalizer.pendingRequests.size();
            // Copied before the queue is cleared, so the queued contexts can still be reported
            // below.
            final ArrayList<SKCloudVocalizer$QueuedSpeech> list = new ArrayList<SKCloudVocalizer$QueuedSpeech>(this.vocalizer.pendingRequests);
            this.vocalizer.pendingRequests.clear();
            this.vocalizer.stopPlayback();
            if (this.vocalizer.listener != null) {
                // counts the requests still to be reported after the current one
                int remaining = size - 1;
                // The second argument tells the listener whether more callbacks follow. For
                // example, with two queued requests (size 2), the failed request gets true, the
                // first queued one gets true (remaining 1) and the last gets false (remaining 0).
                this.vocalizer.listener.onSpeakingDone(this.vocalizer, size > 0, error, this.request.context);
                for (final SKCloudVocalizer$QueuedSpeech queued : list) {
                    this.vocalizer.listener.onSpeakingDone(this.vocalizer, remaining > 0, error, queued.context);
                    remaining--;
                }
            }
        }
    }
    
    @Override
    public final void onProcessingStarted() {
    }
    
    @Override
    public final void onSuccess() {
    }
}
