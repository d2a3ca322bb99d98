package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a group of speakers.
 * <p>
 * To save this group to an external storage so that the information of speakers and voiceprints can be persisted, call
 * {@link NVSLIdentifier#saveGroup}.<br>
 * A {@link NVSLSpeaker} object can be created and added to this group using {@link #createSpeaker(String)}.
 */
public class NVSLGroup implements JSONCompliant {
    private final String groupId;

    /**
     * This is a raw list of NVSLSpeaker. getSpeakers returns this same list, so changes a caller
     * makes to it skip the duplicate-ID check in createSpeaker.
     */
    private final List speakers;

    NVSLGroup(String groupId) {
        Preconditions.checkNotNull("groupId", groupId);
        this.groupId = groupId;

        this.speakers = new ArrayList();
    }

    public static NVSLGroup createFromJSON(JSONObject obj) throws JSONException {
        String id = obj.getString("groupid");
        NVSLGroup group = new NVSLGroup(id);

        // Missing "groupid" or "speakers" keys throw JSONException. Speakers are added as stored,
        // without createSpeaker's duplicate check, so if two share an ID, getSpeaker returns the
        // first.
        JSONArray arr = obj.getJSONArray("speakers");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject speakerObj = arr.getJSONObject(i);
            NVSLSpeaker speaker = NVSLSpeaker.createFromJSON(speakerObj);
            group.speakers.add(speaker);
        }
        return group;
    }

    /**
     * Creates a new NVSLSpeaker inside this group with the ID speakerId and returns it.
     * If this group already contained a speaker with ID speakerId, returns the existing speaker.
     *
     * @param speakerId The ID of the speaker to create.
     */
    public NVSLSpeaker createSpeaker(String speakerId) {
        // getSpeaker rejects a null ID, so a null speakerId fails here even when the group is
        // empty.
        NVSLSpeaker speaker = getSpeaker(speakerId);
        if (speaker == null) {
            speaker = new NVSLSpeaker(speakerId);
            speakers.add(speaker);
        }
        return speaker;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null)
            return false;
        if ((obj instanceof NVSLGroup) == false)
            return false;
        // Equality depends on speaker order, because List.equals compares the lists position by
        // position.
        NVSLGroup other = (NVSLGroup) obj;
        if (this.groupId == null) {
            if (other.groupId != null)
                return false;
        } else if (!this.groupId.equals(other.groupId))
            return false;
        if (this.speakers == null) {
            if (other.speakers != null)
                return false;
        } else if (!this.speakers.equals(other.speakers))
            return false;
        return true;
    }

    /**
     * Returns the ID of this group.
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the speaker in this group with ID speakerId.
     *
     * @param speakerId The ID of the speaker.
     */
    public NVSLSpeaker getSpeaker(String speakerId) {
        Preconditions.checkNotNull("speakerId", speakerId);
        if (this.speakers.size() == 0) {
            return null;
        }
        Iterator it = this.speakers.iterator();
        while (it.hasNext()) {
            NVSLSpeaker current = (NVSLSpeaker)it.next();
            // IDs must match exactly, including case, and the first match wins.
            if (current.getSpeakerId().equals(speakerId)) {
                return current;
            }
        }
        return null;
    }

    /**
     * Returns the list of speakers in this group.
     */
    public List getSpeakers() {
        return this.speakers;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash changes whenever speakers are added or removed, so a group should not be
        // changed while it is used as a hash key.
        result = prime * result + ((this.groupId == null) ? 0 : this.groupId.hashCode());
        result = prime * result + ((this.speakers == null) ? 0 : this.speakers.hashCode());
        return result;
    }

    /**
     * Removes all of the speakers from this group. The group will be empty after this call.
     *
     * @param fileManager The file manager used to remove the speakers' voiceprints.
     */
    public void removeAllSpeakers(FileManager fileManager) {
        // Each pass removes the head by its ID, and getSpeaker finds that same head first, so the
        // list shrinks by one per pass even when IDs are duplicated.
        while (this.speakers.size() > 0) {
            this.removeSpeaker(fileManager, ((NVSLSpeaker) this.speakers.get(0)).getSpeakerId());
        }
    }

    /**
     * Removes a speaker from this group.
     *
     * @param fileManager The file manager used to remove the speaker's voiceprints.
     * @param speakerId The ID of the speaker.
     * @return True if the speaker was removed, or false if this group did not contain a speaker with ID speakerId.
     */
    public boolean removeSpeaker(FileManager fileManager, String speakerId) {
        // An empty group returns false before getSpeaker's null check. A null speakerId therefore
        // yields false on an empty group but is rejected on a non-empty one.
        if (this.speakers.size() == 0) {
            return false;
        }
        NVSLSpeaker speakerToDelete = getSpeaker(speakerId);
        if (speakerToDelete == null) {
            return false;
        }
        // Voiceprints are removed through fileManager before the speaker leaves the list, so if
        // that step throws, the speaker stays in the group.
        speakerToDelete.removeAllVoiceprints(fileManager);
        return this.speakers.remove(speakerToDelete);
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder obj = new JSONObjectBuilder();
        // These keys must stay identical to the ones createFromJSON reads.
        obj.putValue("groupid", this.groupId);
        JSONArray arr = new JSONArray();
        Iterator i = speakers.iterator();
        while (i.hasNext()) {
            NVSLSpeaker spk = (NVSLSpeaker)i.next();
            arr.put(spk.toJSON());
        }
        obj.putValue("speakers", arr);
        return obj;
    }

}
