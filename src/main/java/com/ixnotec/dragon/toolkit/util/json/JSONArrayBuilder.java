package com.ixnotec.dragon.toolkit.util.json;

import org.json.JSONArray;

/**
 * A JSONArray that converts what it is given the way JSONObjectBuilder does.
 */
public class JSONArrayBuilder extends JSONArray {

    public void add(Object value) {
        put(JSONObjectBuilder.convert(value));
    }
}
