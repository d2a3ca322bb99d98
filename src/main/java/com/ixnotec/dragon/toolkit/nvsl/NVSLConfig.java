package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class encapsulates the configuration of the NVSL engine.
 */
public class NVSLConfig implements JSONCompliant {
    /**
     * These keys are shared by toJSON and createFromJSON.
     */
    private static final String KEY_XMLCONFFILE = "xmlconffile";
    private static final String KEY_SPKIDFILE = "spkidfile";
    private static final String KEY_LANGIDFILE = "langidfile";
    private static final String KEY_FALSEMEAN = "falsemean";
    private static final String KEY_FALSESTD = "falsestd";

    final String xmlConfFile;
    final String speakerIdFile;
    final String languageIdFile;
    /**
     * The defaults below apply whichever constructor is used. Only the three path fields are
     * final.
     */
    float falseMean = 0.0f;
    float falseStd = 1.0f;
    String calibrationFile;
    float minAudioLength = 1.0f;
    float maxAudioLength = 600.0f;
    float minSpeechLength = 0.0f;
    float maxSpeechLength = 500.0f;
    float audioNoisyThreshold = 10.0f;
    float audioSoftThreshold = 2.0f;
    float audioLoudThreshold = 600.0f;

    /**
     * Creates an NVSL configuration for a single SpeakerID file. It assumes that the xmlConfFile is named
     * NVSLEngine.xml; therefore, it calls {@link #NVSLConfig(String, String, String) NVSLConfig(NVSLEngine.xml, speakerIdFile, null)}
     *
     * @param speakerIdFile The path to the SpeakerId package (.nsrpkg). If it starts with "TD", the engine will
     *            operate in Text-dependent mode, otherwise in Text-independent mode.
     */
    public NVSLConfig(String speakerIdFile) {
        this("NVSLEngine.xml", speakerIdFile, null);
    }

    /**
     * Creates an NVSL configuration with SpeakerID and LanguageID file. It assumes that the xmlConfFile is named
     * NVSLEngine.xml; therefore, it calls {@link #NVSLConfig(String, String, String) NVSLConfig(NVSLEngine.xml, speakerIdFile, languageIdFile)}
     *
     * @param speakerIdFile  The path to the SpeakerId package (.nsrpkg). If it starts with "TD", the engine will
     *            operate in Text-dependent mode, otherwise in Text-independent mode.
     * @param languageIdFile The path to the LanguageID package (.nsrpkg).
     */
    public NVSLConfig(String speakerIdFile, String languageIdFile) {
        this("NVSLEngine.xml", speakerIdFile, languageIdFile);
    }
    
    /**
     * Creates an NVSL configuration with specific xml configuration, SpeakerID and LanguageID file.
     *
     * @param xmlConfFile    The path to the XML Configuration file.
     * @param speakerIdFile  The path to the SpeakerId package (.nsrpkg). If it starts with "TD", the engine will
     *            operate in Text-dependent mode, otherwise in Text-independent mode.
     * @param languageIdFile The path to the LanguageID package (.nsrpkg), or null.
     */
    public NVSLConfig(String xmlConfFile, String speakerIdFile, String languageIdFile) {
        // xmlConfFile and speakerIdFile must not be null. languageIdFile may be null, which turns
        // off language detection (see isLangID), but an empty string is rejected.
        Preconditions.checkNotNull("xmlConfFile", xmlConfFile);
        Preconditions.checkNotNull("speakerIdFile", speakerIdFile);
        if (languageIdFile != null) {
            Preconditions.checkNotEmpty("languageIdFile", languageIdFile);
        }
        this.xmlConfFile = xmlConfFile;
        // From here on speakerIdFile is never null, which isTIMode's startsWith call relies on.
        // That "TD" check looks at the whole string, so a directory prefix decides the mode:
        // "TD_model.nsrpkg" is text-dependent, but "models/TD_model.nsrpkg" is not.
        this.speakerIdFile = speakerIdFile;
        this.languageIdFile = languageIdFile;

        calibrationFile = null;
    }

    public static NVSLConfig createFromJSON(JSONObject obj) throws JSONException {
        // optString with a null fallback turns a missing path into null. The constructor's checks
        // then reject a missing xmlconffile or spkidfile, while a missing langidfile only disables
        // language detection. falsemean and falsestd are required, because getDouble throws
        // JSONException when they are absent.
        String xmlConfFile = obj.optString(KEY_XMLCONFFILE, null);
        String speakerIdFile = obj.optString(KEY_SPKIDFILE, null);
        String languageIdFile = obj.optString(KEY_LANGIDFILE, null);
        float falsemean = (float)obj.getDouble(KEY_FALSEMEAN);
        float falsestd = (float)obj.getDouble(KEY_FALSESTD);
        // Only the paths and the false mean and standard deviation are restored. The calibration
        // file, length limits and audio thresholds keep their defaults.
        NVSLConfig config = new NVSLConfig(xmlConfFile, speakerIdFile, languageIdFile);
        config.setFalseMeanAndStd(falsemean, falsestd);
        return config;
    }

