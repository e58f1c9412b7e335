/*
 * Wraps a native equality constraint handle, forwarding coefficient and constant updates to it.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.EQ_Handle;
import ar.renrorel.dc.barvinok.swig.Variable_ID;

public class EQHandle {
	private EQ_Handle handle;

	protected EQHandle(EQ_Handle handle) {
		this.handle = handle;
	}
	
	/**
	 * Sets the coefficient of the given variable in this equality.
	 */
	public void update_coef(Variable_ID var, int coef){
		handle.update_coef(var, coef);
	}

	public void update_const(int coef){
		handle.update_const(coef);
	}
}
