/*
 * Static entry points that forward to edrJNI and turn its int results into EDRReturnCode values.
 * Each create method receives the wrapper that is being constructed, and the wrappers'
 * constructors drop the returned code.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class edr implements edrConstants {

  public static void EDRRegisterLogCallback(ILogListener lcb) {
    edrJNI.EDRRegisterLogCallback(lcb);
  }

  public static EDRReturnCode JNIEDRReturnCodeToString(EDRReturnCode retcode, StringBuffer text) {
    // The code goes to the native side as an int, and its text is written into the given
    // StringBuffer. A null retcode throws NullPointerException before any native call.
    return EDRReturnCode.intToEnum(edrJNI.JNIEDRReturnCodeToString(retcode.enumToInt(), text));
  }

  public static EDRReturnCode JNIPushShortAudio(DictationRecognizer recognizer, short[] audio) {
    // A null recognizer is sent as handle 0.
    return EDRReturnCode.intToEnum(edrJNI.JNIPushShortAudio(DictationRecognizer.getCPtr(recognizer), recognizer, audio));
  }

  public static EDRReturnCode createDictationRecognizer(DictationRecognizer instance) {
    return EDRReturnCode.intToEnum(edrJNI.createDictationRecognizer(instance));
  }

  public static EDRReturnCode createStringArray(StringArray str) {
    return EDRReturnCode.intToEnum(edrJNI.createStringArray(str));
  }

  public static EDRReturnCode createStringMap(StringMap m) {
    return EDRReturnCode.intToEnum(edrJNI.createStringMap(m));
  }

  public static EDRReturnCode createWordSetContact(WordSetContact wset) {
    return EDRReturnCode.intToEnum(edrJNI.createWordSetContact(wset));
  }

  public static EDRReturnCode createWordSetDefault(WordSetDefault wset) {
    return EDRReturnCode.intToEnum(edrJNI.createWordSetDefault(wset));
  }

}
