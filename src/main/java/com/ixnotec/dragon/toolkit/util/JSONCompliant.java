package com.ixnotec.dragon.toolkit.util;

import org.json.JSONObject;

/**
 * An object that can write itself as JSON.
 */
public interface JSONCompliant {
    JSONObject toJSON();
}
