/*
 * Wraps a native disjunction; each add method creates a child formula inside this Or and returns
 * it wrapped in its own type.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.F_Or;

public class Or implements Formula {
	private F_Or fOr;

	public Or(F_Or or) {
		this.fOr = or;
	}

	@Override
	public Exists addExists() {
		return new Exists(this.fOr.add_exists());
	}

	@Override
	public Not addNot() {
		return new Not(this.fOr.add_not());
	}

	@Override
	public Or addOr() {
		return new Or(this.fOr.add_or());
	}

	@Override
	public And addAnd() {
		return new And(this.fOr.add_and());
	}
}
