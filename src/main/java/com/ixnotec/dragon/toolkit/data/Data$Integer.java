package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to represent a single integer.
 */
public final class Data$Integer extends Data {

	/**
	 * Contains the integer value stored in this instance.
	 */
	public final int value;

	/**
	 * Initialize a new instance.
	 *
	 * @param value
	 *            the integer value to be contained in the new instance.
	 */
	public Data$Integer(int value) {
		super(TYPE_INT);
		// The value is final, unlike the public fields of Data$Bytes and Data$String.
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
	 * @return a {@link Data.Integer} instance. <br/>
	 * @exception JSONException
	 *                thrown if {@link JSONObject} construction fails.
	 */
    public static Data$Integer createFromJSON(JSONObject o) throws JSONException {
        Preconditions.checkNotNull("o", o);
        // org.json getInt throws JSONException when "value" is missing or not numeric.
        return new Data$Integer(o.getInt("value"));
    }

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!super.equals(o)) return false;
		if (getClass() != o.getClass()) return false;
		Data$Integer obj = (Data$Integer)o;
		if (this.value != obj.value) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		// Example: value 5 gives (31 + 192) * 31 + 5 = 6918.
		result = PRIME * result + this.value;
		return result;
	}

	@Override
	protected final void putInJSON(JSONObject o) throws JSONException {
		o.put("value", this.value);
	}

	@Override
	public final String toString(String indent) {
		// Decimal text of the value; the indent is ignored because an integer never spans lines.
		return String.valueOf(value);
	}

}
