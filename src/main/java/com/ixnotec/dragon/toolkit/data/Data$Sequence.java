package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to represent a Chunk sequence of one or more data elements.
 */
public final class Data$Sequence extends Data {

	/**
	 * ArrayList keeps insertion order and allows duplicates; equals and hashCode depend on that
	 * order.
	 */
	private final List values = new ArrayList();

	/**
	 * Initialize a new instance.
	 */
	public Data$Sequence() {
		this(null);
	}

	/**
	 * Initialize a new instance.
	 *
	 * @param values
	 *            the values to be added to the new instance.
	 */
	public Data$Sequence(List values) {
		super(TYPE_SEQ);
		// Adds the given elements, not copies of them; a null list leaves the sequence empty.
		if (values != null) this.values.addAll(values);
	}

	/**
	 * <p>
	 * Parses a {@link JSONObject} containing a {@link Data} instance.&nbsp;Useful for creating instances
	 * of {@link Data} that were previously saved in JSON format.
	 * </p>
	 *
	 * @param o
	 *            the {@link JSONObject} to get the {@link Data} instance from.
	 * @return a {@link Data.Sequence} instance. <br/>
	 * @exception JSONException
	 *                thrown if {@link JSONObject} construction fails.
	 */
    public static Data$Sequence createFromJSON(JSONObject o) throws JSONException {
        Preconditions.checkNotNull("o", o);
        // Every array element must be a JSON object carrying its own type; anything else throws
        // JSONException.
        JSONArray array = o.getJSONArray("value");

        List data = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++) {
            data.add(Data.createFromJSON(array.getJSONObject(i)));
        }

