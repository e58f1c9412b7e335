/*
 * Temporal memory of a method: local and callee sums plus maxCalleeTemp, the largest temporary
 * need of any single call, all added into a cached total.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;

public class LocalSpace extends Space {

	public LocalSpace(Summary summary) {
		super(summary);
	}

	/**
	 * Maximo sobre todas los "temporales generados por un callee"
	 */
	private ParametricExpression maxCalleeTemp = new Value(0);

	public ParametricExpression getMaxCalleeTemp() {
		return maxCalleeTemp;
	}

	public void setMaxCalleeTemp(ParametricExpression maxCalleeTemp) {
		this.maxCalleeTemp = maxCalleeTemp;
	}

	@Override
	public ParametricExpression getTotal() {
		// Computed once; e.g. local 3, callees 2 and max 4 give 9.
		if (this.total == null) {
			setTotal(getLocalGenerated().add(getGeneratedByCallees()).add(getMaxCalleeTemp()));
		}
		return this.total;
	}

}
