/*
 * Describes one speaker found in a result: a gender code with its confidence, a list of
 * identification entries and a list of time intervals. createFromJSON builds an empty speaker,
 * sets the gender, then fills both lists element by element from the "entries" and "intervals"
 * arrays through the package-private add methods, and toJSON writes them back under the same keys.
 * Public getters wrap the lists in ChoiceList, while getRawIdentEntries gives package code the
 * live list.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVSLResult$Speaker implements JSONCompliant{
	/**
	 * Raw lists; the casts in toJSON expect identEntries to hold only IdentEntry objects and
	 * intervals only Interval objects.
	 */
	private final List identEntries;
	private final List intervals;

	private char genderChar;
	private int genderConfidence;

	NVSLResult$Speaker() {
		identEntries = new ArrayList();
		intervals = new ArrayList();
	}
	
	public static NVSLResult$Speaker createFromJSON(JSONObject jObject) throws JSONException{
		// The gender arrives as an integer character code and is cast to char, so 70 becomes 'F';
		// the narrowing cast keeps only the low 16 bits.
		char gender = (char) jObject.getInt("gender");
		int genderconf = jObject.getInt("genderconf");
		NVSLResult$Speaker speaker = new NVSLResult$Speaker();
		speaker.setGender(gender, genderconf);
		
		JSONArray iEntries = jObject.getJSONArray("entries");
		// An empty array leaves the list empty; a bad element throws JSONException and no speaker
		// is returned.
		for (int i=0;i<iEntries.length();i++){
			speaker.addIdentEntry(NVSLResult$IdentEntry.createFromJSON(iEntries.getJSONObject(i)));
		}
		
		JSONArray iIntervals = jObject.getJSONArray("intervals");
		for (int i=0;i<iIntervals.length();i++){
			speaker.addInterval(NVSLResult$Interval.createFromJSON(iIntervals.getJSONObject(i)));
		}
		return speaker;
	}

	/**
	 * Returns the list itself, so changes made through it show up in equals, hashCode and toJSON.
	 */
	final List getRawIdentEntries() {
		return identEntries;
	}

	final void setGender(char gender, int confidence) {
		genderChar = gender;
		genderConfidence = confidence;
	}

	final void addIdentEntry(NVSLResult$IdentEntry entry) {
		identEntries.add(entry);
	}

	final void addInterval(NVSLResult$Interval interval) {
		intervals.add(interval);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class comparison; the lists compare element by element in
		// order, so the same entries in another order make two speakers unequal.
		if (!(obj instanceof NVSLResult$Speaker))
			return false;
		NVSLResult$Speaker other = (NVSLResult$Speaker) obj;
		if (genderConfidence != other.genderConfidence)
			return false;
		if (genderChar != other.genderChar)
			return false;
		if (identEntries == null) {
			if (other.identEntries != null)
				return false;
		} else if (!identEntries.equals(other.identEntries))
			return false;
		if (intervals == null) {
			if (other.intervals != null)
				return false;
		} else if (!intervals.equals(other.intervals))
			return false;
		return true;
	}

	public char getGenderChar() {
		return genderChar;
	}

	public int getGenderConfidence() {
		return genderConfidence;
	}

	public List getIdentEntries() {
		return new ChoiceList(identEntries);
	}

	public List getIntervals() {
		return new ChoiceList(intervals);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((identEntries == null) ? 0 : identEntries.hashCode());
		result = prime * result + ((intervals == null) ? 0 : intervals.hashCode());
		result = prime * result + genderConfidence;
		result = prime * result + genderChar;
		return result;
	}
	@Override
	public JSONObject toJSON() {
		JSONObjectBuilder json = new JSONObjectBuilder();
			
			json.tryPut("genderconf",this.genderConfidence);
			json.tryPut("gender", this.genderChar);
			JSONArray entr = new JSONArray();
			for (Iterator i = this.identEntries.iterator();i.hasNext();){
				NVSLResult$IdentEntry entry = (NVSLResult$IdentEntry) i.next();
				entr.put(entry.toJSON());
			}
			json.tryPut("entries",entr);
			
			JSONArray inter = new JSONArray();
			for (Iterator i = this.intervals.iterator();i.hasNext();){
				NVSLResult$Interval interv = (NVSLResult$Interval) i.next();
				inter.put(interv.toJSON());
			}
			json.tryPut("intervals",inter);
		return json;
	}

}
