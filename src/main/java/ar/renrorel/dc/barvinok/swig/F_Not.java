/*
 * Wraps a negation node. It offers the same formula-nesting methods as F_And and F_Or but none
 * that add constraints directly. Each method returns a wrapper built with ownership false, or null
 * when barvinok_interfaceJNI returns 0. Deleting a returned wrapper therefore only clears its
 * pointer, and constraints go onto a nested F_And.
 */
package ar.renrorel.dc.barvinok.swig;

public class F_Not {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected F_Not(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(F_Not obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees the node only when this wrapper owns it. Wrappers handed out by Relation or other
   * formula nodes are built with false and never free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        barvinok_interfaceJNI.delete_F_Not(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public F_Exists add_exists() {
    long cPtr = barvinok_interfaceJNI.F_Not_add_exists(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Exists(cPtr, false);
  }

  public F_And and_with() {
    long cPtr = barvinok_interfaceJNI.F_Not_and_with(swigCPtr, this);
    return (cPtr == 0) ? null : new F_And(cPtr, false);
  }

  public F_And add_and() {
    long cPtr = barvinok_interfaceJNI.F_Not_add_and(swigCPtr, this);
    return (cPtr == 0) ? null : new F_And(cPtr, false);
  }

  public F_Or add_or() {
    long cPtr = barvinok_interfaceJNI.F_Not_add_or(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Or(cPtr, false);
  }

  public F_Not add_not() {
    long cPtr = barvinok_interfaceJNI.F_Not_add_not(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Not(cPtr, false);
  }

}
