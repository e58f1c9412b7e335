/*
 * Holds an opaque native evalue address so it can be passed across the native interface; nothing
 * here ever frees it.
 */
package ar.renrorel.dc.barvinok.swig;

public class SWIGTYPE_p_evalue {
  private long swigCPtr;

  protected SWIGTYPE_p_evalue(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_evalue() {
    swigCPtr = 0;
  }

  /**
   * A null wrapper becomes address 0.
   */
  protected static long getCPtr(SWIGTYPE_p_evalue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
