/*
 * Mutable int box, zero until set; StringArray.getSize and WordSet.getOptions take one.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class MutableInteger
{
  private int _value = 0;

  public int getValue()
  {
    return _value;
  }
  
  public void setValue(int val)
  {
    _value = val;
  }
}
