/*
 * Mutable box for a single float, zero until setValue replaces it.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public class MutableFloat
{
  private float _value = 0;

  public float getValue()
  {
    return _value;
  }
  
  public void setValue(float val)
  {
    _value = val;
  }
}
