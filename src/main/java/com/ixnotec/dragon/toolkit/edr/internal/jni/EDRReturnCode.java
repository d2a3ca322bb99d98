package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * The status of a dictation engine call; the engine reports it as an int, 0 for OK.
 */
public enum EDRReturnCode {
  OK(0),
  ERROR(1),
  INVALID_ARGUMENT(2),
  INVALID_STATE(3),
  NOT_FOUND(4);

  private final int value;

  private EDRReturnCode(int value) {
    this.value = value;
  }

  public int enumToInt() {
    return value;
  }

  /**
   * A value that no code has maps to ERROR.
   */
  public static EDRReturnCode intToEnum(int value) {
    for (EDRReturnCode code : values()) {
      if (code.value == value) {
        return code;
      }
    }
    return ERROR;
  }
}
