/*
 * Declares the native entry points behind the wrappers in this package. Because the class is
 * package-private, only code in this package can call them. Each native object travels as a long
 * address. Where a wrapper object is involved, the object is passed next to its address, which
 * keeps it reachable so its finalizer cannot free the memory during the call. Overloaded native
 * functions get numbered entry points so that each Java overload maps to a distinct symbol.
 * Constructors return new addresses, and delete entries free them.
 */
package ar.renrorel.dc.barvinok.swig;

class barvinok_interfaceJNI {
  /**
   * Two constructors, one with no argument and one taking a Java string.
   */
  public final static native long new_Const_String__SWIG_0();
  public final static native long new_Const_String__SWIG_1(String jarg1);
  public final static native void delete_Const_String(long jarg1);
  public final static native long new_Variable_ID();
  public final static native void delete_Variable_ID(long jarg1);
  /**
   * Each declaration constructor takes an address plus a Const_String object, so the string
   * wrapper stays reachable during the call.
   */
  public final static native long new_Global_Var_Decl(long jarg1, Const_String jarg2);
  public final static native void delete_Global_Var_Decl(long jarg1);
  public final static native long new_Free_Var_Decl(long jarg1, Const_String jarg2);
  public final static native void delete_Free_Var_Decl(long jarg1);
  /**
   * Formula builders return the address of the new child formula or declaration, which the caller
   * wraps.
   */
  public final static native long F_Exists_declare(long jarg1, F_Exists jarg1_, long jarg2, Const_String jarg3);
  public final static native long F_Exists_add_and(long jarg1, F_Exists jarg1_);
  public final static native void delete_F_Exists(long jarg1);
  /**
   * Each add_GEQ, add_EQ and add_stride operation has two entry points. The first takes one more
   * int than the second.
   */
  public final static native long F_And_add_GEQ__SWIG_0(long jarg1, F_And jarg1_, int jarg2);
  public final static native long F_And_add_GEQ__SWIG_1(long jarg1, F_And jarg1_);
  public final static native long F_And_add_EQ__SWIG_0(long jarg1, F_And jarg1_, int jarg2);
  public final static native long F_And_add_EQ__SWIG_1(long jarg1, F_And jarg1_);
  public final static native long F_And_add_stride__SWIG_0(long jarg1, F_And jarg1_, int jarg2, int jarg3);
  public final static native long F_And_add_stride__SWIG_1(long jarg1, F_And jarg1_, int jarg2);
  public final static native long F_And_add_exists(long jarg1, F_And jarg1_);
  public final static native long F_And_and_with(long jarg1, F_And jarg1_);
  public final static native long F_And_add_and(long jarg1, F_And jarg1_);
  public final static native long F_And_add_or(long jarg1, F_And jarg1_);
  public final static native long F_And_add_not(long jarg1, F_And jarg1_);
  public final static native void delete_F_And(long jarg1);
  /**
   * F_Or and F_Not have the same builder set as F_And apart from the constraint adders.
   */
  public final static native long F_Or_add_exists(long jarg1, F_Or jarg1_);
  public final static native long F_Or_and_with(long jarg1, F_Or jarg1_);
  public final static native long F_Or_add_and(long jarg1, F_Or jarg1_);
  public final static native long F_Or_add_or(long jarg1, F_Or jarg1_);
  public final static native long F_Or_add_not(long jarg1, F_Or jarg1_);
  public final static native void delete_F_Or(long jarg1);
  public final static native long F_Not_add_exists(long jarg1, F_Not jarg1_);
  public final static native long F_Not_and_with(long jarg1, F_Not jarg1_);
  public final static native long F_Not_add_and(long jarg1, F_Not jarg1_);
  public final static native long F_Not_add_or(long jarg1, F_Not jarg1_);
  public final static native long F_Not_add_not(long jarg1, F_Not jarg1_);
  public final static native void delete_F_Not(long jarg1);
  /**
   * Takes the variable's address together with its Variable_ID object, plus an int.
   */
  public final static native void Constraint_Handle_update_coef(long jarg1, Constraint_Handle jarg1_, long jarg2, Variable_ID jarg2_, int jarg3);
  public final static native void Constraint_Handle_update_const(long jarg1, Constraint_Handle jarg1_, int jarg2);
  public final static native long new_Constraint_Handle();
  public final static native void delete_Constraint_Handle(long jarg1);
  public final static native void GEQ_Handle_negate(long jarg1, GEQ_Handle jarg1_);
  public final static native long new_GEQ_Handle();
  public final static native void delete_GEQ_Handle(long jarg1);
  public final static native long new_EQ_Handle();
  public final static native void delete_EQ_Handle(long jarg1);
  public final static native long new_Stride_Handle();
  public final static native void delete_Stride_Handle(long jarg1);
  /**
   * Creates a relation from a single int argument.
   */
  public final static native long new_Relation(int jarg1);
  public final static native void delete_Relation(long jarg1);
  /**
   * Takes an int, a name address and the Const_String object.
   */
  public final static native void Relation_name_set_var(long jarg1, Relation jarg1_, int jarg2, long jarg3, Const_String jarg4);
  public final static native long Relation_set_var(long jarg1, Relation jarg1_, int jarg2);
  public final static native long Relation_get_local__SWIG_0(long jarg1, Relation jarg1_, long jarg2);
  public final static native long Relation_get_local__SWIG_1(long jarg1, Relation jarg1_, long jarg2, Variable_ID jarg3);
  public final static native long Relation_add_and(long jarg1, Relation jarg1_);
  public final static native long Relation_add_exists(long jarg1, Relation jarg1_);
  public final static native void Relation_print(long jarg1, Relation jarg1_);
  /**
   * Returns an address, not a Java String, so the caller must wrap the result.
   */
  public final static native long Relation_print_with_subs_to_string(long jarg1, Relation jarg1_);
  /**
   * These satisfiability checks return a Java boolean directly.
   */
  public final static native boolean Relation_is_lower_bound_satisfiable(long jarg1, Relation jarg1_);
  public final static native boolean Relation_is_upper_bound_satisfiable(long jarg1, Relation jarg1_);
  public final static native boolean Relation_is_satisfiable(long jarg1, Relation jarg1_);
  public final static native void Relation_simplify(long jarg1, Relation jarg1_);
  /**
   * Evalue functions take and return raw addresses only, with no object beside them, because
   * evalue wrappers hold no ownership state.
   */
  public final static native void iprint_evalue__SWIG_0(String jarg1, long jarg2, String[] jarg3);
  public final static native long ievalue_zero();
  public final static native void ievalue_add_constant(long jarg1, int jarg2);
  public final static native void ieadd(long jarg1, long jarg2);
  public final static native long ievalue(String jarg1);
  public final static native long ievalue_from_string(String jarg1, long jarg2, long jarg3);
  public final static native void iprint_evalue__SWIG_1(long jarg1, String[] jarg2);
  public final static native void evalue_free(long jarg1);
  public final static native long esum(long jarg1, int jarg2);
  public final static native int ivalue_notzero(long jarg1);
  public final static native void iemul(long jarg1, long jarg2);
  public final static native long ievalue_dup(long jarg1);
  public final static native long ievalue_var(int jarg1);
  public final static native void ievalue_mul(long jarg1, int jarg2);
  /**
   * The int array and its count are separate arguments.
   */
  public final static native double ievalue_evaluate(long jarg1, int[] jarg2, int jarg3);
  /**
   * Piecewise-list functions use the same address-only convention as the evalue functions.
   */
  public final static native void maximize__SWIG_0(long jarg1);
  public final static native void combine__SWIG_0(long jarg1, long jarg2);
  public final static native double evaluate(long jarg1, int[] jarg2, int jarg3);
  public final static native void print(String jarg1, long jarg2);
  public final static native long fromEvalue(long jarg1, String[] jarg2, int jarg3);
  public final static native void combine__SWIG_1(long jarg1, long jarg2);
  /**
   * Functions that take Relation or F_And also take the object beside its address.
   */
  public final static native void omega_close_relation(long jarg1, Relation jarg1_);
  public final static native long omega_relation_set_local(long jarg1, Relation jarg1_, long jarg2, Free_Var_Decl jarg2_);
  /**
   * The summate, maximize and combine functions share the same argument layout: an evalue address,
   * a name array with its count, the domain relation, an int array, and the root formula.
   */
  public final static native long summate(long jarg1, String[] jarg2, int jarg3, long jarg4, Relation jarg4_, int[] jarg5, long jarg6, F_And jarg6_);
  public final static native long count_relation(long jarg1, Relation jarg1_);
  public final static native long maximize__SWIG_1(long jarg1, String[] jarg2, int jarg3, long jarg4, Relation jarg4_, int[] jarg5, long jarg6, F_And jarg6_);
  public final static native void combine__SWIG_2(long jarg1, long jarg2, String[] jarg3, int jarg4, long jarg5, Relation jarg5_, int[] jarg6, long jarg7, F_And jarg7_);
  public final static native long bound(long jarg1);
  /**
   * Each upcast converts a derived handle's address to its Constraint_Handle base. In C++ the base
   * can sit at a different address, so the address is converted rather than reused, and
   * Stride_Handle passes the converted value to its parent.
   */
  public final static native long SWIGGEQ_HandleUpcast(long jarg1);
  public final static native long SWIGEQ_HandleUpcast(long jarg1);
  public final static native long SWIGStride_HandleUpcast(long jarg1);
}
