/*
 * Wraps a constraint handle pointer and lets callers set a variable's coefficient or the constant
 * term through barvinok_interfaceJNI. EQ_Handle and GEQ_Handle extend it and pass it an upcast
 * pointer.
 */
package ar.renrorel.dc.barvinok.swig;

public class Constraint_Handle {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Constraint_Handle(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Constraint_Handle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is cleared before the native delete and the pointer is zeroed afterwards, so later
   * calls do nothing, such as finalize running after an explicit delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        barvinok_interfaceJNI.delete_Constraint_Handle(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void update_coef(Variable_ID v, int val) {
    barvinok_interfaceJNI.Constraint_Handle_update_coef(swigCPtr, this, Variable_ID.getCPtr(v), v, val);
  }

  /**
   * Sets the constant term on the handle this wrapper points to; for subclasses that is the upcast
   * pointer.
   */
  public void update_const(int val) {
    barvinok_interfaceJNI.Constraint_Handle_update_const(swigCPtr, this, val);
  }

  public Constraint_Handle() {
    this(barvinok_interfaceJNI.new_Constraint_Handle(), true);
  }

}
