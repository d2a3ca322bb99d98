package com.ixnotec.dragon.toolkit.sse;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.SseInitParam;
import com.ixnotec.dragon.toolkit.audio.pipes.SseTuningType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Provides access to SSE functionality.
 */
public final class SseAudioProcessor {
  /**
   * Captured once, when this class is initialized.
   */
  public static final boolean nativeAvailable = NativeSseImpl.ready;

  /**
   * Algorithm lookahead introduced by current implementation.
   */
  public static int getLookahead() {
    // (1000 / 100) * 2 = 20.
    return (1000 / 100) * 2;
  }

  private boolean echoCancelOn = false;
  private boolean noiseSuppressOn = false;
  private boolean beamFormingOn = false;
  private byte[] voconConfig = null;
  // frameshift == sliding - window size
  private int frameShift;

  /**
   * Each processor owns exactly one native engine.
   */
  private final NativeSse engine = new NativeSseImpl();

  /**
   * Sample queue to hold left-over samples that will be accumulated and
   * processed later
   */
  private final LinkedList pendingMicQueue = new LinkedList();
  /**
   * The reference queue is filled and drained with the same lengths as the mic queue, so both stay
   * sample-aligned. pendingSampleCount counts samples per channel. processMultiChannel and
   * processPic share both queues.
   */
  private final LinkedList pendingRefQueue = new LinkedList();
  private int pendingSampleCount = 0;

  /**
   * Returns exactly sampleCount samples. If the queue holds fewer, the tail stays zero. An element
   * that straddles the boundary is split and its remainder pushed back to the front, preserving
   * order. Example: elements of 100 and 60 with sampleCount 120 take all 100 plus 20, and 40 go
   * back in front.
   */
  private static short[] drainSamples(LinkedList queue, int sampleCount) {
    short[] output = new short[sampleCount];
    int samplesAcquired = 0;

    while (!queue.isEmpty() && samplesAcquired < sampleCount) {
      int acquirable = sampleCount - samplesAcquired;
      short[] queueElement = (short[]) queue.remove();

      if (queueElement.length <= acquirable) {
        // caller has sufficient space to hold all of queueElement[], do the
        // complete copying
        System.arraycopy(queueElement, 0, output, samplesAcquired, queueElement.length);
        samplesAcquired += queueElement.length;
      } else {
        // queueElement[] has more samples than caller can hold
        System.arraycopy(queueElement, 0, output, samplesAcquired, acquirable);

        // store remaining samples in the front of queue
        short[] remainingSamples = new short[queueElement.length - acquirable];
        System.arraycopy(queueElement, acquirable, remainingSamples, 0, queueElement.length - acquirable);
        queue.addFirst(remainingSamples);

        samplesAcquired = sampleCount;
        break;
      }
    }

    return output;
  }

  private static void closeQuietly(FileInputStream stream) {
    try {
      stream.close();
    } catch (IOException e) {
      // nothing more can be done here
    }
  }

  /**
   * Processes single-channel mic audio input with SSE.
   * @param chunk Input mic audio
   * @return Processed audio
   */
  public final AudioChunk processAudio(final AudioChunk chunk) {
    // The engine works on its own copy rather than on the chunk's array.
    short[] mic = new short[chunk.audioShorts.length];
    System.arraycopy(chunk.audioShorts, 0, mic, 0, mic.length);
    short[] processedShorts = engine.process(mic, null);
    // Null when native processing fails. The result keeps the input's audio type and timestamp.
    return processedShorts != null ? new AudioChunk(chunk.audioType, processedShorts, chunk.audioTimestamp) : null;
  }

