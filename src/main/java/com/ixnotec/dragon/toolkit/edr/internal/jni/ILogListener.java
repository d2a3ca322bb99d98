package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Takes the dictation engine's log lines (edr.EDRRegisterLogCallback).
 */
public interface ILogListener {
  void onLog(String message);
}
