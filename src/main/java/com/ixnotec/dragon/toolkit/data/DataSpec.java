package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines content specifications for filtering of {@link Data} objects, applied via the {@code process}
 * method.
 * 
 * This class is not thread-safe. Be sure that all interactions with this object occur in a single thread or
 * that the interactions are synchronized among the threads.
 */
public class DataSpec implements JSONCompliant {
	private final short type;
	private final String alias;
	/**
	 * Set from the constructor's safeCopy argument; controls whether apply builds and returns
	 * output or yields null.
	 */
	private final boolean required;
	private DataSpec sequenceContent;
	private Map dictContent;

	/**
	 * Initializes a new instance with the specified type.
	 * 
	 * @param type
	 *            the type of {@link Data} this instance matches.
	 * @param alias
	 *            the alias under which processed data is placed, or {@code null}.
	 * @param safeCopy
	 *            true when the new instance is required when processing {@link Data} objects.
	 */
	public DataSpec(short type, String alias, boolean safeCopy) {
		this.type = type;
		this.alias = alias;
		this.required = safeCopy;

		// Only dictionary specs get a content map, so addDictContent is only valid on a TYPE_DICT
		// spec.
		if (type == Data.TYPE_DICT) {
			this.dictContent = new HashMap();
		}
		else
			if (type == Data.TYPE_SEQ) {
				// The default element spec is a non-required TYPE_NULL spec, which never returns
				// data, so a sequence spec without setSequenceContent yields an empty sequence.
				this.sequenceContent = new DataSpec(Data.TYPE_NULL, null, false);
			}
	}

	private Data apply(Data content) {

		// A null input or a type mismatch yields null at every level, which callers treat as no
		// match.
		if (content == null || content.getType() != type) return null;

		Data toReturn = null;

		if (type == Data.TYPE_DICT) {
			Data$Dictionary out = null;

			// If required, make it a safe copy
			if (required) toReturn = out = new Data$Dictionary();

			Data$Dictionary originalData = (Data$Dictionary)content;

			// Process the spec
			Iterator iter = dictContent.entrySet().iterator();
			// HashMap order: when not required, which matching key's result is returned first is
			// not fixed.
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();

				String alias = (String)entry.getKey();
				DataSpec spec = (DataSpec)entry.getValue();

				// Try to find the original value
				Data d = originalData.get(alias);
				if (d == null) continue;

				// Each child runs its own spec; a null result leaves that key out of the output.
				Data result = spec.apply(d);
				if (result == null) continue;

				if (out == null) {
					// Not required, so return
					return result;
				}

				// Required, so make it part of the dictionary
				if (spec.alias != null) {
					// The output key is the child's alias when set, else the input key, so several
					// keys can land on one alias.
					alias = spec.alias;
				}
				Data dd = out.get(alias);
				if (dd == null) {
					out.put(alias, result);
				}
				else {
					// There's already an entry - let's attempt to merge
                    StringBuilder messageBuffer = new StringBuilder();
					messageBuffer.append("Attempting to merge into '").append(alias).append("'");

					if (result.getType() == Data.TYPE_SEQ && dd.getType() == Data.TYPE_SEQ) {
						// Both sequences
						Data$Sequence seq1 = (Data$Sequence)dd;
						Data$Sequence seq2 = (Data$Sequence)result;

						if (seq1.size() != seq2.size()) {
							// Sequences of different sizes are left as they are
							continue;
						}

						// Merge!
						int size = seq1.size();
						// Element-wise merge: each dictionary from the new sequence is copied into
						// the one already stored at the same index, new keys winning on clashes.
						for (int x = 0; x < size; x++) {
							Data one = seq2.get(x);
							Data two = seq1.get(x);

							if (one.getType() == Data.TYPE_DICT && two.getType() == Data.TYPE_DICT) {
								Data$Dictionary d1 = (Data$Dictionary)one;
								Data$Dictionary d2 = (Data$Dictionary)two;

								d2.putAll(d1);
							}
							else {
								// Unable to merge
								Logger.error(DataSpec.this,
										"Unable to merge sequence elements of '" + alias + "' due to non-dictionary types");
							}
						}
					}
					else
						if (result.getType() == Data.TYPE_DICT && dd.getType() == Data.TYPE_DICT) {
							Data$Dictionary d1 = (Data$Dictionary)result;
							Data$Dictionary d2 = (Data$Dictionary)dd;

							// Keys from the new result overwrite same-named keys in the stored
							// dictionary.
							d2.putAll(d1);
						}
						else {
							// Unable to merge
							Logger.error(DataSpec.this, "Unable to merge multiple data with key '"
							        + alias + "' due to different types");
						}
				}

			}

			// Still null when not required and no child matched.
			toReturn = out;

		}
		else
			if (type == Data.TYPE_SEQ) {
				Data$Sequence out = null;

				DataSpec subSpec = sequenceContent;

				// A non-required sequence spec always yields null; only a required one is rebuilt.
				if (required) {
					out = new Data$Sequence();

					Data$Sequence obj = (Data$Sequence)content;

					Iterator it = obj.getValues().iterator();
					while (it.hasNext()) {
						Data orig = (Data)it.next();

						Data result = sequenceContent.apply(orig);

						if (result == null) continue;

						// With an element alias each kept element is wrapped in its own one-key
						// dictionary, e.g. alias "x" turns 3 into {x: 3}.
						if (sequenceContent.alias == null) {
							out.add(result);
						}
						else {
                            Data$Dictionary dict = new Data$Dictionary();
							dict.put(sequenceContent.alias, result);

							out.add(dict);
						}
					}

					toReturn = out;
				}

			}
			else {

				if (required) {
					// Scalars are returned as the same instance, not a copy; non-required scalar
					// specs yield null, which is how discard specs drop a key.
					toReturn = content;
				}
			}

