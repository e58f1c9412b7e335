/*
 * Wraps a conjunction node of a formula under construction. Methods that add constraints return
 * new handle wrappers marked as owned, so deleting those handles frees them. Methods that add
 * nested formula nodes return wrappers that do not own their pointer, or null when
 * barvinok_interfaceJNI returns 0. Deleting such a wrapper therefore only clears its pointer.
 * Constraints are built by taking a handle from this node and then setting coefficients and
 * constants on it.
 */
package ar.renrorel.dc.barvinok.swig;

public class F_And {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected F_And(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(F_And obj) {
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
        barvinok_interfaceJNI.delete_F_And(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * const_always is forwarded unchanged. The overload without it calls a separate native entry
   * instead of supplying a default value here.
   */
  public GEQ_Handle add_GEQ(int const_always) {
    return new GEQ_Handle(barvinok_interfaceJNI.F_And_add_GEQ__SWIG_0(swigCPtr, this, const_always), true);
  }

  public GEQ_Handle add_GEQ() {
    return new GEQ_Handle(barvinok_interfaceJNI.F_And_add_GEQ__SWIG_1(swigCPtr, this), true);
  }

  public EQ_Handle add_EQ(int const_always) {
    return new EQ_Handle(barvinok_interfaceJNI.F_And_add_EQ__SWIG_0(swigCPtr, this, const_always), true);
  }

  public EQ_Handle add_EQ() {
    return new EQ_Handle(barvinok_interfaceJNI.F_And_add_EQ__SWIG_1(swigCPtr, this), true);
  }

  /**
   * m is forwarded together with the new stride constraint, and the returned wrapper is marked as
   * owned, the same as the GEQ and EQ handles.
   */
  public Stride_Handle add_stride(int m, int const_always) {
    return new Stride_Handle(barvinok_interfaceJNI.F_And_add_stride__SWIG_0(swigCPtr, this, m, const_always), true);
  }

  public Stride_Handle add_stride(int m) {
    return new Stride_Handle(barvinok_interfaceJNI.F_And_add_stride__SWIG_1(swigCPtr, this, m), true);
  }

  public F_Exists add_exists() {
    long cPtr = barvinok_interfaceJNI.F_And_add_exists(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Exists(cPtr, false);
  }

  /**
   * Like every formula-returning method here, a 0 pointer becomes null, so check the result before
   * chaining further calls on it.
   */
  public F_And and_with() {
    long cPtr = barvinok_interfaceJNI.F_And_and_with(swigCPtr, this);
    return (cPtr == 0) ? null : new F_And(cPtr, false);
  }

  public F_And add_and() {
    long cPtr = barvinok_interfaceJNI.F_And_add_and(swigCPtr, this);
    return (cPtr == 0) ? null : new F_And(cPtr, false);
  }

  public F_Or add_or() {
    long cPtr = barvinok_interfaceJNI.F_And_add_or(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Or(cPtr, false);
  }

  public F_Not add_not() {
    long cPtr = barvinok_interfaceJNI.F_And_add_not(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Not(cPtr, false);
  }

}
