/*
 * Wraps a native Omega relation like OmegaSet does but keeps no name map, so callers must keep the
 * Variable_IDs that setVar and freeVar return. count prints the relation's count with parameter
 * names N and M instead of returning it.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.Const_String;
import ar.renrorel.dc.barvinok.swig.Free_Var_Decl;
import ar.renrorel.dc.barvinok.swig.Relation;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_evalue;
import ar.renrorel.dc.barvinok.swig.Variable_ID;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;

public class Set {

	private Relation relation;

	public Set(int vars) {
		this.relation = new Relation(vars);
	}

	private void setVarName(int nth, String var) {
		this.relation.name_set_var(nth, new Const_String(var));
	}

	public Variable_ID setVar(int nth, String name) {
		this.setVarName(nth, name);
		// Names the tuple position before fetching its id; positions are 1-based, as in OmegaSet.
		return this.relation.set_var(nth);
	}

	public Variable_ID freeVar(String name) {
		Const_String const_String = new Const_String(name);
		Free_Var_Decl free_Var_Decl = new Free_Var_Decl(const_String);
		return barvinok_interface.omega_relation_set_local(this.relation,
				free_Var_Decl);
	}

	public And addAnd() {
		return new And(this.relation.add_and());
	}

	public Exists addExists() {
		return new Exists(this.relation.add_exists());
	}

	public void close() {
		barvinok_interface.omega_close_relation(this.relation);
	}

	public void count() {
		SWIGTYPE_p_evalue e = barvinok_interface.count_relation(this.relation);
		// The parameter names are fixed, so the printed result uses N and M whatever the free
		// variables are called.
		barvinok_interface.iprint_evalue(e, new String[] { "N", "M" });
	}

	public void print() {
		this.relation.print();
	}

	public boolean is_lower_bound_satisfiable() {
		return this.relation.is_lower_bound_satisfiable();
	}

	public boolean is_satisfiable() {
		return this.relation.is_satisfiable();
	}

	public boolean is_upper_bound_satisfiable() {
		return this.relation.is_upper_bound_satisfiable();
	}

	public void simplify() {
		this.relation.simplify();
	}

}
