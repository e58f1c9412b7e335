/*
 * Wraps an equality constraint handle. The base class receives the pointer converted by
 * SWIGEQ_HandleUpcast, and this class keeps the raw one for its own delete.
 */
package ar.renrorel.dc.barvinok.swig;

public class EQ_Handle extends Constraint_Handle {
  private long swigCPtr;

  protected EQ_Handle(long cPtr, boolean cMemoryOwn) {
    super(barvinok_interfaceJNI.SWIGEQ_HandleUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EQ_Handle obj) {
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
        barvinok_interfaceJNI.delete_EQ_Handle(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Once this pointer has been handled, the shared swigCMemOwn is false, so super.delete only
    // zeroes the base pointer rather than freeing it a second time.
    super.delete();
  }

  public EQ_Handle() {
    this(barvinok_interfaceJNI.new_EQ_Handle(), true);
  }

}
