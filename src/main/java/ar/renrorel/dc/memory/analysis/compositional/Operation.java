/*
 * Operation kinds; SUMMATE tags the invariant lookup used for summation.
 */
package ar.renrorel.dc.memory.analysis.compositional;

public enum Operation {
	BOUND,
	SUMMATE;
}
