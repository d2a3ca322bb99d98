/*
 * Models one voiceprint: a required tag, an optional speaker id, the names of the audio segment
 * files behind it, their shared audio type, a config set name and the model file name. The audio
 * type starts as UNKNOWN and is fixed by the first segment checked, after which checkAudioType
 * warns about segments of another type. Segment files leave either through the TaskQueue, where a
 * task is enqueued per file and the name dropped at once, or through deleteAudioSegFiles, which
 * deletes existing files directly via the FileManager.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVSLVoiceprint implements JSONCompliant
{
    private final String voiceTag;
    private final String speakerId;
    private final List audioSegFiles;
    private String configSetName;
    /**
     * Package-private and assigned directly by createFromJSON; UNKNOWN means no segment type has
     * been adopted yet.
     */
    AudioType audioType;
    private String vpFileName;
    /**
     * Each voiceprint owns its own queue; deletion tasks for its segment files are enqueued here
     * rather than run inside the calling method.
     */
    private final TaskQueue taskQueue;
    private boolean ready;
    /**
     * Fixed at 30 by the constructor and exposed through getMaxAudioSegNum.
     */
    private final int maxAudioSegNum;

    public NVSLVoiceprint(String voicetag) {
        this(null, voicetag, (byte) 0);
    }

    NVSLVoiceprint(String speakerId, String voicetag) {
        this(speakerId, voicetag, (byte) 0);
    }

    /**
     * The unused byte gives this shared constructor a distinct signature from the two-argument
     * one; both other constructors delegate here, so the tag check and defaults live in one place.
     */
    private NVSLVoiceprint(String speakerId, String voicetag, byte unused) {
        Preconditions.checkNotNull("voicetag", voicetag);
        this.voiceTag = voicetag;
        this.speakerId = speakerId;
        this.audioSegFiles = new ArrayList();
        this.audioType = AudioType.UNKNOWN;
        // Empty strings rather than null, so getModelFileName still appends the config part and
        // fresh voiceprints compare equal on these fields.
        this.configSetName = "";
        this.vpFileName = "";
        this.taskQueue = new TaskQueue();
        this.maxAudioSegNum = 30;
    }

    public static NVSLVoiceprint createFromJSON(JSONObject json) throws JSONException {
        String voiceTag = json.getString("voicetag");
        String speakerId = json.getString("speakerid");
        NVSLVoiceprint vp = new NVSLVoiceprint(speakerId, voiceTag);
        String confsetName = json.getString("confsetname");
        vp.setConfigSetName(confsetName);
        vp.setVpFileName(json.getString("vpfilename"));
        // Set before the segment loop, which passes this same type to addAudioSegFile, so each
        // check compares the type with itself and logs no warning.
        vp.audioType = AudioType.fromJSON(json.getJSONObject("audiotype"));
        JSONArray audioSegFiles = json.getJSONArray("audiosegfiles");

        for(int i = 0; i < audioSegFiles.length(); ++i) {
            vp.addAudioSegFile(audioSegFiles.getString(i), vp.audioType);
        }

        return vp;
    }

    final String generatePcmFileName() {
        Calendar calendar = Calendar.getInstance();
        // Formats the current local time as 14 digits with one-second resolution; speaker id "s1"
        // gives "s1" followed by those digits and ".pcm", and with no speaker id the name starts
        // with the digits.
        SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String formattedTime = dfm.format(calendar.getTime());
        String speakersid = "";
        if(this.speakerId != null) {
            speakersid = this.speakerId;
        }

        return new String(speakersid + formattedTime + ".pcm");
    }

    final String getAudioSegFile(int index) {
        // Returns null for an empty list or an index outside 0..size-1, e.g. index 3 on a
        // three-file list.
        return this.audioSegFiles != null && this.audioSegFiles.size() != 0 && index >= 0 && index < this.audioSegFiles.size()?(String)this.audioSegFiles.get(index):null;
    }

    // queues a task for each segment file and drops it from the list
    final void queueAudioSegDeletion(FileManager fm) {
        while(this.audioSegFiles.size() > 0) {
            if(this.audioSegFiles != null && this.audioSegFiles.size() != 0 && this.audioSegFiles.size() > 0) {
                // Always takes index 0 and removes it after enqueueing, so each task gets a name
                // that has already left the list and the loop ends once the list is empty.
                String seg = (String)this.audioSegFiles.get(0);
                NVSLVoiceprint$1 dt = new NVSLVoiceprint$1(this, fm, seg);
                this.taskQueue.enqueue(dt);
                this.audioSegFiles.remove(0);
            }
        }

    }

    final void setConfigSetName(String configSetName) {
        this.configSetName = configSetName;
    }

    final void addAudioSegFile(String fileName, AudioType type) {
        if(!this.checkAudioType(type)) {
            Logger.warn(this, "Unable to add audio segment file to voiceprint: frequency inconsistent");
        }

        this.audioSegFiles.add(fileName);
    }

    final void setReady(boolean ready) {
        this.ready = ready;
    }

    final boolean checkAudioType(AudioType type) {
        boolean toReturn = true;
        // The first type checked is adopted, so the first segment decides the voiceprint's type;
        // later segments of another type make this return false.
        if(this.audioType == AudioType.UNKNOWN) {
            this.audioType = type;
        } else if(!this.audioType.equals(type)) {
            Logger.warn(this, "Audio segment is inconsistent to voiceprint.");
            toReturn = false;
        }

        return toReturn;
    }

    final boolean removeAudioSegFile(FileManager fm, String audioSegFile) {
        boolean result = false;
        // Only a name already in the list is handled; otherwise nothing is queued and false is
        // returned.
        if(this.audioSegFiles != null && this.audioSegFiles.size() != 0 && this.audioSegFiles.contains(audioSegFile)) {
            NVSLVoiceprint$2 dt = new NVSLVoiceprint$2(this, fm, audioSegFile);
            this.taskQueue.enqueue(dt);
            result = this.audioSegFiles.remove(audioSegFile);
        }

        return result;
    }

    final String getModelFileName() {
        // Joins speaker id, tag and config set name with underscores: "s1", "tag", "cfg" gives
        // "s1_tag_cfg.svm", the default empty config set gives "s1_tag_.svm", and a null config
        // set name drops both the underscore and the ".svm" suffix.
        StringBuilder builder = new StringBuilder();
        if(this.speakerId != null) {
            builder.append(this.speakerId + "_");
        }

        builder.append(this.voiceTag);
        if(this.configSetName != null) {
            builder.append("_" + this.configSetName + ".svm");
        }

        return builder.toString();
    }

    final void deleteAudioSegFiles(FileManager fm) {
        Iterator iterator = this.audioSegFiles.iterator();

        while(iterator.hasNext()) {
            String audioSegFile = (String)iterator.next();
            // Names whose file no longer exists are skipped, and the whole list is cleared
            // afterwards, including those names.
            if(fm.exists(audioSegFile)) {
                fm.delete(audioSegFile);
            }
        }

        this.audioSegFiles.clear();
    }

    final void setVpFileName(String vpFileName) {
        this.vpFileName = vpFileName;
    }

    final void deleteVpFile(FileManager fm) {
        // The name is reset to "" only when the file existed and was deleted, so a name pointing
        // at a missing file stays set.
        if(this.vpFileName != null && fm.exists(this.vpFileName)) {
            fm.delete(this.vpFileName);
            this.vpFileName = "";
        }

    }

    final boolean isReady() {
        return this.ready;
    }

    /**
     * Compares every field except ready, the queue and the segment limit; the compared fields
     * change through the setters and segment methods, so equality and the hash change with them.
     */
    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(!(obj instanceof NVSLVoiceprint)) {
            return false;
        } else {
            NVSLVoiceprint other = (NVSLVoiceprint)obj;
            if(this.voiceTag == null) {
                if(other.voiceTag != null) {
                    return false;
                }
            } else if(!this.voiceTag.equals(other.voiceTag)) {
                return false;
            }

            if(this.speakerId == null) {
                if(other.speakerId != null) {
                    return false;
                }
            } else if(!this.speakerId.equals(other.speakerId)) {
                return false;
            }

            if(this.configSetName == null) {
                if(other.configSetName != null) {
                    return false;
                }
            } else if(!this.configSetName.equals(other.configSetName)) {
                return false;
            }

            if(this.vpFileName == null) {
                if(other.vpFileName != null) {
                    return false;
                }
            } else if(!this.vpFileName.equals(other.vpFileName)) {
                return false;
            }

            if(this.audioType == null) {
                if(other.audioType != null) {
                    return false;
                }
            } else if(!this.audioType.equals(other.audioType)) {
                return false;
            }

            if(this.audioSegFiles == null) {
                if(other.audioSegFiles != null) {
                    return false;
                }
            } else if(!this.audioSegFiles.equals(other.audioSegFiles)) {
                return false;
            }

            return true;
        }
    }

    public List getAudioSegFiles() {
        // Wraps the live list in a ChoiceList rather than handing out the field.
        return new ChoiceList(this.audioSegFiles);
    }

    public AudioType getAudioType() {
        return this.audioType;
    }

    public String getConfigSetName() {
        return this.configSetName;
    }

    public int getMaxAudioSegNum() {
        return this.maxAudioSegNum;
    }

    public int getNumOfAudioSegFiles() {
        return this.audioSegFiles == null?0:this.audioSegFiles.size();
    }

    public String getSpeakerId() {
        return this.speakerId;
    }

    public String getVoiceTag() {
        return this.voiceTag;
    }

    public String getVpFileName() {
        return this.vpFileName;
    }

    @Override
    public final int hashCode() {
        byte result = 1;
        int result1 = 31 * result + (this.voiceTag == null?0:this.voiceTag.hashCode());
        result1 = 31 * result1 + (this.speakerId == null?0:this.speakerId.hashCode());
        result1 = 31 * result1 + (this.configSetName == null?0:this.configSetName.hashCode());
        result1 = 31 * result1 + (this.audioSegFiles == null?0:this.audioSegFiles.hashCode());
        result1 = 31 * result1 + (this.vpFileName == null?0:this.vpFileName.hashCode());
        result1 = 31 * result1 + (this.audioType == null?0:this.audioType.hashCode());
        return result1;
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder json = new JSONObjectBuilder();
        json.tryPut("voicetag", this.voiceTag);
        json.tryPut("speakerid", this.speakerId);
        json.tryPut("confsetname", this.configSetName);
        json.tryPut("vpfilename", this.vpFileName);
        json.tryPut("audiotype", this.audioType);
        JSONArray jfiles = new JSONArray();
        Iterator iterator = this.audioSegFiles.iterator();

        while(iterator.hasNext()) {
            String file = (String)iterator.next();
            // Segment names are written in list order, which createFromJSON restores by appending
            // in array order.
            jfiles.put(file);
        }

        json.tryPut("audiosegfiles", jfiles);
        return json;
    }
}