		return toReturn;
	}

	/**
	 * <p>
	 * Parses a {@link JSONObject} containing a {@link DataSpec} instance.&nbsp;Useful for creating instances
	 * of {@link DataSpec} that were previously saved in JSON format.
	 * </p>
	 * 
	 * @param o
	 *            the {@link JSONObject} to get the {@link DataSpec} instance from.
	 * @return a {@link DataSpec} instance. <br/>
	 * @exception JSONException
	 *                thrown if {@link JSONObject} construction fails.
	 */
    public static DataSpec createFromJSON(JSONObject o) throws JSONException {
        short type = (short)o.getInt("type");
        // A missing alias does not throw, unlike a missing type or content; it stays null.
        String alias = o.has("alias") ? o.getString("alias") : null;
        // A spec saved without the flag is required.
        DataSpec d = new DataSpec(type, alias, o.optBoolean("required", true));

        if (type == Data.TYPE_SEQ) {
            JSONObject subSpec = o.getJSONObject("content");
            d.setSequenceContent(DataSpec.createFromJSON(subSpec));
        }
        else if (type == Data.TYPE_DICT) {
            JSONObject dict = o.getJSONObject("content");
            Iterator iter = dict.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                JSONObject element = dict.getJSONObject(key);
                // Each dictionary entry wraps its spec under "data", matching what toJSON writes.
                JSONObject data = element.getJSONObject("data");
                d.addDictContent(key, DataSpec.createFromJSON(data));
            }
        }

        return d;
    }

	/**
	 * Adds a {@link DataSpec} object as part of the content of the {@link DataSpec} that has a type
	 * {@code Data.TYPE_DICT}.
	 * 
	 * @param key
	 *            required key to index the content of this {@link DataSpec}.
	 * @param type
	 *            type of the {@link DataSpec} to be created as part of the content of the {@link DataSpec}
	 *            that has a type {@code Data.TYPE_DICT}.
	 * @param alias
	 *            an alias set to the {@link DataSpec} for merging purposes. When the alias is set, all data
	 *            objects processed with this {@link DataSpec} will be aliased to the {@code alias} String.
	 * @return a {@link DataSpec} object as part of the content of the {@link DataSpec} that has a type
	 *         {@code Data.TYPE_DICT}.
	 */
	public DataSpec addDictContent(String key, short type, String alias) {
		DataSpec d = new DataSpec(type, alias, true);
		addDictContent(key, d);
		return d;
	}

	/**
	 * Adds a {@link DataSpec} object as part of the content of the {@link DataSpec} that has a type
	 * {@code Data.TYPE_DICT}.
	 * 
	 * @param key
	 *            required key to index the content of this {@link DataSpec}.
	 * @param dataSpec
	 *            the {@link DataSpec} to be added as part of the content of the {@link DataSpec} that has a
	 *            type {@code Data.TYPE_DICT}.
	 */
	public void addDictContent(String key, DataSpec dataSpec) {
		this.dictContent.put(key, dataSpec);
	}

	/**
	 * Adds an object to discard as part of the content of the {@link DataSpec} that has a type
	 * {@code Data.TYPE_DICT}.
	 * 
	 * @param key
	 *            required key to index the content of this {@link DataSpec}.
	 * @param type
	 *            type of {@link DataSpec} to be created.
	 * @return the {@link DataSpec} object used for filtering and discarding objects as part of the content
	 *         of the {@link DataSpec} that has a type {@code Data.TYPE_DICT}.
	 */
	public DataSpec addDictContentToDiscard(String key, short type) {
		// Not required: a scalar spec of this kind always yields null, so the key is dropped from
		// a required parent's output.
		DataSpec d = new DataSpec(type, null, false);
		addDictContent(key, d);
		return d;
	}

	/**
	 * Retrieves the type of this {@link DataSpec}.
	 * 
	 * @return the type of this {@link DataSpec}.
	 */
	public short getType() {
		return this.type;
	}

	/**
	 * Filters and returns a {@link Data} object based on the filters set in this {@link DataSpec} instance.
	 * <p>
	 * When applying the filter, attention should be made to details such as setting aliases and merging them
	 * properly.
	 * </p>
	 * 
	 * @param d
	 *            the {@link Data} object on which to apply the rule.
	 * @return a filtered {@link Data} object.
	 */
	public Data process(Data d) {
		Data data = apply(d);
		// Wraps the result in a one-key dictionary under this spec's alias; null results are never
		// wrapped.
		if (data != null && alias != null) {
			Data$Dictionary dict = new Data$Dictionary();
			dict.put(alias, data);
			return dict;
		}

		return data;
	}

	/**
	 * Specifies the type and alias to set to the sequence content of the {@link DataSpec} that has a type
	 * {@code Data.TYPE_SEQ}.
	 * 
	 * @param type
	 *            type of this {@link DataSpec} to create for the sequence content.
	 * @param alias
	 *            the alias to set to the {@link DataSpec}.
	 * @return the {@link DataSpec} instance that has been set as sequence content for this function.
	 */
	public DataSpec setSequenceContent(short type, String alias) {
		DataSpec d = new DataSpec(type, alias, true);
		setSequenceContent(d);
		return d;
	}

	/**
	 * Sets the {@link DataSpec} instance passed as argument as the sequence content.
	 * 
	 * @param dataSpec
	 *            the {@link DataSpec} instance to process and set as sequence content.
	 */
	public void setSequenceContent(DataSpec dataSpec) {
		this.sequenceContent = dataSpec;
	}

	@Override
	public JSONObject toJSON() {
		JSONObjectBuilder builder = new JSONObjectBuilder();
		builder.tryPut("type", Integer.valueOf(type));
		
		if(alias != null) {
			builder.tryPut("alias", alias);
		}
		builder.tryPut("required", Boolean.valueOf(required));

		if (type == Data.TYPE_SEQ) {

			// Needs a non-null sequence content, which the constructor supplies for TYPE_SEQ.
			builder.tryPut("content", sequenceContent.toJSON());
		}
		else
			if (type == Data.TYPE_DICT) {
                JSONObjectBuilder wrapper;
                wrapper = new JSONObjectBuilder();
                for (Object item : dictContent.entrySet()) {
                    Map.Entry e = (Map.Entry) item;
                    JSONObjectBuilder content = new JSONObjectBuilder();
                    content.tryPut("data", ((DataSpec) e.getValue()).toJSON());
                    wrapper.tryPut((String) e.getKey(), content);
                }
                builder.tryPut("content", wrapper);
            }

		return builder;

	}
}
