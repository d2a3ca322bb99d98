/*
 * Carries the raw local result, raw remote results and any remote error alongside slot names. Its
 * constructor passes null local and remote results and a null combiner to the only accessible
 * superclass constructor, so the superclass holds a newly constructed InterpretedRecognition as
 * its combined result.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;

import java.util.List;

public class CompositeRecognitionResult extends HybridRecognitionResult {
    private final LocalRecognitionResult rawLocalResult;
    private final List rawRemoteResults;
    private final CloudRecognitionError eventualRemoteError;

    CompositeRecognitionResult(LocalRecognitionResult rawLocalResult, List rawRemoteResults, CloudRecognitionError eventualRemoteError, List slotsToUpdate) throws InterpretException {
        super(null, null, null, slotsToUpdate);
        this.rawLocalResult = rawLocalResult;
        this.rawRemoteResults = rawRemoteResults;
        this.eventualRemoteError = eventualRemoteError;
    }

    @Override
    public CloudRecognitionError getEventualRemoteError() {
        return this.eventualRemoteError;
    }

    @Override
    public LocalRecognitionResult getRawLocalResult() {
        return this.rawLocalResult;
    }

    @Override
    public List getRawRemoteResults() {
        return this.rawRemoteResults;
    }
}
