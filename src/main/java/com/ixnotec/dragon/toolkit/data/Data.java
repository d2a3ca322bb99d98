package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base abstract class for representing a unit of data.
 */
public abstract class Data implements JSONCompliant, Serializable {

	/**
	 * Represents a type used to store a sequence of bytes.
	 */
	public static final short TYPE_BYTES	= 0x04;

	/**
	 * Represents a type used to store a single unformatted text element.
	 */
	public static final short TYPE_ASCII	= 0x16;

	/**
	 * Represents a type used to store a single UTF8 text element.
	 */
	public static final short TYPE_UTF8 	= 0xc1;

	/**
	 * Represents a type used to store a single integer element.
	 */
	public static final short TYPE_INT		= 0xc0;

	/**
	 * Represents a type used to store a single string element.
	 */
	public static final short TYPE_STRING 	= 0xc1;

	/**
	 * Represents a type used to store a sequence of elements.
	 */
	public static final short TYPE_SEQ		= 0x10;

	/**
	 * Represents a type used to store a key-value collection, where values can be heterogeneous.
	 */
	public static final short TYPE_DICT		= 0xe0;

	/**
	 * Represents a type used to indicate that no data item is present.
	 */
	public static final short TYPE_NULL     = 0x05;

	/**
	 * Package-private and set once by the constructor; subclasses and DataSpec test it directly
	 * instead of using instanceof.
	 */
	short type;

	Data(short type) {
		this.type = type;
	}

	/**
	 * <p>
	 * Parses a {@link JSONObject} containing a {@link Data} instance.&nbsp;Useful for creating instances of
	 * {@link Data} that were previously saved in JSON format.
	 * </p>
	 * 
	 * @param json
	 *            the {@link JSONObject} to get the {@link Data} instance from.
	 * @return a {@link Data} instance.
	 */
    public static Data createFromJSON(JSONObject json) throws JSONException {
        Preconditions.checkNotNull("json", json);

        // TYPE_UTF8 and TYPE_STRING share one value, so one label covers both. A missing "type"
        // key throws JSONException rather than reaching the default.
        switch (json.getInt("type")) {
            case Data.TYPE_DICT:
                return Data$Dictionary.createFromJSON(json);
            case Data.TYPE_ASCII:
            case Data.TYPE_UTF8:
                return Data$String.createFromJSON(json);
            case Data.TYPE_INT:
                return Data$Integer.createFromJSON(json);
            case Data.TYPE_BYTES:
                return Data$Bytes.createFromJSON(json);
            case Data.TYPE_SEQ:
                return Data$Sequence.createFromJSON(json);
            default:
                // Return a Data$Null if type is null or unknown
                return new Data$Null();
        }
    }

	/**
	 * Equal only for the same concrete class and type code; each subclass adds its own value check
	 * on top of this.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Data other = (Data)obj;
		if (type != other.type) return false;
		return true;
	}
    
    public final short getType() {
        return type;
    }

	/**
	 * Depends on the type alone, e.g. TYPE_INT (192) gives 31 + 192 = 223; subclasses fold their
	 * value into this result.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + type;
		return result;
	}

	protected abstract void putInJSON(JSONObject json) throws JSONException;

	public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            this.putInJSON(json);
            // Written after putInJSON so the type code always wins over any "type" key a subclass
            // puts. On JSONException the partly filled object is still returned and the error is
            // only logged.
            json.put("type", this.type);
        } catch (JSONException e) {
            Logger.error(this, "Error adding to JSON", e);
        }
        return json;
	}
	
    public final String toString() {
    	return toString("");
    }
	
	protected abstract String toString(String indent);
	
}
