package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single result (or hyphothesis list) returned by the recognizer for a given user utterance.
 */
public final class ElvisResult extends LocalRecognitionResult implements JSONCompliant
{
    /**
     * Constant value used to indicate the gate confidence is unavailable.
     */
    public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;
    
    /** Constant value for the maximum value of the confidence score. */
    public static final int MAX_CONFIDENCE = 100;

    /** Constant value for the minimum value of the confidence score. */
    public static final int MIN_CONFIDENCE = 0;
    
    /** Constant to be used for an undavailable wakeup times. */
    public static final int WAKEUP_TIMESTAMP_UNAVAILABLE = -1;

    /**
     * Confidence is computed here from the first two n-best scores. The other values are stored as
     * given.
     */
    ElvisResult(ElvisNbestList nbest,
                int gateConfidence,
                long wakeupStartTimestamp, long wakeupEndTimeStamp, 
                long wakeupCmdStartTimestamp, long wakeupCmdEndTimeStamp,
                int wakeupStatus,
                String miscLogging)
    {
        // The superclass receives the JSON form of the list.
        super(nbest == null ? null : nbest.toJSON());
        this.nbest = nbest;
        
        // Update the confidence here. Never send a value below 0, or above 100.
        int confidence = nbest.size() < 2 ? MAX_CONFIDENCE
                : ((ElvisNbestList$Entry) nbest.get(1)).getScore() - (((ElvisNbestList$Entry) nbest.get(0)).getScore());
        // Confidence is the second score minus the first, then clamped to 0..100. Scores 40 and 65
        // give 25. Scores 40 and 30 give -10, which becomes 0. Scores 10 and 200 give 190, which
        // becomes 100. With fewer than two entries it is 100.
        if (confidence < MIN_CONFIDENCE)
            confidence = MIN_CONFIDENCE;
        if (confidence > MAX_CONFIDENCE)
            confidence = MAX_CONFIDENCE;
        
        this.confidence = confidence;
        this.gateConfidence = gateConfidence;
        this.wakeupStartTimestamp = wakeupStartTimestamp;
        this.wakeupEndTimestamp = wakeupEndTimeStamp;
        this.wakeupCommandStartTimestamp = wakeupCmdStartTimestamp;
        this.wakeupCommandEndTimestamp = wakeupCmdEndTimeStamp;
        this.wakeupStatus = wakeupStatus;
        this.miscLogging = miscLogging;
    }
   
    
    /**
     * The gate, wakeup and logging keys are optional as a group. "nbest" is required.
     */
    public static ElvisResult createFromJSON(final JSONObject value)
            throws JSONException
    {
    	int gateConfidence;
    	long wakeupStartTimestamp;
    	long wakeupEndTimestamp;
    	long wakeupCommandStartTimestamp;
    	long wakeupCommandEndTimestamp;
    	int wakeupStatus;
        // The catch does not reset this, so it keeps "unavailable" whenever any key in the try is
        // missing.
        String miscLogging = "unavailable";
    	
        try
        {
            gateConfidence = value.getInt("gate_confidence");
            wakeupStartTimestamp = value.getLong("wakeup_start_timestamp");
            wakeupEndTimestamp = value.getLong("wakeup_end_timestamp");
            wakeupCommandStartTimestamp = value.getLong("wakeup_cmd_start_timestamp");
            wakeupCommandEndTimestamp = value.getLong("wakeup_cmd_end_timestamp");
            wakeupStatus = value.getInt("wakeup_status");
            miscLogging = value.getString("misclogging");
        }
        catch (JSONException e)
        {
            // A missing field resets all gate and wakeup values to unavailable
            gateConfidence = ElvisResult.GATE_CONFIDENCE_UNAVAILABLE;
            // When the wakeup data is missing, the status falls back to NO_COMMAND.
            wakeupStatus = ElvisResult$WakeupStatus.NO_COMMAND;
            wakeupCommandEndTimestamp = ElvisResult.WAKEUP_TIMESTAMP_UNAVAILABLE;
            wakeupCommandStartTimestamp = ElvisResult.WAKEUP_TIMESTAMP_UNAVAILABLE;
            wakeupEndTimestamp = ElvisResult.WAKEUP_TIMESTAMP_UNAVAILABLE;
            wakeupStartTimestamp = ElvisResult.WAKEUP_TIMESTAMP_UNAVAILABLE;
        }
        // This is read outside the try, so a missing "nbest" throws to the caller instead of being
        // absorbed as default values.
        JSONObject nbestJson = value.getJSONObject("nbest");

        ElvisResult result = 
                new ElvisResult(
                        ElvisNbestList.createFromJSON(nbestJson),
                        gateConfidence,                       
                        wakeupStartTimestamp,
                        wakeupEndTimestamp,
                        wakeupCommandStartTimestamp,
                        wakeupCommandEndTimestamp,
                        wakeupStatus,
                        miscLogging);

        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ElvisResult other = (ElvisResult) obj;
        
        // Confidence is derived from nbest, but it is compared directly as well.
        if (this.confidence != other.confidence)
            return false;
        
        if (this.gateConfidence != other.gateConfidence)
            return false;
        
        if (this.miscLogging == null) {
            if (other.miscLogging != null)
                return false;
        } else if (!miscLogging.equals(other.miscLogging))
            return false;
        
        if (this.nbest == null)
        {
            if (other.nbest != null)
                return false;
        }
        else if (!this.nbest.equals(other.nbest))
            return false;
        if (this.wakeupCommandEndTimestamp != other.wakeupCommandEndTimestamp)
            return false;
        if (this.wakeupCommandStartTimestamp != other.wakeupCommandStartTimestamp)
            return false;
        if (this.wakeupEndTimestamp != other.wakeupEndTimestamp)
            return false;
        if (this.wakeupStartTimestamp != other.wakeupStartTimestamp)
            return false;
        if (this.wakeupStatus != other.wakeupStatus)
            return false;
        return true;
    }
    
