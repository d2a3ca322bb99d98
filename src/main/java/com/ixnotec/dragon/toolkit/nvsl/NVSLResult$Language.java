/*
 * Holds one detected language as a code, a description and an integer score, with JSON conversion
 * and value equality over all three fields. Its JSON keys are camelCase ("langCode", "langDescr",
 * "score"), unlike the lower-case keys of the other result classes, and createFromJSON and toJSON
 * use the same key names.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class NVSLResult$Language implements JSONCompliant {
	/**
	 * All fields are final, so unlike the entry and interval classes a language cannot change
	 * after construction and its hash stays fixed.
	 */
	public final String langCode;
	public final String langDescr;
	public final int score;

	NVSLResult$Language(String langCode, String langDesc, int score) {
		this.langCode = langCode;
		this.langDescr = langDesc;
		this.score = score;
	}
	
	public static NVSLResult$Language createFromJSON(JSONObject jObject) throws JSONException{
		// getString and getInt throw JSONException when a key is missing, so all three keys are
		// required.
		String langcode = jObject.getString("langCode");
		String langdesc = jObject.getString("langDescr");
		int score = jObject.getInt("score");
		
		return new NVSLResult$Language(langcode, langdesc, score);
	}	

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		NVSLResult$Language other = (NVSLResult$Language) obj;
		if (score != other.score)
			return false;
		if (langCode == null) {
			if (other.langCode != null)
				return false;
		} else if (!langCode.equals(other.langCode))
			return false;
		if (langDescr == null) {
			if (other.langDescr != null)
				return false;
		} else if (!langDescr.equals(other.langDescr))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + score;
		result = prime * result + ((langCode == null) ? 0 : langCode.hashCode());
		result = prime * result
				+ ((langDescr == null) ? 0 : langDescr.hashCode());
		return result;
	}	
	@Override
	public JSONObject toJSON() {
		JSONObjectBuilder json = new JSONObjectBuilder();
			
			json.tryPut("langCode",this.langCode);
			json.tryPut("langDescr", this.langDescr);
			json.tryPut("score", this.score);
			
		return json;
	}
}
