package ar.renrorel.dc.barvinok.swig;

/**
 * Opaque holder for the pointer returned by Relation.print_with_subs_to_string; the second
 * constructor argument is ignored and nothing is freed.
 */
public class SWIGTYPE_p_String {
  private long swigCPtr;

  protected SWIGTYPE_p_String(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_String() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_String obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
