/*
 * Plain word set whose entries are single strings added by addItem. Creation goes through edr, and
 * setCPtr, delete and finalize all rely on WordSet.delete to release an owned native object first.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class WordSetDefault extends WordSet
{
  protected synchronized void setCPtr(long cPtr)
  {
    super.delete();
    if (cPtr != 0)
    {
      javaCPtr = cPtr;
      javaCMemOwn = true;
    }
  }

  protected synchronized void setCPtrNotOwn(long cPtr)
  {
    super.delete();
    if (cPtr != 0)
    {
      javaCPtr = cPtr;
      javaCMemOwn = false;
    }
  }

  public WordSetDefault(){

    edr.createWordSetDefault(this);
}

  public EDRReturnCode addItem(String item)

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSetDefault_addItem(javaCPtr, this, item));
  }

  public synchronized void delete()

  {
    super.delete();
  }

  protected void finalize()
  {
    delete();
  }
}
