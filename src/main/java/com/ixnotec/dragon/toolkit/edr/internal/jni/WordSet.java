/*
 * Base for native word sets, holding the handle and ownership flag that WordSetContact and
 * WordSetDefault assign directly, so both fields are protected. It has no public constructor or
 * finalize of its own. The subclasses create the native object and release it on finalization
 * through delete.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class WordSet
{
  protected boolean javaCMemOwn = false;
  protected long javaCPtr = 0;

  protected WordSet(){
}
  private EDRReturnCode destroy()

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_destroy(javaCPtr, this));
  }

  public static long getCPtr(WordSet obj)
  {
    return (obj == null) ? 0 : obj.javaCPtr;
  }

  public EDRReturnCode clear()

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_clear(javaCPtr, this));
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

  public EDRReturnCode getId(StringBuffer returnValue)

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_getId(javaCPtr, this, returnValue));
  }

  public EDRReturnCode getOptions(MutableInteger returnValue)

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_getOptions(javaCPtr, this, returnValue));
  }

  /**
   * Both word set builders call this right after construction with their id and options 0.
   */
  public EDRReturnCode init(String id, long options)

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSet_init(javaCPtr, this, id, options));
  }
}
