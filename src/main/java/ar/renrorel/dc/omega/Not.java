/*
 * Wraps a native negation node; every add method creates the matching child under it and wraps the
 * result.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.F_Not;

public class Not implements Formula{
	private F_Not fNot;

	protected Not(F_Not not) {
		fNot = not;
	}

	public Exists addExists(){
		return new Exists(fNot.add_exists());
	}
	
	public Not addNot() {
		return new Not(fNot.add_not());
	}

	public Or addOr() {
		return new Or(fNot.add_or());
	}

	public And addAnd() {
		
		return new And(fNot.add_and());
	}

}
