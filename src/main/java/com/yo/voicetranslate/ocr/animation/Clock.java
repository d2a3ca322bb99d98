package com.yo.voicetranslate.ocr.animation;

/**
 * Abstraction of the {@link android.os.SystemClock}'s uptime/elapsed time APIs.
 */
public abstract class Clock {
  /**
   * Milliseconds on a monotonic scale; AnimationScheduler reads time only through this, so any
   * time source can be passed in.
   */
  public abstract long now();
}
