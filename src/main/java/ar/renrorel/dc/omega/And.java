/*
 * Wraps a native conjunction node. Each add method creates a child constraint or subformula inside
 * this conjunction and returns a wrapper for it.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.F_And;

public class And implements Formula {
	public F_And fAnd;

	protected And(F_And and) {
		fAnd = and;
	}
	
	public GEQHandle addGEQ(){
		return new GEQHandle(fAnd.add_GEQ(0));
	}
	
	public Exists addExists(){
		return new Exists(fAnd.add_exists());
	}
	

	public Not addNot(){
		return new Not(fAnd.add_not());
	}
	
	public Or addOr(){
		return new Or(fAnd.add_or());
	}
	
	public And addAnd() {
	
		return null;
	}
	/**
	 * The step is passed unchanged to the native stride constraint.
	 */
	public StrideHandle addStride(int step){		
		return new StrideHandle(fAnd.add_stride(step));
	}
	
	public EQHandle addEQ(){
		return new EQHandle(fAnd.add_EQ());
	}

}
