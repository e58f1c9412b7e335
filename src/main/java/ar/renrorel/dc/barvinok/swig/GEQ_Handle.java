/*
 * Wraps an inequality constraint handle. Like EQ_Handle, it keeps the raw pointer and hands the
 * SWIGGEQ_HandleUpcast result to Constraint_Handle for coefficient updates.
 */
package ar.renrorel.dc.barvinok.swig;

public class GEQ_Handle extends Constraint_Handle {
  private long swigCPtr;

  protected GEQ_Handle(long cPtr, boolean cMemoryOwn) {
    super(barvinok_interfaceJNI.SWIGGEQ_HandleUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GEQ_Handle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        barvinok_interfaceJNI.delete_GEQ_Handle(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The shared swigCMemOwn is already false by now, so this only zeroes the base pointer.
    super.delete();
  }

  /**
   * Acts on the raw pointer held by this class, not the upcast one held by Constraint_Handle.
   */
  public void negate() {
    barvinok_interfaceJNI.GEQ_Handle_negate(swigCPtr, this);
  }

  public GEQ_Handle() {
    this(barvinok_interfaceJNI.new_GEQ_Handle(), true);
  }

}
