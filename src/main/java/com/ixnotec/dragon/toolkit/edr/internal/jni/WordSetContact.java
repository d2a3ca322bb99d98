/*
 * Contact word set: the constructor has edr create the native object, and addContact sends one
 * contact's display, given, family and other names plus a note. Handle adoption and deletion reuse
 * WordSet.delete, so replacing a handle first destroys the old one if it is owned.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class WordSetContact extends WordSet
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

  public WordSetContact(){

    edr.createWordSetContact(this);
}

  public EDRReturnCode addContact(String displayName, String givenName, String familyName, String otherName, String note)

  {
    return EDRReturnCode.intToEnum(edrJNI.WordSetContact_addContact(javaCPtr, this, displayName, givenName, familyName, otherName, note));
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
