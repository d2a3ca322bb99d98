/*
 * Groups the voiceprints of one speaker under a non-null speaker id, keeping one voiceprint per
 * tag when they are made through createVoiceprint. Lookup by tag is a linear scan returning the
 * first match, and removal goes through that lookup, having the voiceprint queue deletion of its
 * audio segments and delete its model file before it leaves the list. createFromJSON and toJSON
 * map the id to "speakerid" and the voiceprints to a "voiceprints" array.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVSLSpeaker implements JSONCompliant{
	private final String speakerId;
	private final List voiceprints;

	NVSLSpeaker(String speakerId){
		Preconditions.checkNotNull("speakerId", speakerId);
        this.speakerId = speakerId;
		this.voiceprints = new ArrayList();
	}
	
	public static NVSLSpeaker createFromJSON(JSONObject json) throws JSONException{
		String sId = json.getString("speakerid");
		NVSLSpeaker s = new NVSLSpeaker(sId);
		
		JSONArray vPrints = json.getJSONArray("voiceprints");
		for (int i=0;i<vPrints.length();i++){
			NVSLVoiceprint vp = NVSLVoiceprint.createFromJSON(vPrints.getJSONObject(i));
			// Adds through the live list returned by getVoiceprints, bypassing the tag check in
			// createVoiceprint, so JSON with repeated tags keeps every copy.
			s.getVoiceprints().add(vp);
		}
		
		return s;
	}
	public NVSLVoiceprint createVoiceprint ( String voicetag ){
		Preconditions.checkNotNull("vpTag", voicetag);
		NVSLVoiceprint vp = getVoiceprint(voicetag);
		// An existing voiceprint with the same tag is returned as is; otherwise a new one is given
		// this speaker's id and appended.
		if (vp==null){
			vp = new NVSLVoiceprint(this.speakerId,voicetag); 
			this.voiceprints.add(vp);
		}
		return vp;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof NVSLSpeaker))
			return false;
		NVSLSpeaker other = (NVSLSpeaker) obj;
		if (speakerId == null) {
			if (other.speakerId != null)
				return false;
		} else if (!speakerId.equals(other.speakerId))
			return false;
		if (voiceprints == null) {
			if (other.voiceprints != null)
				return false;
		} else if (!voiceprints.equals(other.voiceprints))
			return false;
		return true;
	}

	public String getSpeakerId() {
		return speakerId;
	}

	public NVSLVoiceprint getVoiceprint (String vpTag){
		Preconditions.checkNotNull("vpTag", vpTag);
		if (this.voiceprints !=null &&  this.voiceprints.size()!=0 ){
			for (Iterator l = voiceprints.iterator();l.hasNext();){
				NVSLVoiceprint vp = (NVSLVoiceprint) l.next();
				// Tags compare with String.equals, so matching is exact and case-sensitive.
				if (vp.getVoiceTag().equals(vpTag)){
					return vp;
				}
			}
			return null;
		}
		return null;
	}
	public List getVoiceprints() {
		return voiceprints;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((speakerId == null) ? 0 : speakerId.hashCode());
		result = prime * result
				+ ((voiceprints == null) ? 0 : voiceprints.hashCode());
		return result;
	}
	
	public void removeAllVoiceprints(FileManager fm){
		// Each pass removes the element at index 0: its tag finds it first in getVoiceprint, and
		// list removal then matches that same object, so the list shrinks by one per pass until it
		// is empty.
		while (voiceprints.size()>0)
		{
			this.removeVoiceprint(fm, ( (NVSLVoiceprint) this.voiceprints.get(0)).getVoiceTag());
		}
	}
	
	public boolean removeVoiceprint ( FileManager fm, String vpTag){
		boolean retVal = false;
		if (this.voiceprints!=null && this.voiceprints.size()!=0){
			NVSLVoiceprint vp = this.getVoiceprint(vpTag);
			if (vp!=null){
				// Segment deletion is queued before the model file is deleted and before the
				// voiceprint leaves the list; an unknown tag returns false and touches no files.
				vp.queueAudioSegDeletion(fm);
				vp.deleteVpFile(fm);
				retVal = voiceprints.remove(vp);
			}
		}
		return retVal;
	}
	@Override
	public JSONObject toJSON() {
		JSONObjectBuilder json = new JSONObjectBuilder();
			json.tryPut("speakerid", this.speakerId);
			JSONArray voiceprs = new JSONArray();
			for (Iterator i=this.voiceprints.iterator();i.hasNext();){
				NVSLVoiceprint vp = (NVSLVoiceprint) i.next();
				voiceprs.put(vp.toJSON());
			}
			json.tryPut("voiceprints",voiceprs);
		return json;
	}

}
