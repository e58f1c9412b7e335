/*
 * Pairs a variable's id with its tuple position, which OmegaSet sets to 0 for free and existential
 * variables.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.swig.Variable_ID;

public class VarContainer {
	public int pos;
	public Variable_ID id;

	public VarContainer() {
	}
	
	public VarContainer(int nth, Variable_ID variable_ID) {
		this.pos = nth;
		this.id = variable_ID;
	}
}
