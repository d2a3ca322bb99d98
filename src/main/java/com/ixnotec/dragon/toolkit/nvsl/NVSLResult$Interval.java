/*
 * Holds a start and end time pair as floats and maps it to and from JSON under "start" and "end".
 * Values are read as doubles and narrowed to float, so any precision beyond about seven
 * significant digits is lost on reading.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class NVSLResult$Interval implements JSONCompliant{
	public float startInterval;
	public float endInterval;

    NVSLResult$Interval (float st, float et) {
    	startInterval = st;
    	endInterval = et;
    }
    
    public static NVSLResult$Interval createFromJSON (JSONObject jObject) throws JSONException{
		// A missing or non-numeric "start" or "end" makes getDouble throw JSONException before any
		// interval is built.
		float start = (float)jObject.getDouble("start");
		float end = (float) jObject.getDouble("end");
		
		return new NVSLResult$Interval(start, end);
    }
    @Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		NVSLResult$Interval other = (NVSLResult$Interval) obj;
		if (startInterval != other.startInterval)
			return false;
		if (endInterval != other.endInterval)
			return false;
		return true;
	}
    @Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// floatToIntBits turns each float into an int so it can be mixed into the usual 31-based
		// hash.
		result = prime * result + Float.floatToIntBits(startInterval);
		result = prime * result + Float.floatToIntBits(endInterval);
		return result;
	}
    
	@Override
	public JSONObject toJSON() {
		JSONObjectBuilder json = new JSONObjectBuilder();
			
			json.tryPut("start",this.startInterval);
			json.tryPut("end", this.endInterval);
			
		return json;
	}
}
