package com.talletia.feedback.exception.sdk.jsonstr;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * The <code>Payload</code> class is base class for other subclasses. It
 * contain all data object need to transfer. It can generate JSON object with
 * method<code>getAsJSON()</code>.
 * 
 * 
 */
public abstract class Payload {

	protected JSONObject root;

	public Payload(ConstantDefine.RecordType type) {
		root = new JSONObject();
		try {
			setString(type.getTypeValue(), "type");
			setString(GlobalInfo.did, "did");
			setString("3", "sdk_version");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * @return the data as JSON string.
	 */
	public String getAsJSON() {
		return root.toString();
	}

	public void putJsonArray(String key, JSONArray jsonArray) {
		try {
			root.put(key, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set a value under a possibly nested key path, creating missing
	 * intermediate objects.
	 * 
	 * @param value
	 *            the value this key need to set
	 * @param key
	 *            the path of keys; all but the last name nested objects
	 * @throws JSONException
	 */
	public void setString(String value, String... key) throws JSONException {

		JSONObject level = root;

		for (int j = 0; j < key.length; j++) {

			String singleKey = key[j];

			if (j == key.length - 1) {
				level.put(singleKey, value);
			} else {
				if (!level.has(singleKey)) {
					JSONObject nextLevel = new JSONObject();
					level.put(singleKey, nextLevel);
					level = nextLevel;
				} else {
					level = level.getJSONObject(singleKey);
				}
			}
		}
	}
}
