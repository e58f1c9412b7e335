/*
 * Wraps a native existential node; declare creates a variable bound by it, and only a conjunction
 * can be added beneath.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.Const_String;
import ar.renrorel.dc.barvinok.swig.F_Exists;
import ar.renrorel.dc.barvinok.swig.Variable_ID;

public class Exists implements Formula {
	private F_Exists fExists;

	protected Exists(F_Exists exists) {
		this.fExists = exists;
	}
	
	/**
	 * The name is wrapped in a Const_String before declaration.
	 */
	public Variable_ID declare(String name){
		return fExists.declare(new Const_String(name));
	}
	
	public And addAnd(){
		return new And(fExists.add_and());
	}

	public Exists addExists() {
		throw new UnsupportedOperationException();
	}

	public Not addNot() {
		throw new UnsupportedOperationException();
	}

	public Or addOr() {
		throw new UnsupportedOperationException();
	}

	

}
