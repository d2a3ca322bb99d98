/*
 * Java handle to a native dictation recognizer: every operation passes the stored native handle
 * and this object to edrJNI and maps the returned int to an EDRReturnCode. The handle and an
 * ownership flag are shared by all methods. setCPtr and setCPtrNotOwn first release whatever is
 * held, then adopt a new non-zero handle, and delete destroys the native object only when it is
 * owned. After delete the handle is zero, and later calls pass zero.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class DictationRecognizer
{
  /**
   * True when delete must destroy the native object; it is cleared once destroy has run, so delete
   * does not destroy the same handle twice.
   */
  protected boolean javaCMemOwn = false;
  private long javaCPtr = 0;

  protected synchronized void setCPtr(long cPtr)
  {
    delete();
    // A zero handle leaves the object empty after the release above, rather than storing zero as
    // owned.
    if (cPtr != 0)
    {
      javaCPtr = cPtr;
      javaCMemOwn = true;
    }
  }

  protected synchronized void setCPtrNotOwn(long cPtr)
  {
    delete();
    if (cPtr != 0)
    {
      javaCPtr = cPtr;
      javaCMemOwn = false;
    }
  }

  /**
   * Asks edr to create the native recognizer for this object and ignores the returned code. Within
   * this class the handle only changes through setCPtr, setCPtrNotOwn or the protected
   * constructor.
   */
  public DictationRecognizer(){

    edr.createDictationRecognizer(this);
}
  protected DictationRecognizer(long cPtr, boolean cMemOwn)
  {
    javaCMemOwn = cMemOwn;
    javaCPtr = cPtr;
  }

  private EDRReturnCode destroy()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_destroy(javaCPtr, this));
  }

  protected static long getCPtr(DictationRecognizer obj)
  {
    // A null recognizer maps to handle 0.
    return (obj == null) ? 0 : obj.javaCPtr;
  }

  public EDRReturnCode buildWordSets(StringArray availableWordSets)

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_buildWordSets(javaCPtr, this, StringArray.getCPtr(availableWordSets), availableWordSets));
  }

  public EDRReturnCode cancelRecognition()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_cancelRecognition(javaCPtr, this));
  }

  public synchronized void delete()

  {
    if (javaCPtr != 0)
    {
      if (javaCMemOwn)
      {
        destroy();
        javaCMemOwn = false;
      }
      javaCPtr = 0;
    }
  }

  protected void finalize()
  {
    delete();
  }

  public EDRReturnCode finish()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_finish(javaCPtr, this));
  }

  public EDRReturnCode getRegisteredWordSets(StringArray availableWordSets)

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_getRegisteredWordSets(javaCPtr, this, StringArray.getCPtr(availableWordSets), availableWordSets));
  }

  public EDRReturnCode init(StringMap recognitionSettings)

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_init(javaCPtr, this, StringMap.getCPtr(recognitionSettings), recognitionSettings));
  }

  public EDRReturnCode pushAudio(byte[] audio)

  {
    // Takes raw bytes; short sample arrays go through edr.JNIPushShortAudio instead.
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_pushAudio(javaCPtr, this, audio));
  }

  public EDRReturnCode registerWordSet(WordSet wset)

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_registerWordSet(javaCPtr, this, WordSet.getCPtr(wset), wset));
  }

  public EDRReturnCode resetSpeakerProfile()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_resetSpeakerProfile(javaCPtr, this));
  }

  public EDRReturnCode sleep()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_sleep(javaCPtr, this));
  }

  public EDRReturnCode startRecognition(IDictationRecognizerListener listener)
  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_startRecognition__JNI_0(javaCPtr, this, listener));
  }

  public EDRReturnCode startRecognition(StringMap recognitionSettings, IDictationRecognizerListener listener)
  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_startRecognition__JNI_1(javaCPtr, this, StringMap.getCPtr(recognitionSettings), recognitionSettings, listener));
  }

  public EDRReturnCode stopRecognition()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_stopRecognition(javaCPtr, this));
  }

  public EDRReturnCode unbuildWordSets()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_unbuildWordSets(javaCPtr, this));
  }

  public EDRReturnCode unregisterWordSet(String wsetId)

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_unregisterWordSet(javaCPtr, this, wsetId));
  }

  public EDRReturnCode wake()

  {
    return EDRReturnCode.intToEnum(edrJNI.DictationRecognizer_wake(javaCPtr, this));
  }
}
