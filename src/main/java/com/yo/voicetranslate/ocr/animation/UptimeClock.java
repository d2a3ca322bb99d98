package com.yo.voicetranslate.ocr.animation;

import android.os.SystemClock;

/**
 * Delegates to the {@link android.os.SystemClock}'s {@link
 * android.os.SystemClock#uptimeMillis()} API.
 */
public class UptimeClock extends Clock {
  @Override
  public long now() {
    // Uptime does not advance during deep sleep, so frame deltas exclude time the device was
    // asleep.
    return SystemClock.uptimeMillis();
  }
}
