/*
 * Represents one failure with a reason code and the message looked up for it once at construction.
 * The JSON form stores only the code, and createFromJSON rebuilds the message from that code.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a particular error condition encountered during enrollment or identification.
 */
public class NVSLError implements JSONCompliant {
    private final int reasonCode;
    private final String reason;

    NVSLError(int reasonCode) {
        this.reasonCode = reasonCode;
        // The code is not checked here, so a value outside 0..17 throws
        // ArrayIndexOutOfBoundsException.
        this.reason = NVSLError$Reason.reasonMessages[reasonCode];
    }
    /**
     * @return The reason message.
     */
    public String getReason() {
        return this.reason;
    }
    /**
     * @see NVSLError$Reason
     * @return The reason code.
     */
    public int getReasonCode() {
        return this.reasonCode;
    }
    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder obj = new JSONObjectBuilder();
        // The message is omitted because it is derived from the code when read back.
        obj.putValue("code", Integer.valueOf(this.reasonCode));
        return obj;
    }

    public static NVSLError createFromJSON(JSONObject obj) throws JSONException {
        int code = obj.getInt("code");
        // Rejects an out-of-range code as a JSONException before the constructor indexes the
        // array. A missing "code" key already makes getInt throw.
        if ( code < 0 || code >= NVSLError$Reason.reasonMessages.length) {
            throw new JSONException("Invalid code");
        }
        return new NVSLError(code);
    }
    @Override
    public final String toString() {
        return this.reason;
    }
}
