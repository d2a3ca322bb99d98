/*
 * Holds the local, remote and combined interpreted results of one recognition plus a list of slot
 * names, and converts to and from JSON under the keys "local", "remote", "result" and
 * "slots_to_update". The package constructor builds the combined result with a combiner, while
 * createFromJSON uses the private constructor so the stored combined result is taken as is. Slot
 * names are copied in and copied out, so the held list only changes at construction.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridRecognitionResult implements JSONCompliant {
    private final InterpretedRecognition localResult;
    private final InterpretedRecognition remoteResult;
    private final InterpretedRecognition result;
    /**
     * Never null: both constructors create it and copy in the given names, leaving it empty for
     * null.
     */
    private final ArrayList slotsToUpdate;

    private HybridRecognitionResult(InterpretedRecognition localResult, InterpretedRecognition remoteResult, InterpretedRecognition result, List slotsToUpdate) {
        this.localResult = localResult;
        this.remoteResult = remoteResult;
        this.result = result;
        this.slotsToUpdate = new ArrayList();
        if(slotsToUpdate != null) {
            this.slotsToUpdate.addAll(slotsToUpdate);
        }

    }

    HybridRecognitionResult(InterpretedRecognition localResult, InterpretedRecognition remoteResult, InterpretedRecognitionCombiner interpretedRecognitionCombiner, List slotsToUpdate) throws InterpretException {
        this.localResult = localResult;
        this.remoteResult = remoteResult;
        if(interpretedRecognitionCombiner != null) {
            // Any InterpretException from the combiner propagates out of the constructor.
            this.result = interpretedRecognitionCombiner.combine(localResult, remoteResult);
        } else {
            // Without a combiner the combined result is a new InterpretedRecognition rather than
            // null.
            this.result = new InterpretedRecognition();
        }

        this.slotsToUpdate = new ArrayList();
        if(slotsToUpdate != null) {
            this.slotsToUpdate.addAll(slotsToUpdate);
        }

    }

    /**
     * Each missing key leaves a null field, and a missing slot array gives an empty list.
     */
    public static HybridRecognitionResult createFromJSON(JSONObject recognitionStatus) throws JSONException {
        JSONObject jsonResult = recognitionStatus.optJSONObject("result");
        JSONObject jsonLocal = recognitionStatus.optJSONObject("local");
        JSONObject jsonRemote = recognitionStatus.optJSONObject("remote");
        ArrayList slotsToUpdate = null;
        JSONArray slotsArray = recognitionStatus.optJSONArray("slots_to_update");
        if(slotsArray != null) {
            slotsToUpdate = new ArrayList(slotsArray.length());

            for(int i = 0; i < slotsArray.length(); ++i) {
                slotsToUpdate.add(slotsArray.getString(i));
            }
        }

        InterpretedRecognition result1 = jsonLocal == null?null:InterpretedRecognition.createFromJSON(jsonLocal);
        InterpretedRecognition remoteData = jsonRemote == null?null:InterpretedRecognition.createFromJSON(jsonRemote);
        InterpretedRecognition result2 = jsonResult == null?null:InterpretedRecognition.createFromJSON(jsonResult);
        // The combined result read from JSON is kept rather than rebuilt from local and remote.
        return new HybridRecognitionResult(result1, remoteData, result2, slotsToUpdate);
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        } else if(object == null) {
            return false;
        } else if(this.getClass() != object.getClass()) {
            return false;
        } else {
            HybridRecognitionResult other = (HybridRecognitionResult)object;
            // Each field counts as equal only to the same null state or an equal value.
            if(this.localResult == null) {
                if(other.localResult != null) {
                    return false;
                }
            } else if(!this.localResult.equals(other.localResult)) {
                return false;
            }

            if(this.remoteResult == null) {
                if(other.remoteResult != null) {
                    return false;
                }
            } else if(!this.remoteResult.equals(other.remoteResult)) {
                return false;
            }

            if(this.result == null) {
                if(other.result != null) {
                    return false;
                }
            } else if(!this.result.equals(other.result)) {
                return false;
            }

            // ArrayList equality is order-sensitive, so the same slots in another order make the
            // results unequal.
            if(this.slotsToUpdate == null) {
                if(other.slotsToUpdate != null) {
                    return false;
                }
            } else if(!this.slotsToUpdate.equals(other.slotsToUpdate)) {
                return false;
            }

            return true;
        }
    }

    public CloudRecognitionError getEventualRemoteError() {
        return null;
    }

    public InterpretedRecognition getLocalResult() {
        return this.localResult;
    }

    public LocalRecognitionResult getRawLocalResult() {
        return null;
    }

    public List getRawRemoteResults() {
        return null;
    }

    public InterpretedRecognition getRemoteResult() {
        return this.remoteResult;
    }

    public InterpretedRecognition getResult() {
        return this.result;
    }

    /**
     * Returns a copy so callers cannot change the held list.
     */
    public List getSlotsToUpdate() {
        ArrayList res = new ArrayList(this.slotsToUpdate.size());
        res.addAll(this.slotsToUpdate);
        return res;
    }

    /**
     * Mixes only the three results; leaving slots out still gives equal objects equal hashes. With
     * all three null the value is 31 × (31 × (31 × 1)) = 29791.
     */
    @Override
    public final int hashCode() {
        byte prime = 31;
        byte result = 1;
        int result1 = prime * result + (this.localResult == null?0:this.localResult.hashCode());
        result1 = prime * result1 + (this.remoteResult == null?0:this.remoteResult.hashCode());
        result1 = prime * result1 + (this.result == null?0:this.result.hashCode());
        return result1;
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder result = new JSONObjectBuilder();
        result.add("result", this.result);
        if(this.localResult != null) {
            result.add("local", this.localResult.toJSON());
        }

        if(this.remoteResult != null) {
            result.add("remote", this.remoteResult.toJSON());
        }

        // Written only when non-empty; reading an absent array yields an empty list, so a round
        // trip keeps equality.
        if(this.slotsToUpdate.size() > 0) {
            JSONArray arr = new JSONArray();

            for(int i = 0; i < this.slotsToUpdate.size(); ++i) {
                arr.put(this.slotsToUpdate.get(i));
            }

            result.add("slots_to_update", arr);
        }

        return result;
    }
}
