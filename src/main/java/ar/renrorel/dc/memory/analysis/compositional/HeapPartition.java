/*
 * A group of heap objects whose size bound grows through increase.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.expressions.ParametricExpression;

public interface HeapPartition {

	public void increase(ParametricExpression binding);

	public ParametricExpression size();

	public String id();

}
