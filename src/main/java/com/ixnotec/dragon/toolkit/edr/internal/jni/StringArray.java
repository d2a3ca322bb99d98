/*
 * Wraps a native string array with the same handle-and-ownership scheme as DictationRecognizer.
 * setCPtr or setCPtrNotOwn release the current handle before adopting a non-zero one, and delete
 * destroys only an owned array and then zeroes the handle. Results come back through arguments:
 * getSize fills a MutableInteger and getStringAtIndex a StringBuffer. The return value is only the
 * status code.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class StringArray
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

  public StringArray(){

    // The creation code returned by edr is discarded.
    edr.createStringArray(this);
}
  protected StringArray(long cPtr, boolean cMemOwn)
  {
    javaCMemOwn = cMemOwn;
    javaCPtr = cPtr;
  }

  private EDRReturnCode destroy()

  {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_destroy(javaCPtr, this));
  }

  /**
   * Lets DictationRecognizer pass a null array as handle 0.
   */
  protected static long getCPtr(StringArray obj)
  {
    return (obj == null) ? 0 : obj.javaCPtr;
  }

  public EDRReturnCode clear()

  {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_clear(javaCPtr, this));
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

  public EDRReturnCode getSize(MutableInteger size)

  {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_getSize(javaCPtr, this, size));
  }

  public EDRReturnCode getStringAtIndex(int index, StringBuffer returnValue)

  {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_getStringAtIndex(javaCPtr, this, index, returnValue));
  }

  public EDRReturnCode push(String value)

  {
    return EDRReturnCode.intToEnum(edrJNI.StringArray_push(javaCPtr, this, value));
  }
}
