/*
 * Wraps a relation created and owned through Relation(n_inp). Its set variables are named and
 * fetched by position, and formula nodes attached with add_and or add_exists receive the
 * constraints. The finished relation can be simplified, tested for satisfiability or printed.
 * Every method passes swigCPtr, so after delete those calls receive 0.
 */
package ar.renrorel.dc.barvinok.swig;

public class Relation {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Relation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Relation obj) {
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
        barvinok_interfaceJNI.delete_Relation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * n_inp is forwarded to the native constructor, and the wrapper owns the result.
   */
  public Relation(int n_inp) {
    this(barvinok_interfaceJNI.new_Relation(n_inp), true);
  }

  /**
   * nth picks the set variable to name; a null S is passed as pointer 0.
   */
  public void name_set_var(int nth, Const_String S) {
    barvinok_interfaceJNI.Relation_name_set_var(swigCPtr, this, nth, Const_String.getCPtr(S), S);
  }

  /**
   * Each call builds a fresh owned Variable_ID wrapper, so asking twice for the same position
   * yields two separate wrappers.
   */
  public Variable_ID set_var(int nth) {
    return new Variable_ID(barvinok_interfaceJNI.Relation_set_var(swigCPtr, this, nth), true);
  }

  public Variable_ID get_local(SWIGTYPE_p_Global_Var_ID g) {
    return new Variable_ID(barvinok_interfaceJNI.Relation_get_local__SWIG_0(swigCPtr, this, SWIGTYPE_p_Global_Var_ID.getCPtr(g)), true);
  }

  public Variable_ID get_local(Variable_ID v) {
    return new Variable_ID(barvinok_interfaceJNI.Relation_get_local__SWIG_1(swigCPtr, this, Variable_ID.getCPtr(v), v), true);
  }

  /**
   * The returned node is not owned by its wrapper and is null when the native call returns 0.
   * add_exists behaves the same way.
   */
  public F_And add_and() {
    long cPtr = barvinok_interfaceJNI.Relation_add_and(swigCPtr, this);
    return (cPtr == 0) ? null : new F_And(cPtr, false);
  }

  public F_Exists add_exists() {
    long cPtr = barvinok_interfaceJNI.Relation_add_exists(swigCPtr, this);
    return (cPtr == 0) ? null : new F_Exists(cPtr, false);
  }

  public void print() {
    barvinok_interfaceJNI.Relation_print(swigCPtr, this);
  }

  /**
   * The result is wrapped in a SWIGTYPE_p_String, which keeps only the pointer and ignores the
   * true flag.
   */
  public SWIGTYPE_p_String print_with_subs_to_string() {
    return new SWIGTYPE_p_String(barvinok_interfaceJNI.Relation_print_with_subs_to_string(swigCPtr, this), true);
  }

  /**
   * The three satisfiability checks return the native boolean directly and store nothing, so each
   * call evaluates the relation as it currently stands.
   */
  public boolean is_lower_bound_satisfiable() {
    return barvinok_interfaceJNI.Relation_is_lower_bound_satisfiable(swigCPtr, this);
  }

  public boolean is_upper_bound_satisfiable() {
    return barvinok_interfaceJNI.Relation_is_upper_bound_satisfiable(swigCPtr, this);
  }

  public boolean is_satisfiable() {
    return barvinok_interfaceJNI.Relation_is_satisfiable(swigCPtr, this);
  }

  public void simplify() {
    barvinok_interfaceJNI.Relation_simplify(swigCPtr, this);
  }

}
