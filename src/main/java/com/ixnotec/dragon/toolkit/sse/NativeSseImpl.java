/*
 * Wraps a native SSE engine behind NativeSse. A static initializer loads one of two native
 * libraries and picks the NEON build only on ARMv7 with NEON support. Each instance owns one
 * native handle, and calls must go in order: create(), then initialize(), then the process calls,
 * then destroy(). While the handle is zero, the handle-based methods return false or null, or do
 * nothing.
 */
package com.ixnotec.dragon.toolkit.sse;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.util.Arrays;

/**
 * Utility class slightly simplifying usage of native SSE implementation. Not
 * for general consumption.
 */
class NativeSseImpl implements NativeSse {
  /**
   * Starts true and turns false only when loading the library throws UnsatisfiedLinkError;
   * SseAudioProcessor copies it into nativeAvailable.
   */
  static boolean ready = true;

  static {
    boolean armV7 = NativeUtils.isArmV7();
    boolean neonSupported = NativeUtils.isNeonSupported();
    boolean x86 = NativeUtils.isX86();
    new StringBuilder("armV7:").append(armV7).append(", neonSupported:").append(neonSupported).append(", x86:").append(x86);
    try {
      if (armV7 && neonSupported) {
        System.loadLibrary("dmt_sse_neon");
      } else {
        System.loadLibrary("dmt_sse");
      }
    } catch (UnsatisfiedLinkError e) {
      // The error is caught, so the class still loads, and callers are expected to check ready
      // before relying on the native methods.
      ready = false;
      Logger.error(NativeSseImpl.class, "Failed to load native library.", e);
    }
  }

  /**
   * Zero means no engine exists; any other value is what sseCreate returned, and it is passed as
   * ptr to every native call.
   */
  private long nativeHandle;
  /**
   * Cached by initialize so that getFrameShift can still answer after destroy has reset the
   * handle.
   */
  private int frameShift;

  public NativeSseImpl() {
  }

  @Override
  public final boolean create() {
    // Destroying the old handle first means a repeated create() does not abandon the previous
    // native engine.
    if (nativeHandle != 0) {
      // clean up previous to have a new one
      sseDestroy(nativeHandle);
    }
    nativeHandle = sseCreate();
    return nativeHandle != 0;
  }

  @Override
  public final boolean initialize(int sampleRate, int channelNum, int frameShift, boolean enableEchoCancel, boolean enableNoiseCancel, boolean enableMultiMic, boolean enableSelfBeamingCancel, boolean enablePlayback, byte[] tuningBuffer) {
    boolean retval = false;
    if (nativeHandle != 0) {
      int sseRet = sseInitialize(nativeHandle, sampleRate, channelNum, frameShift, enableEchoCancel, enableNoiseCancel, enableMultiMic, enableSelfBeamingCancel, enablePlayback,
          tuningBuffer);
      // Read back from the engine rather than copied from the argument, and read even when sseRet
      // is nonzero, so the stored value is whatever the engine reports.
      this.frameShift = sseGetFrameShift(nativeHandle);

      // The native functions report success as 0; any other code makes this return false.
      if (sseRet == 0) {
        retval = true;
      }
    }
    return retval;
  }

  @Override
  public final short[] process(short[] mic, short[] ref) {
    int _frameShift = frameShift;
    if (nativeHandle != 0) {
      // The output has one sample per input sample, and whether ref is null picks the native
      // variant.
      short[] output = new short[mic.length];
      if ((ref != null ? sseProcessWithRef(nativeHandle, mic, ref, output) : sseProcessWithoutRef(nativeHandle, mic, output)) == 0) {
        return output;
      }
    }
    return null;
  }

  @Override
  public final short[] processPic(short[][] multiMic) {
    new StringBuilder("[LXU] mic1 length: ").append(multiMic[0].length);
    int _frameShift = frameShift;
    if (nativeHandle != 0) {
      // The output length is taken from the first channel only.
      short[] output = new short[multiMic[0].length];
      if (sseProcessPic(nativeHandle, multiMic, output) == 0) {
        return output;
      }
    }
    return null;
  }

  @Override
  public final void destroy() {
    if (nativeHandle != 0) {
      sseDestroy(nativeHandle);
      // reset the native handle
      nativeHandle = 0;
    }
  }

  @Override
  public final byte[] getVoconConfiguration() {
    if (nativeHandle != 0) {
      // The size is queried before the buffer is filled; a size of 0 or less gives null.
      int cfgSize = sseGetVoconConfigurationSize(nativeHandle);
      if (cfgSize > 0) {
        byte[] retval = new byte[cfgSize];
        Arrays.fill(retval, (byte) 0);
        if (sseGetVoconConfiguration(nativeHandle, retval) == 0) {
          return retval;
        }
      }
    }
    return null;
  }

  private static native long sseCreate();

  private static native int sseInitialize(long ptr, int sampleRate, int channelNum, int frameShift, boolean enableAEC, boolean enableNS, boolean enableBF, boolean enableSBC, boolean enableAlertDrop,
      byte[] tuningBuffer);

  private static native int sseProcessWithRef(long ptr, short[] input, short[] inputRef, short[] output);

  private static native int sseProcessWithoutRef(long ptr, short[] input, short[] output);

  private static native int sseProcessPic(long ptr, short[][] input, short[] output);

  private static native void sseDestroy(long ptr);

  private static native String sseGetVersion();

  private static native int sseGetVoconConfigurationSize(long ptr);

  private static native int sseGetVoconConfiguration(long ptr, byte[] retval);

  @Override
  public final String getVersion() {
    return sseGetVersion();
  }

  private static native int sseGetFrameShift(long ptr);

  @Override
  public final int getFrameShift() {
    // After destroy this falls back to the value cached by the last initialize; otherwise the
    // engine is asked directly.
    if (nativeHandle == 0) {
      return frameShift;
    }
    return sseGetFrameShift(nativeHandle);
  }
}
