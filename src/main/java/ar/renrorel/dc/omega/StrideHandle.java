/*
 * Thin wrapper that forwards coefficient and constant updates to a native stride handle; only
 * same-package code or subclasses can construct it.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.Stride_Handle;
import ar.renrorel.dc.barvinok.swig.Variable_ID;

public class StrideHandle {
	private Stride_Handle handle;

	protected StrideHandle(Stride_Handle handle) {
		this.handle = handle;
	}

	public void update_coef(Variable_ID v, int coefficient) {
		handle.update_coef(v, coefficient);
	}

	public void update_const(int increment) {
		handle.update_const(increment);
	}
}
