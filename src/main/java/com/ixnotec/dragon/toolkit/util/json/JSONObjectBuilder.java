package com.ixnotec.dragon.toolkit.util.json;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose puts never throw. Values are converted on the way in: a JSONCompliant object
 * becomes its toJSON(), a collection a JSONArray of its converted elements, and a null value is
 * left out.
 */
public class JSONObjectBuilder extends JSONObject {

    static Object convert(Object value) {
        if (value instanceof JSONCompliant) {
            return ((JSONCompliant) value).toJSON();
        }
        if (value instanceof Collection) {
            JSONArrayBuilder array = new JSONArrayBuilder();
            for (Object item : (Collection) value) {
                array.add(item);
            }
            return array;
        }
        return value;
    }

    public void tryPut(String name, Object value) {
        if (value != null) {
            try {
                put(name, convert(value));
            } catch (JSONException e) {
                Logger.error(this, "Unable to put " + name, e);
            }
        }
    }

    /**
     * Puts a number; a char given here is stored as its code, which getInt reads back.
     */
    public void tryPut(String name, int value) {
        tryPut(name, Integer.valueOf(value));
    }

    public void add(String name, Object value) {
        tryPut(name, value);
    }

    public void putValue(String name, Object value) {
        tryPut(name, value);
    }
}
