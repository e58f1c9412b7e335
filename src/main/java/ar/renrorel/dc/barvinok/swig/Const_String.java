/*
 * Wraps a long pointer value for a Const_String that is created through barvinok_interfaceJNI, and
 * both public constructors mark it as owned. Because delete zeroes the pointer, it frees the value
 * at most once, and finalize calls delete as a fallback.
 */
package ar.renrorel.dc.barvinok.swig;

public class Const_String {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Const_String(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Const_String obj) {
    // A null wrapper maps to 0, so callers can pass an absent string.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        barvinok_interfaceJNI.delete_Const_String(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Const_String() {
    this(barvinok_interfaceJNI.new_Const_String__SWIG_0(), true);
  }

  public Const_String(String t) {
    this(barvinok_interfaceJNI.new_Const_String__SWIG_1(t), true);
  }

}
