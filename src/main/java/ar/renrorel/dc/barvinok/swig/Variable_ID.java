/*
 * Wraps a native variable identifier. The wrapper frees the native object once, and only when it
 * owns it; the public constructor creates a new object and owns it.
 */
package ar.renrorel.dc.barvinok.swig;

public class Variable_ID {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Variable_ID(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Variable_ID obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A wrapper with address 0 or without ownership never frees anything. The pointer is zeroed, so
   * calling this again is harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      barvinok_interfaceJNI.delete_Variable_ID(swigCPtr);
    }
    swigCPtr = 0;
  }

  public Variable_ID() {
    this(barvinok_interfaceJNI.new_Variable_ID(), true);
  }

}
