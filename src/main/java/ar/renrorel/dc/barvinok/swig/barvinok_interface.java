/*
 * Exposes the native counting and evaluation functions as static Java methods. Each wrapper
 * argument becomes its raw address through getCPtr, and a null argument becomes 0. Each returned
 * address is wrapped, and 0 comes back as null. The evalue and piecewise-list wrappers made here
 * do not own their memory, and their classes have no release step. Native evalues therefore live
 * until evalue_free is called. Relation and F_And arguments are passed both as an address and as
 * the object itself.
 */
package ar.renrorel.dc.barvinok.swig;

public class barvinok_interface {
  /**
   * This overload takes an output file name. The name array goes to native code unchanged.
   */
  public static void iprint_evalue(java.lang.String output_file, SWIGTYPE_p_evalue e, java.lang.String[] pname) {
    barvinok_interfaceJNI.iprint_evalue__SWIG_0(output_file, SWIGTYPE_p_evalue.getCPtr(e), pname);
  }

  /**
   * A native result of 0 gives null, so callers must check for null before using the result.
   */
  public static SWIGTYPE_p_evalue ievalue_zero() {
    long cPtr = barvinok_interfaceJNI.ievalue_zero();
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  /**
   * Works on res in place. Nothing is returned, so any change is visible only through res.
   */
  public static void ievalue_add_constant(SWIGTYPE_p_evalue res, int x) {
    barvinok_interfaceJNI.ievalue_add_constant(SWIGTYPE_p_evalue.getCPtr(res), x);
  }

  /**
   * Both addresses are passed in the order given. A null wrapper arrives as address 0.
   */
  public static void ieadd(SWIGTYPE_p_evalue e1, SWIGTYPE_p_evalue res) {
    barvinok_interfaceJNI.ieadd(SWIGTYPE_p_evalue.getCPtr(e1), SWIGTYPE_p_evalue.getCPtr(res));
  }

  public static SWIGTYPE_p_evalue ievalue(java.lang.String desc) {
    long cPtr = barvinok_interfaceJNI.ievalue(desc);
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  /**
   * The two counts are Java longs and are passed through without any range check.
   */
  public static SWIGTYPE_p_evalue ievalue_from_string(java.lang.String str, long nvars, long nparam) {
    long cPtr = barvinok_interfaceJNI.ievalue_from_string(str, nvars, nparam);
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  /**
   * This overload has no file argument and uses the second native entry point.
   */
  public static void iprint_evalue(SWIGTYPE_p_evalue e, java.lang.String[] pname) {
    barvinok_interfaceJNI.iprint_evalue__SWIG_1(SWIGTYPE_p_evalue.getCPtr(e), pname);
  }

  /**
   * This is the only release path shown for evalues. The wrapper keeps its stored address
   * afterwards, so it must not be passed to any call again.
   */
  public static void evalue_free(SWIGTYPE_p_evalue e) {
    barvinok_interfaceJNI.evalue_free(SWIGTYPE_p_evalue.getCPtr(e));
  }

  public static SWIGTYPE_p_evalue esum(SWIGTYPE_p_evalue e, int nparm) {
    long cPtr = barvinok_interfaceJNI.esum(SWIGTYPE_p_evalue.getCPtr(e), nparm);
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  /**
   * Returns a raw int, not a boolean.
   */
  public static int ivalue_notzero(SWIGTYPE_p_evalue e) {
    return barvinok_interfaceJNI.ivalue_notzero(SWIGTYPE_p_evalue.getCPtr(e));
  }

  public static void iemul(SWIGTYPE_p_evalue e1, SWIGTYPE_p_evalue res) {
    barvinok_interfaceJNI.iemul(SWIGTYPE_p_evalue.getCPtr(e1), SWIGTYPE_p_evalue.getCPtr(res));
  }

  public static SWIGTYPE_p_evalue ievalue_dup(SWIGTYPE_p_evalue e) {
    long cPtr = barvinok_interfaceJNI.ievalue_dup(SWIGTYPE_p_evalue.getCPtr(e));
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  public static SWIGTYPE_p_evalue ievalue_var(int pos) {
    long cPtr = barvinok_interfaceJNI.ievalue_var(pos);
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  public static void ievalue_mul(SWIGTYPE_p_evalue res, int n) {
    barvinok_interfaceJNI.ievalue_mul(SWIGTYPE_p_evalue.getCPtr(res), n);
  }

  /**
   * The count goes to native code separately from the array. Nothing here checks it against
   * values.length.
   */
  public static double ievalue_evaluate(SWIGTYPE_p_evalue EP, int[] values, int nparams) {
    return barvinok_interfaceJNI.ievalue_evaluate(SWIGTYPE_p_evalue.getCPtr(EP), values, nparams);
  }

  /**
   * This maximize works on an existing list and returns nothing. The other overload builds a new
   * list from an evalue.
   */
  public static void maximize(SWIGTYPE_p_piecewise_lst pwl) {
    barvinok_interfaceJNI.maximize__SWIG_0(SWIGTYPE_p_piecewise_lst.getCPtr(pwl));
  }

  /**
   * This is the first of three combine overloads. Each one maps to its own numbered native entry
   * point.
   */
  public static void combine(SWIGTYPE_p_piecewise_lst pwl, SWIGTYPE_p_piecewise_lst res) {
    barvinok_interfaceJNI.combine__SWIG_0(SWIGTYPE_p_piecewise_lst.getCPtr(pwl), SWIGTYPE_p_piecewise_lst.getCPtr(res));
  }

  public static double evaluate(SWIGTYPE_p_piecewise_lst pwl, int[] values, int nparams) {
    return barvinok_interfaceJNI.evaluate(SWIGTYPE_p_piecewise_lst.getCPtr(pwl), values, nparams);
  }

  public static void print(java.lang.String fileName, SWIGTYPE_p_piecewise_lst pwl) {
    barvinok_interfaceJNI.print(fileName, SWIGTYPE_p_piecewise_lst.getCPtr(pwl));
  }

  /**
   * The name count vn is passed separately from the vnames array.
   */
  public static SWIGTYPE_p_piecewise_lst fromEvalue(SWIGTYPE_p_evalue e, java.lang.String[] vnames, int vn) {
    long cPtr = barvinok_interfaceJNI.fromEvalue(SWIGTYPE_p_evalue.getCPtr(e), vnames, vn);
    return (cPtr == 0) ? null : new SWIGTYPE_p_piecewise_lst(cPtr, false);
  }

  public static void combine(SWIGTYPE_p_evalue e, SWIGTYPE_p_piecewise_lst res) {
    barvinok_interfaceJNI.combine__SWIG_1(SWIGTYPE_p_evalue.getCPtr(e), SWIGTYPE_p_piecewise_lst.getCPtr(res));
  }

  public static void omega_close_relation(Relation r) {
    // The Relation object is passed with its address, which keeps it reachable during the native
    // call.
    barvinok_interfaceJNI.omega_close_relation(Relation.getCPtr(r), r);
  }

  public static Variable_ID omega_relation_set_local(Relation r, Free_Var_Decl d) {
    // This result is wrapped as owned and without a null check. A native 0 therefore gives a
    // Variable_ID whose delete does nothing.
    return new Variable_ID(barvinok_interfaceJNI.omega_relation_set_local(Relation.getCPtr(r), r, Free_Var_Decl.getCPtr(d), d), true);
  }

  /**
   * The domain relation and the root formula each go as an address plus the object.
   */
  public static SWIGTYPE_p_evalue summate(SWIGTYPE_p_evalue EP, java.lang.String[] vnames, int vn, Relation domain, int[] values, F_And root) {
    long cPtr = barvinok_interfaceJNI.summate(SWIGTYPE_p_evalue.getCPtr(EP), vnames, vn, Relation.getCPtr(domain), domain, values, F_And.getCPtr(root), root);
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  public static SWIGTYPE_p_evalue count_relation(Relation problem) {
    long cPtr = barvinok_interfaceJNI.count_relation(Relation.getCPtr(problem), problem);
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

  /**
   * Unlike the list-only maximize, this overload returns a new list, or null when the native
   * result is 0.
   */
  public static SWIGTYPE_p_piecewise_lst maximize(SWIGTYPE_p_evalue EP, java.lang.String[] vnames, int vn, Relation domain, int[] values, F_And root) {
    long cPtr = barvinok_interfaceJNI.maximize__SWIG_1(SWIGTYPE_p_evalue.getCPtr(EP), vnames, vn, Relation.getCPtr(domain), domain, values, F_And.getCPtr(root), root);
    return (cPtr == 0) ? null : new SWIGTYPE_p_piecewise_lst(cPtr, false);
  }

  /**
   * The third combine overload. It also takes the domain and root formula, each passed as an
   * address plus the object.
   */
  public static void combine(SWIGTYPE_p_piecewise_lst pwl, SWIGTYPE_p_evalue EP, java.lang.String[] vnames, int vn, Relation r, int[] values, F_And root) {
    barvinok_interfaceJNI.combine__SWIG_2(SWIGTYPE_p_piecewise_lst.getCPtr(pwl), SWIGTYPE_p_evalue.getCPtr(EP), vnames, vn, Relation.getCPtr(r), r, values, F_And.getCPtr(root), root);
  }

  /**
   * Turns a piecewise list into an evalue that the wrapper does not own.
   */
  public static SWIGTYPE_p_evalue bound(SWIGTYPE_p_piecewise_lst l) {
    long cPtr = barvinok_interfaceJNI.bound(SWIGTYPE_p_piecewise_lst.getCPtr(l));
    return (cPtr == 0) ? null : new SWIGTYPE_p_evalue(cPtr, false);
  }

}
