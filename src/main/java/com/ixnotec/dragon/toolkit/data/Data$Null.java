package com.ixnotec.dragon.toolkit.data;

import org.json.JSONObject;

/**
 * Class used to represent the absence of any data.
 */
public final class Data$Null extends Data {
    public Data$Null() {
        super(TYPE_NULL);
    }

    @Override
    protected final void putInJSON(JSONObject json) { }

    @Override
    public final String toString(String indent) {
        return "[null]";
    }
}
