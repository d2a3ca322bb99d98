package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to represent a key-value collection, where values can be heterogeneous.
 */
public final class Data$Dictionary extends Data {

	/**
	 * LinkedHashMap keeps insertion order, which fixes the order of entries in toJSON and
	 * toString.
	 */
	private final Map map = new LinkedHashMap();

	/**
	 * Initialize a new instance.
	 */
	public Data$Dictionary() {
		this(null);
	}

    /**
     * Initializes a new instance with the specified map of values.
     *
     * @param map
     *            the map containing values stored in the new {@link Data.Dictionary} instance, or
     *            {@code null} for an empty one.
     */
    public Data$Dictionary(Map map) {
        super(TYPE_DICT);
        if (map != null) {
            // Copies the entries, not the Data values, so both maps share the same value objects.
            this.map.putAll(map);
        }
    }

	/**
	 * <p>
	 * Parses a {@link JSONObject} containing a {@link Data} instance.&nbsp;Useful for creating instances of
	 * {@link Data} that were previously saved in JSON format.
	 * </p>
	 * 
	 * @param o
	 *            the {@link JSONObject} to get the {@link Data} instance from.
	 * @return a {@link Data.Dictionary} instance. <br/>
	 * @exception JSONException
	 *                thrown if {@link JSONObject} construction fails.
	 */
    public static Data$Dictionary createFromJSON(JSONObject o) throws JSONException {
        Preconditions.checkNotNull("o", o);
        JSONObject json = o.getJSONObject("value");
        // Keys are inserted in the order names() reports them; each value is itself a full typed
        // Data object parsed recursively.
        JSONArray names = json.names();
        Data$Dictionary dict = new Data$Dictionary();

        for (int i = 0; names != null && i < names.length(); i++) {
            String key = names.getString(i);
            dict.put(key, Data.createFromJSON(json.getJSONObject(key)));
        }

        return dict;
    }

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!super.equals(o)) return false;
		if (getClass() != o.getClass()) return false;
		Data$Dictionary obj = (Data$Dictionary)o;
		if (this.map == null) {
			if (obj.map != null) return false;
		}
		else
			if (!this.map.equals(obj.map)) return false;
		return true;
	}

	/**
	 * Retrieves the value stored in the {@link Data.Dictionary} using the specified key.
	 *
	 * @param key
	 *            the key used to index against the required value.
	 * @return a {@link Data} instance. If null is returned, no value is available.
	 *
	 * @see Data
	 */
	public final Data get(String key) {
		// Returns null both when the key is absent and when it was put with a null value.
		Data d = (Data)map.get(key);
		return d;
	}

	/**
	 * Retrieves the {@link Data.Bytes} containing the value stored in the {@link Data.Dictionary} using the
	 * specified key.
	 *
	 * @param key
	 *            the key used to index against the required {@link Data.Bytes} value.
	 * @return a {@link Data.Bytes} instance. If null is returned, no value is available.
	 *
	 * @see Data$Bytes
	 */
	public final Data$Bytes getBytes(String key) {
		Data d = get(key);
		// Returns null, not an exception, when the stored value has another type.
		return (d != null && d.type == TYPE_BYTES) ? (Data$Bytes)d : null;
	}

	/**
	 * Retrieves the {@link Data.Dictionary} containing the value stored in the {@link Data.Dictionary} using
	 * the specified key.
	 *
	 * @param key
	 *            the key used to index against the required {@link Data.Dictionary} value.
	 * @return a {@link Data.Dictionary} instance. If null is returned, no value is available.
	 *
	 * @see Data$Dictionary
	 */
	public final Data$Dictionary getDictionary(String key) {
		Data d = get(key);
		return (d != null && d.type == TYPE_DICT) ? (Data$Dictionary)d : null;
	}

	/**
	 * Returns the live entry set of the backing map, so removals through it change this
	 * dictionary.
	 */
	public final Set getEntries() {
		return this.map.entrySet();
	}

	/**
	 * Retrieves the {@link Data.Integer} containing the value stored in the {@link Data.Dictionary} using the
	 * specified key.
	 *
	 * @param key
	 *            the key used to index against the required {@link Data.Integer} value.
	 * @return a {@link Data.Integer} instance. If null is returned, no value is available.
	 *
	 * @see Data$Integer
	 */
	public final Data$Integer getInt(String key) {
		Data d = get(key);
		return (d != null && d.type == TYPE_INT) ? (Data$Integer)d : null;
	}

	/**
	 * Retrieves the {@link Data.Sequence} containing the value stored in the {@link Data.Dictionary} using
	 * the specified key.
	 *
	 * @param key
	 *            the key used to index against the required {@link Data.Sequence} value.
	 * @return a {@link Data.Sequence} instance. If null is returned, no value is available.
	 *
	 * @see Data$Sequence
	 */
	public final Data$Sequence getSequence(String key) {
		Data d = get(key);
		return (d != null && d.type == TYPE_SEQ) ? (Data$Sequence)d : null;
	}

	/**
	 * Retrieves the {@link Data.String} containing the value stored in the {@link Data.Dictionary} using the
	 * specified key.
	 *
	 * @param key
	 *            the key used to index against the required {@link Data.String} value.
	 * @return a {@link Data.String} instance. If null is returned, no value is available.
	 *
	 * @see Data.String
	 */
	public final Data$String getString(String key) {
		Data d = get(key);
		// TYPE_STRING equals TYPE_UTF8, and every Data$String carries it, including ones read back
		// from JSON typed TYPE_ASCII.
		return (d != null && d.type == TYPE_STRING) ? (Data$String)d : null;
	}

	@Override
	public final int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + (this.map == null ? 0 : this.map.hashCode());
		return result;
	}

	/**
	 * Puts a key-value pair into the {@link Data.Dictionary} instance.
	 *
	 * @param key
	 *            the key for the stored data item.
	 * @param d
	 *            the value stored in the {@link Data.Dictionary} instance.
	 * @exception NullPointerException
	 *                thrown when {@code key} is {@code null}.
	 */
	public final void put(String key, int d) {
		// An existing key is overwritten and keeps its original position in the iteration order.
		Preconditions.checkNotNull("key", key);
		this.map.put(key, new Data$Integer(d));
	}

	/**
	 * Puts a key-value pair into the {@link Data.Dictionary} instance.
	 *
	 * @param key
	 *            the key for the stored data item.
	 * @param d
	 *            the value stored in the {@link Data.Dictionary} instance.
	 * @exception NullPointerException
	 *                thrown when {@code key} is {@code null}.
	 */
	public final void put(String key, Data d) {
		Preconditions.checkNotNull("key", key);
		// Null values are accepted and stored as they are.
		this.map.put(key, d);
	}

	/**
	 * Puts a key-value pair into the {@link Data.Dictionary} instance.
	 *
	 * @param key
	 *            the key for the stored data item.
	 * @param d
	 *            the value stored in the {@link Data.Dictionary} instance.
	 * @exception NullPointerException
	 *                thrown when {@code key} is {@code null}.
	 */
	public final void put(String key, String d) {
		Preconditions.checkNotNull("key", key);
		// A null string throws NullPointerException from the Data$String constructor.
		this.map.put(key, new Data$String(d));
	}

	/**
	 * Puts a key-value pair into the {@link Data.Dictionary} instance.
	 *
	 * @param key
	 *            the key for the stored data item.
	 * @param d
	 *            the value stored in the {@link Data.Dictionary} instance.
	 * @exception NullPointerException
	 *                thrown when {@code key} is {@code null}.
	 */
	public final void put(String key, byte[] d) {
		Preconditions.checkNotNull("key", key);
		// The byte array is copied by the Data$Bytes constructor.
		this.map.put(key, new Data$Bytes(d));
	}

	/**
	 * Copies all the values in the specified {@link Data.Dictionary} instance to this
	 * {@link Data.Dictionary} instance.
	 * 
	 * @param dict
	 *            the dictionary to copy to this {@link Data.Dictionary} instance.
	 * @exception NullPointerException
	 *                thrown when {@code dict} is {@code null}.
	 */
	public final void putAll(Data$Dictionary dict) {
		// Entries from dict overwrite same-named keys here; the value objects are shared, not
		// copied. A null dict throws NullPointerException.
		this.map.putAll(dict.map);
	}

	@Override
	protected final void putInJSON(JSONObject o) {
		// Each value is written through its own toJSON, so nested entries keep their type codes
		// and can be parsed back.
		JSONObject json = new JSONObject();

		try {
			for (Map.Entry e : (Set<Map.Entry>)map.entrySet()) {
				if (e.getValue() == null) continue;
				json.put((java.lang.String)e.getKey(), ((Data)e.getValue()).toJSON());
			}

			o.put("value", json);
		}
		catch (JSONException e) {
			/* On failure the value is left out of the JSON */
		}
	}

	@Override
	protected final String toString(String indent) {

        StringBuilder sb;
        sb = new StringBuilder();
		sb.append("{\n");
		String myIndent = indent + "  ";

		for (Map.Entry e : (Set<Map.Entry>)map.entrySet()) {
			sb.append(myIndent);
			sb.append((String)e.getKey());
			sb.append(" : ");
			// Nested values get two more indent levels than their key line; e.g. at indent "" keys
			// start at two spaces and a nested dictionary's keys at six. Every entry, including
			// the last, ends with ",\n".
			sb.append(e.getValue() == null ? "null" : ((Data)e.getValue()).toString(myIndent + "  "));
			sb.append(",\n");
		}
		sb.append(indent).append("}");
		return sb.toString();
	}

}
