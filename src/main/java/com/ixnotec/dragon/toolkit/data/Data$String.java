package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to represent a single string.
 */
public final class Data$String extends Data {

	/**
	 * Contains the value stored in this instance.
	 */
	public String value;

	/**
	 * Initialize a new instance.
	 *
	 * @param value
	 *            the string to be contained in the new instance.
	 *
	 * @exception NullPointerException
	 *                thrown when {@code value} is {@code null}.
	 */
	public Data$String(String value) {
		super(TYPE_STRING);
		// Only checked here; the public field can later be set to null, which equals and hashCode
		// allow for.
		Preconditions.checkNotNull("value", value);
		this.value = value;
	}

	/**
	 * <p>
	 * Parses a {@link JSONObject} containing a {@link Data} instance.&nbsp;Useful for creating instances
	 * of {@link Data} that were previously saved in JSON format.
	 * </p>
	 *
	 * @param o
	 *            the {@link JSONObject} to get the {@link Data} instance from.
	 * @return a {@link Data.String} instance. <br/>
	 * @exception JSONException
	 *                thrown if {@link JSONObject} construction fails.
	 */
    public static Data$String createFromJSON(JSONObject o) throws JSONException {
        Preconditions.checkNotNull("o", o);
        // Reached for both the TYPE_ASCII and TYPE_UTF8 codes; the result always carries
        // TYPE_STRING, so an ASCII code is not kept.
        return new Data$String(o.getString("value"));
    }

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		Data$String other = (Data$String)obj;
		if (value == null) {
			if (other.value != null) return false;
		}
		else
			if (!value.equals(other.value)) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + (value == null ? 0 : value.hashCode());
		return result;
	}

	@Override
	protected final void putInJSON(JSONObject o) throws JSONException {
		o.put("value", value);
	}

	@Override
	public final String toString(String indent) {
		// The raw value, without quotes or escaping; the indent is ignored.
		return value;
	}
}