  /**
   * Processes multi-channel audio input with SSE. Audio system may have more than one microphone. In case a reference signal is
   * captured together with the microphone input, including this reference
   * signal as well will enable more advanced noise suppression capabilities.
   * 
   * @param chunk Input audio data, arranged so that first half represents the
   *          first microphone, and second half represents the reference signal
   * @return Processed audio
   */
  public final AudioChunk processMultiChannel(final MultiChannelAudioChunk chunk) {
    short[] retval = null;
    if (chunk.channelCount != 1) {
      int channelCount = chunk.channelCount;
    }

    short[] mic;
    short[] reference;
    if (chunk.channelCount == 1) {
      mic = new short[chunk.audioShorts.length];
      reference = new short[chunk.audioShorts.length];
      Arrays.fill(reference, (short) 0);
      Logger.warn(this, "Single channel obtained, reference set to silence");
    } else {
      // Assume that first half of chunk contains first microphone, and second half contains the reference
      mic = new short[chunk.audioShorts.length / 2];
      reference = new short[chunk.audioShorts.length / 2];
      // For an odd length, the last sample belongs to neither half.
      System.arraycopy(chunk.audioShorts, mic.length, reference, 0, reference.length);
    }

    System.arraycopy(chunk.audioShorts, 0, mic, 0, mic.length);
    // frameShift comes from the engine during initialize. If it is 0, this modulo throws
    // ArithmeticException.
    if (mic.length % frameShift != 0 || pendingSampleCount > 0) {
      // Enqueue the samples to pending queue until a frameshift aligned
      // amount is available.
      pendingMicQueue.add(mic);
      pendingRefQueue.add(reference);
      pendingSampleCount += mic.length;

      // Only whole frames are processed. Example: with frameShift 160 and 100-sample chunks, the
      // first call gives processSize 0. The second has 200 pending, processes 160 and keeps 40.
      int processSize = pendingSampleCount - pendingSampleCount % frameShift;
      // When no full frame is pending yet, null is returned, the same as on failure.
      if (processSize > 0) {
        // Dequeue and process
        mic = drainSamples(pendingMicQueue, processSize);
        reference = drainSamples(pendingRefQueue, processSize);
        pendingSampleCount -= processSize;

        short[] processedShorts = engine.process(mic, reference);
        if (processedShorts != null) {
          retval = processedShorts;
        }
      } else {
        // do nothing in this call
      }
    } else {
      short[] processedShorts = engine.process(mic, reference);
      if (processedShorts != null) {
        retval = processedShorts;
      }
    }

    return retval != null ? new AudioChunk(chunk.audioType, retval, chunk.audioTimestamp) : null;
  }

  /**
   * Initializes the SSE.
   * 
   * @param audioFormat PCM audio type.
   * @param initParam Initialization settings for the SSE engine
   * @param fileman File manager for locating [optional] SSE BSD file
   * @param bsdPath Path to SSE BSD file.
   * @return True if successful
   */
  public final boolean initialize(AudioType audioFormat, SseInitParam initParam, FileManager fileman, String bsdPath) {
    Preconditions.checkNotNull("initParam", initParam);

    // A frame shift of 0 skips this check. Otherwise only these pairs pass: 8000 with 80; 11025
    // with 118 or 128; 16000 with 160 or 256; 22050 with 220, 236 or 256. Any other rate fails.
    // For example, 160 samples at 16000 Hz is 10 ms.
    if (initParam.getFrameShift() != 0) {
      int fs = initParam.getFrameShift();
      Preconditions.checkArgument("frameShift", "sample rate and frame shift must be right combination", audioFormat.frequency == 8000 ? fs == 80
          : audioFormat.frequency == 11025 ? (fs == 118 || fs == 128) : audioFormat.frequency == 16000 ? (fs == 160 || fs == 256) : audioFormat.frequency == 22050 ? (fs == 220 || fs == 236 || fs == 256)
              : false);
    }

    byte[] bsdBuffer = null;
    // The tuning file is optional. On any failure bsdBuffer stays null and the engine is
    // initialized without it.
    if ((fileman != null && bsdPath != null)) {
      FileInputStream bsdReader = fileman.openFileForReading(bsdPath);
      if (bsdReader != null) {
        int bsdAudioSize = fileman.getSize(bsdPath);
        if (bsdAudioSize > 0) {
          bsdBuffer = new byte[bsdAudioSize];
          try {
            // A single read must fill the whole buffer. A short read is treated as an error and
            // the buffer is discarded.
            int read = bsdReader.read(bsdBuffer);
            bsdReader.close();

            if (read != bsdAudioSize)
              throw new IOException(".bsd file not read fully!");

          } catch (IOException e) {
            Logger.error(this, ".bsd file:" + bsdPath + " could not be read. e:" + e);
            bsdBuffer = null;
          }
        }
        closeQuietly(bsdReader);
      }
    }

    boolean retval = false;
    // initialize() is not attempted if create() fails. create() replaces any earlier engine, so
    // re-initializing drops its state.
    if (engine.create() && engine.initialize(audioFormat.frequency, initParam.getMicNum(), initParam.getFrameShift(), initParam.isEchoCancelOn(), initParam.isNrOn(), initParam.isBeamFormingOn(), initParam
        .isSelfBeamOn(), initParam.isPicOn(), bsdBuffer)) {
      retval = true;
    }

    // Read even after failure, so later processing uses whatever the engine reports.
    frameShift = engine.getFrameShift();

    // voconConfig is not reset here. On failure, or when not requested, it keeps any earlier
    // value.
    if (retval && initParam.isForVoconASR()) {
      voconConfig = engine.getVoconConfiguration();
    }

    return retval;
  }

