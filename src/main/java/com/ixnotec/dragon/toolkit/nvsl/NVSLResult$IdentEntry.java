/*
 * Holds one scored voice match, a voice id with a raw and a mapped score, and converts it to and
 * from a JSON object keyed "voiceid", "rawscore" and "mappedscore". createFromJSON and toJSON use
 * the same three keys, and equals and hashCode both cover all three fields.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class NVSLResult$IdentEntry implements JSONCompliant {
	/**
	 * Public and mutable, and hashCode depends on every field, so an entry changed while held in a
	 * hash-based collection will no longer be found under its old hash.
	 */
	public String voiceId;
	public int rawScore; 
	public int mappedScore;

	NVSLResult$IdentEntry (String voiceId, int rawScore, int mappedScore) {
		this.voiceId = voiceId;
		this.rawScore = rawScore;
		this.mappedScore = mappedScore;
	}
	
	public static NVSLResult$IdentEntry createFromJSON(JSONObject jObject) throws JSONException{
		// Each org.json getter throws JSONException if its key is missing or cannot be converted,
		// so a partial object yields no entry at all.
		String voiceId = jObject.getString("voiceid");
		int rawScore = jObject.getInt("rawscore");
		int mappedScore = jObject.getInt("mappedscore");
		
		return new NVSLResult$IdentEntry(voiceId, rawScore, mappedScore);
	}
	@Override
	public final boolean equals(Object obj){
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		NVSLResult$IdentEntry other = (NVSLResult$IdentEntry) obj;
		if (rawScore != other.rawScore)
			return false;
		if (mappedScore != other.mappedScore)
			return false;
		if (voiceId == null) {
			if (other.voiceId != null)
				return false;
		} else if (!voiceId.equals(other.voiceId))
			return false;
		return true;
	}

	@Override
	public final int hashCode(){
		final int prime = 31;
		int result = 1;
		result = prime * result + rawScore;
		result = prime * result + mappedScore;
		result = prime * result
				+ ((voiceId == null) ? 0 : voiceId.hashCode());
		return result;
	}

	@Override
	public JSONObject toJSON() {
		JSONObjectBuilder json = new JSONObjectBuilder();
			
			json.tryPut("voiceid",this.voiceId);
			json.tryPut("rawscore",this.rawScore);
			json.tryPut("mappedscore", this.mappedScore);
			
		return json;
	}

}
