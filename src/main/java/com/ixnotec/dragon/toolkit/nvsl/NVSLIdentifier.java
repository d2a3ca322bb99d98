package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.List;

/**
 * This class controls the NVSL engine.
 * <p>
 * Common steps when using an NVSLIdentifier include:
 * <ol>
 * <li>Create an {@link NVSLConfig} object.
 * <li>Call {@link #initialize(NVSLConfig)} with NVSLConfig to initialize this class.
 * <li>Call {@link #createGroup(String, NVSLIdentifier$GroupListener)} to create a new group, and
 * {@link #saveGroup(NVSLGroup, NVSLIdentifier$GroupListener)} to save it.
 * <li>Call {@link #startEnrollment(AudioSource, NVSLVoiceprint, NVSLIdentifier$SignalListener, NVSLIdentifier$EnrollmentListener)}
 * to enroll a voiceprint.
 * <li>Call
 * {@link #startIdentification(AudioSource, java.util.List, IdentifyParam, NVSLIdentifier$SignalListener, NVSLIdentifier$ResultListener)}
 * to identify a speaker in the groups of speakers in audioSource. In the {@link IdentifyParam} object, the user can set
 * whether to turn on multi-identification, the number of identification results to return and the interval of partial
 * results to receive.
 * </ol>
 */
public abstract class NVSLIdentifier {
    /**
     * Whether the native NVSL library is successfully loaded.
     */
    public static final boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeNVSLImpl.libraryLoaded;

    /**
     * Creates a new instance of NVSLIdentifier object.
     *
     * @param fileManager The file manager to use for accessing external file resources.
     */
    public static NVSLIdentifier createNVSLIdentifier(FileManager fileManager) {
        // Each call returns a new, independent NVSLIdentifierImpl, and this variant passes it no
        // callback Handler. Nothing here checks LOAD_NATIVE_LIBRARY_SUCCESS, so callers can read
        // that flag first. The class documentation places initialize(NVSLConfig) before group,
        // enrollment or identification calls, and release() after them.
        return new NVSLIdentifierImpl(fileManager);
    }

    /**
     * Creates a new instance of NVSLIdentifier that will perform its callbacks on the provided Handler.
     *
     * @param fileManager The FileManager to use for accessing external file resources.
     * @param callbackHandler The Handler on which callbacks should be performed.
     */
    public static NVSLIdentifier createNVSLIdentifier(FileManager fileManager, Handler callbackHandler) {
        // Listener callbacks are delivered on callbackHandler, so listener code runs on that
        // Handler's thread rather than on the caller's.
        return new NVSLIdentifierImpl(fileManager, callbackHandler);
    }

    /**
     * Cancels the current operation that was started for this NVSLIdentifier.
     */
    public abstract void cancel();

    /**
     * Creates a new NVSLGroup with the given ID and notifies the result.
     *
     * @param groupId The group ID
     * @param listener Notifies the result.
     */
    public abstract void createGroup(String groupId, NVSLIdentifier$GroupListener listener);

    /**
     * Deletes the group.
     *
     * @param group The group to delete.
     * @param callback The callback listener waiting for delete result.
     */
    public abstract void deleteGroup(NVSLGroup group, NVSLIdentifier$GroupListener callback);

    /**
     * Enables the detailed logging.
     *
     * @param enable true to enable the logging.
     */
    public abstract void enableVerboseAndroidLogging(boolean enable);

    /**
     * Initializes the NVSL engine.
     *
     * @param config A class wrapping the file paths to the NVSL resources, etc.
     * @see #release()
     */
    public abstract void initialize(NVSLConfig config);

    /**
     * Initializes the NVSL engine and notifies the listener once the initialization is complete.
     *
     * @param config A class wrapping the file paths to the NVSL resources, etc.
     * @param listener The listener waiting for the initialization process.
     * @see #release()
     */
    public abstract void initialize(NVSLConfig config, NVSLIdentifier$InitializeListener listener);