  /**
   * Initializes the SSE using its old API.
   * 
   * @param audioFormat PCM audio type.
   * @param fileman File manager for locating [optional] SSE tuning files
   * @param bsdPath Path to SSE tuning file.
   * @param sseTuneType Enum to select SSE filtering type.
   * @param isAlertMetricOn Set to true to fetch the Vocon configuration after initialization.
   * @return True if successful
   * @deprecated Use {@link #initialize} instead.
   */
  @Deprecated
  public final boolean initializeWithTuning(AudioType audioFormat, FileManager fileman, String bsdPath, final SseTuningType sseTuneType, boolean isAlertMetricOn) {
    byte[] bsdBuffer = null;
    if ((fileman != null && bsdPath != null)) {
      FileInputStream bsdReader = fileman.openFileForReading(bsdPath);
      if (bsdReader != null) {
        int bsdAudioSize = fileman.getSize(bsdPath);
        if (bsdAudioSize > 0) {
          bsdBuffer = new byte[bsdAudioSize];
          try {
            int read = bsdReader.read(bsdBuffer);
            bsdReader.close();
            if (read != bsdAudioSize) {
              throw new IOException(".bsd file not read fully!");
            }
          } catch (IOException e) {
            Logger.error(this, ".bsd file:" + bsdPath + " could not be read. e:" + e);
            bsdBuffer = null;
          }
        }
        closeQuietly(bsdReader);
      }
    }

    boolean retval = true;

    // Each call sets the whole set: every filter starts off and the type switches its own on.
    // Unlisted types get echo and noise.
    echoCancelOn = false;
    noiseSuppressOn = false;
    beamFormingOn = false;
    switch (sseTuneType) {
      case NONE:
        break;

      case ECHO_CANCEL:
        echoCancelOn = true;
        break;

      case NOISE_SUPPRESS:
        noiseSuppressOn = true;
        break;

      case BEAM_FORMING:
        beamFormingOn = true;
        break;

      case ECHO_AND_NOISE:
        echoCancelOn = true;
        noiseSuppressOn = true;
        break;

      case ECHO_AND_BEAM:
        echoCancelOn = true;
        beamFormingOn = true;
        break;

      case NOISE_AND_BEAM:
        noiseSuppressOn = true;
        beamFormingOn = true;
        break;

      case ECHO_NOISE_BEAM:
        echoCancelOn = true;
        noiseSuppressOn = true;
        beamFormingOn = true;
        break;

      default:
        echoCancelOn = true;
        noiseSuppressOn = true;
        break;
    }

    // The old API always uses one channel and frame shift 0, with self-beam and PIC off.
    if (!engine.create() || !engine.initialize(audioFormat.frequency, 1, 0, echoCancelOn, noiseSuppressOn, beamFormingOn, false, false, bsdBuffer))
      retval = false;

    frameShift = engine.getFrameShift();

    if (retval && isAlertMetricOn) {
      voconConfig = engine.getVoconConfiguration();
    }

    return retval;
  }

  public final AudioChunk processPic(final MultiChannelAudioChunk chunk) {
    short[] retval = null;
    if (chunk.channelCount != 1) {
      int channelCount = chunk.channelCount;
    }

    // inputs[0] is the mic and inputs[1] the reference, split the same way as in
    // processMultiChannel.
    short[][] inputs = new short[2][];
    if (chunk.channelCount == 1) {
      inputs[0] = new short[chunk.audioShorts.length];
      inputs[1] = new short[chunk.audioShorts.length];
      Arrays.fill(inputs[1], (short) 0);
      Logger.warn(this, "Single channel obtained, reference set to silence");
    } else {
      // Assume that first half of chunk contains first microphone, and second half contains the reference
      inputs[0] = new short[chunk.audioShorts.length / 2];
      inputs[1] = new short[chunk.audioShorts.length / 2];
      System.arraycopy(chunk.audioShorts, inputs[0].length, inputs[1], 0, inputs[1].length);
    }

    System.arraycopy(chunk.audioShorts, 0, inputs[0], 0, inputs[0].length);
    if (inputs[0].length % frameShift != 0 || pendingSampleCount > 0) {
      // Enqueue the samples to pending queue until a frameshift aligned
      // amount is available.
      pendingMicQueue.add(inputs[0]);
      pendingRefQueue.add(inputs[1]);
      pendingSampleCount += inputs[0].length;

      int processSize = pendingSampleCount - pendingSampleCount % frameShift;
      if (processSize > 0) {
        // Dequeue and process
        inputs[0] = drainSamples(pendingMicQueue, processSize);
        inputs[1] = drainSamples(pendingRefQueue, processSize);
        pendingSampleCount -= processSize;

        short[] processedShorts = engine.processPic(inputs);
        if (processedShorts != null) {
          retval = processedShorts;
        }
      } else {
        // do nothing in this call
      }
    } else {
      short[] processedShorts = engine.processPic(inputs);
      if (processedShorts != null) {
        retval = processedShorts;
      }
    }

    return retval != null ? new AudioChunk(chunk.audioType, retval, chunk.audioTimestamp) : null;
  }

  /**
   * Afterwards processing returns null until initialize runs again.
   */
  public final void destroy() {
    engine.destroy();
  }

  public final byte[] getVoconConfig() {
    return voconConfig;
  }

  public final String getVersion() {
    return engine.getVersion();
  }

}
