/*
 * Wraps a native string-to-string map, which DictationRecognizer.init and startRecognition take as
 * settings. Ownership follows the same rules as StringArray: a new handle is adopted only after
 * the old one is released, and delete destroys only an owned map. getValueForKey writes the value
 * into the caller's StringBuffer and returns just a status code.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class StringMap
{
  protected boolean javaCMemOwn = false;
  private long javaCPtr = 0;

  protected synchronized void setCPtr(long cPtr)
  {
    delete();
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

  public StringMap(){

    edr.createStringMap(this);
}
  protected StringMap(long cPtr, boolean cMemOwn)
  {
    javaCMemOwn = cMemOwn;
    javaCPtr = cPtr;
  }

  private EDRReturnCode destroy()

  {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_destroy(javaCPtr, this));
  }

  protected static long getCPtr(StringMap obj)
  {
    return (obj == null) ? 0 : obj.javaCPtr;
  }

  /**
   * Repeat calls, including the one from finalize, do nothing once the handle is zero.
   */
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

  public EDRReturnCode getValueForKey(String key, StringBuffer value)

  {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_getValueForKey(javaCPtr, this, key, value));
  }

  public EDRReturnCode removeKeyValue(String key)

  {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_removeKeyValue(javaCPtr, this, key));
  }

  public EDRReturnCode setValueForKey(String key, String value)

  {
    return EDRReturnCode.intToEnum(edrJNI.StringMap_setValueForKey(javaCPtr, this, key, value));
  }
}
