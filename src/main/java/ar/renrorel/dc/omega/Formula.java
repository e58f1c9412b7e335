/*
 * Common builder interface for formula nodes that can hold nested exists, not, or and and
 * subformulas.
 */
package ar.renrorel.dc.omega;

public interface Formula {	
	public Exists addExists();	
	public Not addNot();	
	public Or addOr();
	public And addAnd();
}
