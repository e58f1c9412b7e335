/*
 * Wraps a global variable declaration named by a Const_String. Its public constructor marks the
 * pointer as owned, so delete or finalize frees it once and then zeroes it.
 */
package ar.renrorel.dc.barvinok.swig;

public class Global_Var_Decl {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Global_Var_Decl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Global_Var_Decl obj) {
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
        barvinok_interfaceJNI.delete_Global_Var_Decl(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null base_name reaches barvinok_interfaceJNI as pointer 0 through Const_String.getCPtr.
   */
  public Global_Var_Decl(Const_String base_name) {
    this(barvinok_interfaceJNI.new_Global_Var_Decl(Const_String.getCPtr(base_name), base_name), true);
  }

}
