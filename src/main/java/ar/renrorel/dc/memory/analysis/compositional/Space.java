/*
 * Base for the temporal and residual spaces: two running sums that start at Value(0), one for the
 * method's own allocations and one for amounts from callees. A total field left null until a
 * subclass computes it in getTotal.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;

public abstract class Space {

	private Summary summary;

	protected ParametricExpression localGenerated = new Value(0);

	protected ParametricExpression generatedByCallees = new Value(0);

	/**
	 * null means not computed yet.
	 */
	protected ParametricExpression total = null;

	public Space(Summary summary) {
		this.summary = summary;
	}

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public ParametricExpression getLocalGenerated() {
		return this.localGenerated;
	}

	public void setLocalGenerated(ParametricExpression localGenerated) {
		this.localGenerated = localGenerated;
	}

	public ParametricExpression getGeneratedByCallees() {
		return this.generatedByCallees;
	}

	public void setGeneratedByCallees(ParametricExpression generatedByCallees) {
		this.generatedByCallees = generatedByCallees;
	}

	public abstract ParametricExpression getTotal();

	public void setTotal(ParametricExpression total) {
		this.total = total;
	}

	/**
	 * The result of add replaces the stored sum, e.g. 0 then 2 then n gives 0 + 2 + n.
	 */
	public void increaseLocal(ParametricExpression binding) {
		setLocalGenerated(getLocalGenerated().add(binding));
	}

	public void increaseCallees(ParametricExpression binding) {
		setGeneratedByCallees(getGeneratedByCallees().add(binding));
	}

}