        return new Data$Sequence(data);
    }

	/**
	 * Adds an int to this object.
	 * 
	 * @param i
	 *            the int to add to this object.
	 */
	public final void add(int i) {
		this.values.add(new Data$Integer(i));
	}

	/**
	 * Adds a {@link Data} object in this {@link Data.Sequence} object.
	 * 
	 * @param d
	 *            the {@link Data} value to add to this object.
	 *
	 * @see Data
	 */
	public final void add(Data d) {
		// The instance is stored as given, so later changes to it show in this sequence.
		this.values.add(d);
	}

	/**
	 * Adds a String to this object.
	 * 
	 * @param s
	 *            the String to add to this object.
	 */
	public final void add(String s) {
		// A null string throws NullPointerException from the Data$String constructor.
		this.values.add(new Data$String(s));
	}

	/**
	 * Adds a byte array to this object.
	 * 
	 * @param s
	 *            the byte array to add to this object.
	 */
	public final void add(byte[] s) {
		// The array is copied by the Data$Bytes constructor.
		this.values.add(new Data$Bytes(s));
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!super.equals(o)) return false;
		if (getClass() != o.getClass()) return false;
		Data$Sequence obj = (Data$Sequence)o;
		if (this.values == null) {
			if (obj.values != null) return false;
		}
		else
			if (!this.values.equals(obj.values)) return false;
		return true;
	}

	/**
	 * Retrieves an object at the specified index of the {@link Data.Sequence} collection.
	 *
	 * @param index
	 *            the index of the required object contained in the {@link Data.Sequence} collection.
	 *
	 * @return a {@link Data} object located at the specified index of the {@link Data.Sequence}
	 *         collection. If null is returned, no value is available.
	 * @exception IndexOutOfBoundsException
	 *                when specified {@code index} is less than 0 or grater or equal to the {@link #size()} of
	 *                the sequence.
	 * @see #size()
	 */
	public final Data get(int index) {
		// ArrayList throws IndexOutOfBoundsException for an index outside 0..size()-1.
		return (Data)values.get(index);
	}

	/**
	 * Retrieves a {@link Data.Bytes} object at the specified index of the {@link Data.Sequence} collection.
	 *
	 * @param index
	 *            the index of the required object contained in the {@link Data.Sequence} collection.
	 *
	 * @return a {@link Data.Bytes} object located at the specified index of the {@link Data.Sequence}
	 *         collection. If null is returned, no value is available.
	 * @exception IndexOutOfBoundsException
	 *                when specified {@code index} is less than 0 or grater or equal to the {@link #size()} of
	 *                the sequence.
	 * @see #size()
	 */
	public final Data$Bytes getBytes(int index) {
		Data d = (Data)values.get(index);
		// Returns null for an element of another type; a null element stored through add(Data)
		// throws NullPointerException here.
		return d.type == TYPE_BYTES ? (Data$Bytes)d : null;
	}

	/**
	 * Retrieves a {@link Data.Dictionary} object at the specified index of the {@link Data.Sequence}
	 * collection.
	 *
	 * @param index
	 *            the index of the required object contained in the {@link Data.Sequence} collection.
	 *
	 * @return a {@link Data.Dictionary} object located at the specified index of the {@link Data.Sequence}
	 *         collection. If null is returned, no value is available.
	 * @exception IndexOutOfBoundsException
	 *                when specified {@code index} is less than 0 or grater or equal to the {@link #size()} of
	 *                the sequence.
	 * @see #size()
	 */
	public final Data$Dictionary getDictionary(int index) {
		Data d = (Data)values.get(index);

		return d.type == TYPE_DICT ? (Data$Dictionary)d : null;
	}

	/**
	 * Retrieves a {@link Data.Integer} object at the specified index of the {@link Data.Sequence} collection.
	 *
	 * @param index
	 *            the index of the required object contained in the {@link Data.Sequence} collection.
	 *
	 * @return a {@link Data.Integer} object located at the specified index of the {@link Data.Sequence}
	 *         collection. If null is returned, no value is available.
	 * @exception IndexOutOfBoundsException
	 *                when specified {@code index} is less than 0 or grater or equal to the {@link #size()} of
	 *                the sequence.
	 * @see #size()
	 */
	public final Data$Integer getInt(int index) {
		Data d = (Data)values.get(index);

		return d.type == TYPE_INT ? (Data$Integer)d : null;
	}

	/**
	 * Retrieves a {@link Data.Sequence} object at the specified index of the {@link Data.Sequence}
	 * collection.
	 *
	 * @param index
	 *            the index of the required object contained in the {@link Data.Sequence} collection.
	 *
	 * @return a {@link Data.Sequence} object located at the specified index of the {@link Data.Sequence}
	 *         collection. If null is returned, no value is available.
	 * @exception IndexOutOfBoundsException
	 *                when specified {@code index} is less than 0 or grater or equal to the {@link #size()} of
	 *                the sequence.
	 * @see #size()
	 */
	public final Data$Sequence getSequence(int index) {
		Data d = (Data)values.get(index);

		return d.type == TYPE_SEQ ? (Data$Sequence)d : null;
	}

	/**
	 * Retrieves a {@link Data.String} object at the specified index of the {@link Data.Sequence} collection.
	 *
	 * @param index
	 *            the index of the required object contained in the {@link Data.Sequence} collection.
	 *
	 * @return a {@link Data.String} object located at the specified index of the {@link Data.Sequence}
	 *         collection. If null is returned, no value is available.
	 * @exception IndexOutOfBoundsException
	 *                when specified {@code index} is less than 0 or grater or equal to the {@link #size()} of
	 *                the sequence.
	 * @see #size()
	 */
	public final Data$String getString(int index) {
		Data d = (Data)values.get(index);

		// TYPE_STRING equals TYPE_UTF8, the type every Data$String carries.
		return d.type == TYPE_STRING ? ((Data$String)d) : null;
	}

	/**
	 * Retrieves a collection containing all the objects in the {@link Data.Sequence} object.
	 * 
	 * @return a {@link List} containing all objects in the {@link Data.Sequence} object.
	 */
	public final List getValues() {
		// Returns the live backing list, not a copy; changes to it change this sequence and its
		// equals and hashCode.
		return this.values;
	}

	@Override
	public final int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		// Example: an empty list hashes to 1, so an empty sequence gives (31 + 16) * 31 + 1 =
		// 1458.
		result = PRIME * result + (this.values == null ? 0 : this.values.hashCode());
		return result;
	}

	@Override
	protected final void putInJSON(JSONObject json) throws JSONException {
		JSONArray array = new JSONArray();
		Iterator it = values.iterator();

		while (it.hasNext()) {
			// Each element is written through its own toJSON, so the array holds typed objects
			// that createFromJSON can read back.
			array.put(((Data)it.next()).toJSON());
		}

		json.put("value", array);
	}

	/**
	 * Retrieves the number of objects contained in the {@link Data.Sequence} collection.
	 *
	 * @return the number of objects contained in the {@link Data.Sequence} collection.
	 */
	public final int size() {
		return this.values.size();
	}

	@Override
	public final String toString(String indent) {

		StringBuilder sb = new StringBuilder();
		// Every element, including the last, ends with ",\n"; an empty sequence at indent ""
		// prints "[\n]".
		sb.append("[\n");
		String toIndent = indent + "  ";

		Iterator it = values.iterator();
		while (it.hasNext()) {
			Data d = (Data)it.next();
			sb.append(toIndent);
			// Child lines carry one more indent level than the brackets, and nested containers
			// indent from there.
			sb.append(d.toString(toIndent));
			sb.append(",\n");
		}

		sb.append(indent).append("]");

		return sb.toString();
	}

}
