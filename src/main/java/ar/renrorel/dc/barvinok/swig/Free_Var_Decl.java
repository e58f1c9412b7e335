/*
 * Wraps a free-variable declaration named by a Const_String. A null name is passed as pointer 0
 * through Const_String.getCPtr.
 */
package ar.renrorel.dc.barvinok.swig;

public class Free_Var_Decl {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Free_Var_Decl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Free_Var_Decl obj) {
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
        barvinok_interfaceJNI.delete_Free_Var_Decl(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * This constructor passes false, so delete and finalize never free the declaration; they only
   * zero the pointer.
   */
  public Free_Var_Decl(Const_String n) {
    this(barvinok_interfaceJNI.new_Free_Var_Decl(Const_String.getCPtr(n), n), false);
  }

}
