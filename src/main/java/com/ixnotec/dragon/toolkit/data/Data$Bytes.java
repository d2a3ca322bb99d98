package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to represent raw binary data.
 */
public final class Data$Bytes extends Data {

	private static final char[] hexDigits  = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Contains the binary value stored in this instance.
	 */
	public byte[] value;

	/**
	 * Initialize a new instance with the specified value.
	 *
	 * @param value
	 *            the value to be contained in the new instance.
	 *
	 * @exception NullPointerException
	 *                thrown when {@code value} is {@code null}.
	 */
	public Data$Bytes(byte[] value) {
		super(TYPE_BYTES);
		Preconditions.checkNotNull("bytes", value);

		// Copied so later changes to the caller's array do not reach this instance; the public
		// field itself can still be reassigned or mutated.
		this.value = new byte[value.length];
		System.arraycopy(value, 0, this.value, 0, value.length);
	}

	/**
	 * <p>
	 * Parses a {@link JSONObject} containing a {@link Data} instance.&nbsp;Useful for creating instances
	 * of {@link Data} that were previously saved in JSON format.
	 * </p>
	 *
	 * @param o
	 *            the {@link JSONObject} to get the {@link Data} instance from.
	 * @return a {@link Data.Bytes} instance. <br/>
	 * @exception JSONException
	 *                thrown if {@link JSONObject} construction fails.
	 */
    public static Data$Bytes createFromJSON(JSONObject o) throws JSONException {
        Preconditions.checkNotNull("o", o);

        byte[] values = new byte[0];
        // Expects signed decimal bytes joined by commas, as putInJSON writes them, e.g. "-1,16".
        // An empty string gives a zero-length array; a token outside -128..127 throws
        // NumberFormatException.
        String value  = o.getString("value");

        if (value.length() != 0) {
            String tokens[] = value.split(",");
            values = new byte[tokens.length];

            for (int i = 0; i < values.length; i++) {
                values[i] = Byte.parseByte(tokens[i]);
            }
        }

        return new Data$Bytes(values);
    }

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!super.equals(o)) return false;
		if (getClass() != o.getClass()) return false;
		Data$Bytes obj = (Data$Bytes)o;
		if (!Arrays.equals(this.value, obj.value)) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + Arrays.hashCode(this.value);
		return result;
	}

	@Override
	protected final void putInJSON(JSONObject o) throws JSONException {

	    StringBuilder sb = new StringBuilder();
        boolean first = true;

	    // No separator goes before the first byte, so an empty array writes an empty string.
	    for (byte aValue : this.value) {
            if (!first) {
                sb.append(',');
            }
            else {
                first = false;
            }

            sb.append(aValue);
        }

		o.put("value", sb.toString());
	}

	@Override
	public final String toString(String indent) {
		StringBuilder sb = new StringBuilder();
		sb.append("0x");
		for (byte aValue : value) {
			// The shift is arithmetic, but masking with 0x0f keeps each index in 0..15; e.g. {-1,
			// 16} prints "0xff10". The indent is not used.
			sb.append(hexDigits[(byte)((aValue >> 4) & 0x0f)]);
			sb.append(hexDigits[(byte)(aValue & 0x0f)]);
		}
		return sb.toString();
	}

}
