/*
 * Per-method result, split into temporal and residual memory spaces.
 */
package ar.renrorel.dc.memory.analysis.compositional;

public interface Summary {

	public void addResidual(HeapPartition partition);

	public LocalSpace getTemporal();

	public ResidualSpace getResidual();

}
