/*
 * Wraps a native inequality constraint handle, forwarding coefficient, constant and negation calls
 * to it.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.GEQ_Handle;
import ar.renrorel.dc.barvinok.swig.Variable_ID;

public class GEQHandle {
	private GEQ_Handle handle;

	public GEQHandle(GEQ_Handle handle) {
		this.handle = handle;
	}
	
	public void update_coef(Variable_ID var, int coef){
		handle.update_coef(var, coef);
	}

	public void update_const(int coef){
		handle.update_const(coef);
	}

	/**
	 * Negates this inequality in place on the native handle.
	 */
	public void negate(){
		this.handle.negate();
	}
	
	
}