    /**
     * This is the number of entries in the n-best list.
     */
    public final int getChoiceCount()
    {
        return this.nbest.size();
    }

    public final ElvisNbestList getChoiceList()
    {
        return this.nbest;
    }

    /**
     * Returns a relative confidence value calculated by subtracting the score of the 1st-best ElvisNbestList entry
     * from the 2nd-best score, limited to {@link #MIN_CONFIDENCE} and {@link #MAX_CONFIDENCE}. If there are fewer
     * than 2 entries in the list, the confidence is set to maximum ({@link #MAX_CONFIDENCE}).
     * 
     * @return an integral number between 0 and 100 (inclusive)
     */
    public final int getConfidence()
    {
        return this.confidence;
    }

    /** Returns the result's gate confidence score. Returns {@link #GATE_CONFIDENCE_UNAVAILABLE} if not available. */
    public final int getGateConfidence()
    {
        return this.gateConfidence;
    }

    /** Returns the misc logging string. */
    public final String getMiscLogging()
    {
        return this.miscLogging;
    }

    /** Returns the end time of the command portion of the utterance. 
     * Returns {@link #WAKEUP_TIMESTAMP_UNAVAILABLE} if not available. */
    public final long getWakeupCommandEndTimestamp()
    {
        return this.wakeupCommandEndTimestamp;
    }

    /** Returns the start time of the command portion of the utterance. Returns 
     * {@link #WAKEUP_TIMESTAMP_UNAVAILABLE} if not available. */
    public final long getWakeupCommandStartTimestamp()
    {
        return this.wakeupCommandStartTimestamp;
    }

    /** Returns the end time of the wakeup/gating portion of the utterance. 
     * Returns {@link #WAKEUP_TIMESTAMP_UNAVAILABLE} if not available. */
    public final long getWakeupEndTimestamp()
    {
        return this.wakeupEndTimestamp;
    }

    /** Returns the start time of the wakeup/gating portion of the utterance. 
     * Returns {@link #WAKEUP_TIMESTAMP_UNAVAILABLE} if not available. */
    public final long getWakeupStartTimestamp()
    {
        return this.wakeupStartTimestamp;
    }

    /** Returns the wakeup status, one of the {@link ElvisResult$WakeupStatus} constants. */
    public final int getWakeupStatus()
    {
        return this.wakeupStatus;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        
        result = prime * result + this.confidence;
        result = prime * result + this.gateConfidence;
        result = prime * result + ((this.miscLogging == null) ? 0 : this.miscLogging.hashCode());
        result = prime * result + ((this.nbest == null) ? 0 : this.nbest.hashCode());
        // Each long timestamp is folded into an int by XOR of its high and low 32 bits, the same
        // way Long.hashCode does it.
        result = prime * result + (int) (this.wakeupCommandEndTimestamp ^ (this.wakeupCommandEndTimestamp >>> 32));
        result = prime * result + (int) (this.wakeupCommandStartTimestamp ^ (this.wakeupCommandStartTimestamp >>> 32));
        result = prime * result + (int) (this.wakeupEndTimestamp ^ (this.wakeupEndTimestamp >>> 32));
        result = prime * result + (int) (this.wakeupStartTimestamp ^ (this.wakeupStartTimestamp >>> 32));
        result = prime * result + this.wakeupStatus;
        
        return result;
    }
    
    @Override
    public final JSONObject toJSON()
    {
        JSONObjectBuilder b = new JSONObjectBuilder();
        
        // Every key that createFromJSON reads is written here.
        b.add("nbest", nbest.toJSON());
        b.add("misclogging", miscLogging);
        b.add("gate_confidence", Integer.valueOf(gateConfidence));
        b.add("wakeup_start_timestamp", Long.valueOf(wakeupStartTimestamp));
        b.add("wakeup_end_timestamp", Long.valueOf(wakeupEndTimestamp));
        b.add("wakeup_cmd_start_timestamp", Long.valueOf(wakeupCommandStartTimestamp));
        b.add("wakeup_cmd_end_timestamp", Long.valueOf(wakeupCommandEndTimestamp));
        b.add("wakeup_status", Integer.valueOf(wakeupStatus));
        
        return b;
    }
    
    @Override
    public final String toString()
    {
        // This prints the first entry's words, joined by single spaces.
        return this.nbest.get(0).toString();
    }

    private final int confidence;

    private final int gateConfidence;
    private final String miscLogging;
    private final ElvisNbestList nbest;
    private final long wakeupCommandEndTimestamp;

    private final long wakeupCommandStartTimestamp;
    private final long wakeupEndTimestamp;
    private final long wakeupStartTimestamp;
    private final int wakeupStatus;
}