    /**
     * Unloads the NVSL engine and frees up resources.
     */
    public abstract void release();

    /**
     * Unloads the NVSL engine to free up resources and notifies the listener when the engine is unloaded.
     *
     * @param listener The listener waiting for release result.
     * @see #initialize(NVSLConfig)
     */
    public abstract void release(NVSLIdentifier$ReleaseListener listener);

    /**
     * Save an NVSLGroup to the storage.
     *
     * @param group The group to save.
     * @param callback The callback listener waiting for result.
     */
    public abstract void saveGroup(NVSLGroup group, NVSLIdentifier$GroupListener callback);

    /**
     * Starts the adaptation.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param voiceprint The Voiceprint for which adaptation will be performed.
     * @param signalListener Notifies audio signal information.
     * @param enrollmentListener Notifies the enrollment result.
     */
    public abstract void startAdaptation(
        AudioSource audioSource,
        NVSLVoiceprint voiceprint,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$EnrollmentListener enrollmentListener);

    /**
     * Starts the enrollment.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param voiceprint The Voiceprint to enroll.
     * @param signalListener Notifies audio signal information.
     * @param enrollmentListener Notifies the enrollment result.
     */
    public abstract void startEnrollment(
        AudioSource audioSource,
        NVSLVoiceprint voiceprint,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$EnrollmentListener enrollmentListener);

    /**
     * Performs identification on a group of speakers against an audioSource.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param group An NVSLGroup in which to perform identification.
     * @param params Optional IdentifyParam object.
     * @param signalListener Notifies various audio signal alerts.
     * @param resultListener Notifies the identification result.
     */
    public abstract void startIdentification(
        AudioSource audioSource,
        NVSLGroup group,
        IdentifyParam params,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$ResultListener resultListener);

    /**
     * Performs identification with Language detection against an audioSource.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param signalListener Notifies audio signal information.
     * @param resultListener Notifies the identification result.
     */
    public abstract void startLanguageDetection(
        AudioSource audioSource,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$ResultListener resultListener);

    /**
     * Performs identification on a group of speakers against an audioSource, using the default identification
     * options.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param group An NVSLGroup in which to perform identification.
     * @param signalListener Notifies various audio signal alerts.
     * @param resultListener Notifies the identification result.
     * @deprecated Use {@link #startIdentification(AudioSource, List, IdentifyParam, NVSLIdentifier$SignalListener, NVSLIdentifier$ResultListener)}
     */
    @Deprecated
    public abstract void startIdentification(
        AudioSource audioSource,
        NVSLGroup group,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$ResultListener resultListener);

    /**
     * Performs identification on groups of speakers against an audioSource.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param group A list of NVSLGroups in which to perform identification.
     * @param params Optional IdentifyParam object.
     * @param signalListener Notifies various audio signal alerts.
     * @param resultListener Notifies the identification result.
     */
    public abstract void startIdentification(
        AudioSource audioSource,
        List group,
        IdentifyParam params,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$ResultListener resultListener);

    /**
     * Performs identification on groups of speakers against an audioSource, using the default identification
     * options.
     *
     * @param audioSource The AudioSource from which speech is received for this operation.
     * @param group A list of NVSLGroups in which to perform identification.
     * @param signalListener Notifies various audio signal alerts.
     * @param resultListener Notifies the identification result.
     * @deprecated Use {@link #startIdentification(AudioSource, List, IdentifyParam, NVSLIdentifier$SignalListener, NVSLIdentifier$ResultListener)}
     */
    @Deprecated
    public abstract void startIdentification(
        AudioSource audioSource,
        List group,
        NVSLIdentifier$SignalListener signalListener,
        NVSLIdentifier$ResultListener resultListener);

    /**
     * Stops listening at the current point in recognition.
     * <p>
     * To cancel an operation altogether, call {@link #cancel}.
     */
    public abstract void stopListening();
}
