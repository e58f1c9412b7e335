/*
 * Wraps an existential node. declare introduces a variable named by a Const_String, and add_and
 * opens the conjunction that holds the constraints under this node.
 */
package ar.renrorel.dc.barvinok.swig;

public class F_Exists {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected F_Exists(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(F_Exists obj) {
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
        barvinok_interfaceJNI.delete_F_Exists(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The returned Variable_ID is marked as owned. add_and below instead returns a non-owning
   * wrapper, or null for a 0 pointer.
   */
  public Variable_ID declare(Const_String n) {
    return new Variable_ID(barvinok_interfaceJNI.F_Exists_declare(swigCPtr, this, Const_String.getCPtr(n), n), true);
  }

  public F_And add_and() {
    long cPtr = barvinok_interfaceJNI.F_Exists_add_and(swigCPtr, this);
    return (cPtr == 0) ? null : new F_And(cPtr, false);
  }

}