    final String getSpeakerIdName() {
        if (speakerIdFile != null) {
            // This removes every ".nsrpkg" occurrence, not only a trailing one; for example,
            // "spk.nsrpkg" becomes "spk".
            return speakerIdFile.replace(".nsrpkg", "");
        }

        return null;
    }

    /**
     * Returns the "too loud" threshold of the configuration.
     */
    public float getAudioLoudThreshold() {
        return audioLoudThreshold;
    }

    /**
     * Returns the "too noisy" threshold of the configuration.
     */
    public float getAudioNoisyThreshold() {
        return audioNoisyThreshold;
    }

    /**
     * Returns the "too soft" threshold of the configuration.
     */
    public float getAudioSoftThreshold() {
        return audioSoftThreshold;
    }

    /**
     * Returns the False-mean value set in this config
     */
    public float getFalseMean() {
        return falseMean;
    }

    /**
     * Returns the False-Standard Deviation value set in this config
     */
    public float getFalseStdDeviation() {
        return falseStd;
    }

    /**
     * Returns the maximum audio length allowed.
     */
    public float getMaxAudioLength() {
        return maxAudioLength;
    }

    /**
     * Returns the maximum speech length allowed.
     */
    public float getMaxSpeechLength() {
        return maxSpeechLength;
    }

    /**
     * Returns the minimum audio length allowed.
     */
    public float getMinAudioLength() {
        return minAudioLength;
    }

    /**
     * Returns the minimum speech length allowed.
     */
    public float getMinSpeechLength() {
        return minSpeechLength;
    }

    /**
     * Returns true if this configuration enables Language Detection.
     */
    public boolean isLangID() {
        return languageIdFile != null;
    }

    /**
     * Returns true if the speaker ID package is used in Text-independent mode.
     */
    public boolean isTIMode() {
        // Whether the ID file uses text-independent mode is decided by its name in this config.
        return !speakerIdFile.startsWith("TD");
    }

    /**
     * Sets the threshold that defines "too loud". The default value is 600.0.
     *
     * @param value The threshold.
     */
    public void setAudioLoudThreshold(float value) {
        audioLoudThreshold = value;
    }

    /**
     * Sets the signal-to-noise threshold that defines "too noisy". The default value is 10.0.
     *
     * @param value The threshold.
     */
    public void setAudioNoisyThreshold(float value) {
        audioNoisyThreshold = value;
    }

    /**
     * Sets the threshold that defines "too soft". The default value is 2.0.
     *
     * @param value The threshold.
     */
    public void setAudioSoftThreshold(float value) {
        audioSoftThreshold = value;
    }

    /**
     * Set the calibration header calibration binary file.
     * @param filepath The path to calibration file.
     */
    public void setCalibrationFile(String filepath) {
        calibrationFile = filepath;
    }

    /**
     * Set the False-mean and False-standard-deviation values. If not set by the user the 2 values
     * default to {0.0, 1.0}.
     */
    public void setFalseMeanAndStd(float falseMean, float falseStd) {
        // Both values are stored as given, and falseStd is not range-checked.
        this.falseMean = falseMean;
        this.falseStd = falseStd;
    }
    
    /**
     * Sets the maximum audio length. The default value is 600.0.
     */
    public void setMaxAudioLength(float value) {
        // Lengths and thresholds are stored without range checks, so a minimum above its maximum
        // is accepted.
        maxAudioLength = value;
    }

    /**
     * Sets the maximum speech length. The default value is 500.0.
     */
    public void setMaxSpeechLength(float value) {
        maxSpeechLength = value;
    }

    /**
     * Sets the minimum audio length. The default value is 1.0.
     */
    public void setMinAudioLength(float value) {
        minAudioLength = value;
    }

    /**
     * Sets the minimum speech length. The default value is 0.0.
     */
    public void setMinSpeechLength(float value) {
        minSpeechLength = value;
    }

    @Override
    public JSONObject toJSON() {
        JSONObjectBuilder obj = new JSONObjectBuilder();
        // Only the three paths and the false mean and standard deviation are written, the same set
        // that createFromJSON reads. Other settings changed on this object are not serialized.
        obj.putValue(KEY_XMLCONFFILE, xmlConfFile);
        obj.putValue(KEY_SPKIDFILE, speakerIdFile);
        obj.putValue(KEY_LANGIDFILE, languageIdFile);
        obj.putValue(KEY_FALSEMEAN, Float.valueOf(falseMean));
        obj.putValue(KEY_FALSESTD, Float.valueOf(falseStd));
        return obj;
    }

}
