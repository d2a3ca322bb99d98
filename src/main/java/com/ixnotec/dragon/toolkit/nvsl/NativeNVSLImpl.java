/*
 * Wraps the native engine behind a single handle, where 0 means no engine. create replaces any
 * existing engine and installs one callback object that forwards native events to whichever
 * listeners the latest start method stored. A start method returns true only when the handle is
 * non-zero and the native call returns 0, with the listed early returns as exceptions. The library
 * is loaded in a static initializer, and libraryLoaded records whether loading failed.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

class NativeNVSLImpl implements NativeNVSL {
    /**
     * Static initializers run in source order, so the true set first is lowered to false only if
     * loadLibrary fails below.
     */
    static boolean libraryLoaded;
    /**
     * 0 means no native engine exists; only create sets a non-zero value, and only destroy resets
     * it.
     */
    private long nativeHandle;
    /**
     * Replaced by each start method; native callbacks read whichever listeners are current at the
     * time they fire.
     */
    NVSLAudioListener audioListener;
    /**
     * Cleared by the start methods that produce no results, so stale result callbacks are dropped.
     */
    NVSLResultListener resultListener;
    private FileManager fileManager;

    static {
        libraryLoaded = true;
    }

    public NativeNVSLImpl(FileManager fileManager) {
        super();
        this.fileManager=fileManager;
    }

    private native void nvslCancel(long handle);

    /**
     * handleOut is a one-element array that native code fills with the new handle.
     */
    private native int nvslCreate(long[] handleOut, FileManager fileManager, NVSLConfig config, InputDeviceListener inputDeviceListener);

    private native void nvslDestroy(long handle);

    private native void nvslEnableVerboseLogging(boolean enable);

    private native int nvslStartAdapting(long handle, String file, String id, int numberOfSegments);

    private native int nvslStartAudioCheck(long handle, int speechTimeoutMs, int listenTimeoutMs);

    private native int nvslStartCheckConsistency(long handle, String[] files, int mode);

    private native int nvslStartDetectingLanuage(long handle, int maxSpeechTimeMs);

    private native int nvslStartEnrolling(long handle, String speakerId, String[] files, int numberOfSegments);

    private native int nvslStartIdentifying(long handle, String[] voiceprints, int criteria, int numResults, boolean partialResults, int paramLength);

    static {
        try {
            System.loadLibrary("dmt_nvsl");
        }
        catch (UnsatisfiedLinkError error) {
            Logger.error(NativeNVSLImpl.class, "Failed to load native library.", error);
            libraryLoaded = false;
        }
    }

    @Override
    public final void cancel() {
        if (nativeHandle != 0) {
            nvslCancel(nativeHandle);
        }
    }

    @Override
    public final boolean create(NVSLConfig nvslConfig) {
        boolean success = false;
        this.destroy();
        if (nvslConfig != null) {
            long[] resultJNI = new long[]{0};
            int result = this.nvslCreate(resultJNI, fileManager, nvslConfig, new InputDeviceListener() {

                @Override
                public final void onCanceled() {
                    if (audioListener != null) {
                        audioListener.onCanceled();
                    }
                }

                @Override
                public final int onGetAudio(short[] buffer) {
                    int numShorts = 0;
                    if (audioListener != null) {
                        AudioChunk audioChunk = audioListener.onGetAudioChunk(buffer.length);
                        if (audioChunk != null) {
                            numShorts = audioChunk.audioShorts.length;
                            System.arraycopy(audioChunk.audioShorts, 0, buffer, 0, numShorts);
                        }
                    }
                    return numShorts;
                }

                @Override
                public final void onIdentificationResult(ResultJni resultJNI) {
                    if (resultListener != null) {
                        resultListener.onIdentificationResult(resultJNI);
                    }
                }

                @Override
                public final void onProcessedAudio(AudioInfoJni audioInfoJNI) {
                    if (audioListener != null) {
                        audioListener.onSignalUpdate(audioInfoJNI);
                    }
                }

                @Override
                public final void onStartAudio(String name) {
                    if (audioListener != null) {
                        audioListener.onStartAudioPull(name);
                    }
                }

                @Override
                public final void onStopAudio(String name) {
                    if (audioListener != null) {
                        audioListener.onStopAudioPull(name);
                    }
                }

            });
            if (result == 0 && resultJNI[0] != 0) {
                success = true;
                nativeHandle = resultJNI[0];
            } else {
                Logger.error(this, "Unable to create native NVSL (error status = " + result + ").");
            }
        }
        return success;
    }

    @Override
    public final void destroy() {
        if (nativeHandle == 0) {
            Logger.warn(this, "Error destroy NVSL: native NVSL does not exist!");
        } else {
            this.nvslDestroy(this.nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    public final void enableVerboseLogging(boolean enabled) {
        this.nvslEnableVerboseLogging(enabled);
    }

    @Override
    public final boolean startAdapting(String anId, String voiceprintData, int modelIndex, NVSLAudioListener audioListener) {
        boolean success = false;
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;
            if (this.nvslStartAdapting(nativeHandle, anId, voiceprintData, modelIndex) == 0) {
                success = true;
            }
        }
        return success;
    }

    @Override
    public final boolean startAudioCheck(int listenTimeoutMs, int speechTimeoutMs, NVSLAudioListener audioListener) {
        boolean success = false;
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl audio check: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;
            // the native call takes the two timeouts in reverse order
            if (this.nvslStartAudioCheck(nativeHandle, speechTimeoutMs, listenTimeoutMs) == 0) {
                success = true;
            }
        }
        return success;
    }

    @Override
    public final boolean startCheckConsistency(List voiceprints, int topNumber, NVSLAudioListener audioListener) {
        boolean success = false;
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl consistency check: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;
            assert (voiceprints != null);
            assert (!voiceprints.isEmpty());
            if (voiceprints.size() == 1) {
                Logger.warn(this, "To check consistency based on only one file");
                return true;
            }
            // toArray into a String array requires every list element to be a String; any other
            // type throws ArrayStoreException.
            String[] filePaths = (String[]) voiceprints.toArray(new String[voiceprints.size()]);
            int index = 0;
            for (int i = filePaths.length, j = 0; j < i; ++j) {
                String filePath = filePaths[j];
                StringBuilder stringBuilder = new StringBuilder().append("audio file [").append(index++).append("]: ").append(filePath);
            }
            if (this.nvslStartCheckConsistency(nativeHandle, filePaths, topNumber) == 0) {
                success = true;
            }
        }
        return success;
    }

    @Override
    public final boolean startEnrolling(String speakerId, List voiceprints, int numSeg, NVSLAudioListener audioListener) {
        boolean success = false;
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        } else {
            assert (voiceprints != null);
            assert (!voiceprints.isEmpty());
            String[] audioFiles = (String[]) voiceprints.toArray(new String[voiceprints.size()]);
            int index = 1;
            for (int i = audioFiles.length, j = 0; j < i; ++j) {
                String audioFile = audioFiles[j];
                StringBuilder stringBuilder = new StringBuilder().append("audio file [").append(index++).append("]: ").append(audioFile);
            }
            this.audioListener = audioListener;
            this.resultListener = null;
            if (this.nvslStartEnrolling(nativeHandle, speakerId, audioFiles, numSeg) == 0) {
                success = true;
            }
        }
        return success;
    }

    @Override
    public final boolean startIdentifying(List speakers, int numResults, int criteria, boolean partialResults, int paramLength, NVSLAudioListener audioListener, NVSLResultListener resultListener) {
        boolean success = false;
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        } else {
            assert (speakers != null);
            if (speakers.isEmpty()) {
                Logger.warn(this, "To start identification against no voiceprint");
                return false;
            }
            String[] ids = (String[]) speakers.toArray(new String[speakers.size()]);
            int index = 1;
            for (int i = ids.length, j = 0; j < i; ++j) {
                String id = ids[j];
                StringBuilder stringBuilder = new StringBuilder().append("Voiceprint [").append(index++).append("]: ").append(id);
            }
            this.audioListener = audioListener;
            this.resultListener = resultListener;
            // The native call takes criteria before numResults, the reverse of this method's
            // parameters.
            if (this.nvslStartIdentifying(nativeHandle, ids, criteria, numResults, partialResults, paramLength) == 0) {
                success = true;
            }
        }
        return success;
    }

    @Override
    public final boolean startLanguageDetection(int maxSpeechTimeMs, NVSLAudioListener audioListener, NVSLResultListener resultListener) {
        boolean success = false;
        if (this.nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl language detection: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = resultListener;
            if (this.nvslStartDetectingLanuage(nativeHandle, maxSpeechTimeMs) == 0) {
                success = true;
            }
        }
        return success;
    }

}
