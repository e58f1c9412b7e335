/*
 * Wraps a native Omega relation together with a map from variable names to VarContainer entries,
 * which constraint translation uses to find Variable_IDs by name. Set variables are stored with
 * their 1-based tuple position, while free and existential variables are stored with position 0.
 * enumerate counts the relation's integer points, and map turns names into tuple positions.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.barvinok.swig.Const_String;
import ar.renrorel.dc.barvinok.swig.Free_Var_Decl;
import ar.renrorel.dc.barvinok.swig.Relation;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_evalue;
import ar.renrorel.dc.barvinok.swig.Variable_ID;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;
import ar.renrorel.dc.expressions.ParametricExpression;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class OmegaSet {
	/**
	 * Shared by every instance; when true, map looks names up with a "$t." prefix, so "i" is
	 * looked up as "$t.i".
	 */
	public static boolean USE_MAP_PREFIX = true;

	private Relation relation;
	private HashMap varMap = new HashMap();

	public OmegaSet(int vars) {
		this.relation = new Relation(vars);
	}

	private void setVarName(int nth, String var) {
		this.relation.name_set_var(nth, new Const_String(var));
	}

	public Variable_ID setVar(int nth, String name) {
		this.setVarName(nth, name);
		Variable_ID variable_ID = this.relation.set_var(nth);
		// A later call with the same name replaces the earlier entry in varMap.
		this.varMap.put(name, new VarContainer(nth, variable_ID));
		return variable_ID;
	}

	public Variable_ID freeVar(String name) {
		Const_String const_String = new Const_String(name);
		Free_Var_Decl free_Var_Decl = new Free_Var_Decl(const_String);
		Variable_ID variable_ID = barvinok_interface.omega_relation_set_local(
				this.relation, free_Var_Decl);
		this.varMap.put(name, new VarContainer(0, variable_ID));
		return variable_ID;
	}

	public Variable_ID declareExist(String name, Exists exists) {
		Variable_ID varId = exists.declare(name);
		this.varMap.put(name, new VarContainer(0, varId));
		return varId;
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

	public ParametricExpression enumerate(String[] parameters) {
		SWIGTYPE_p_evalue e = barvinok_interface.count_relation(this.relation);

		if (parameters == null || parameters.length == 0) {
			// With no parameters the count is a constant: a single dummy parameter "AUX" is
			// supplied and the number is read from the last line of the printed result.
			Evalue evalue = new Evalue(e, Barvinok.getParameterSet(new String[] {"AUX"}));
			String[] value = evalue.asString().split("\n");
			String c  = value[value.length - 1].trim();
			// Only digit-only text is accepted, so a negative or symbolic last line throws.
			if (StringUtils.isNumeric(c)) {
				return new Value(Integer.parseInt(c));
			} else {
				throw new RuntimeException("Invalid operation");
			}
		} else { 
			// A parametric count is returned as the Evalue itself, after being printed to standard
			// output.
			Evalue res = new Evalue(e, Barvinok.getParameterSet(parameters));
			System.out.println("Result for enumerate");
			System.out.println(res.asString());
			return res;
		}		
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

	public int[] map(String[] names) {
		int[] mapping = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			String name = USE_MAP_PREFIX ? "$t." + names[i] : names[i];
			// A name missing from varMap makes get return null, which throws NullPointerException
			// here; free and existential names map to 0.
			mapping[i] = ((VarContainer) this.varMap.get(name)).pos;
		}
		return mapping;
	}

	public Map getVarMap() {
		return this.varMap;
	}

	public Relation getRelation() {
		return this.relation;
	}

	public String format() {
		return "TODO";
	}
}
