/*
 * Wraps a native stride handle as a constraint handle. The parent gets the address converted to
 * its base type, and this class keeps its own address so it can free the object.
 */
package ar.renrorel.dc.barvinok.swig;

public class Stride_Handle extends Constraint_Handle {
  private long swigCPtr;

  protected Stride_Handle(long cPtr, boolean cMemoryOwn) {
    super(barvinok_interfaceJNI.SWIGStride_HandleUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Stride_Handle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The pointer is zeroed, so repeat calls free nothing. This covers the finalizer running after
   * an explicit delete. The parent's release always runs last.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      barvinok_interfaceJNI.delete_Stride_Handle(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public Stride_Handle() {
    this(barvinok_interfaceJNI.new_Stride_Handle(), true);
  }

}
