/*
 * Accumulates a parametric expression as a running sum starting from zero, and delegates
 * evaluation, maximizing and summation to that sum.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.Valuation;

import java.util.Set;

public class ConsumeExpression implements ParametricExpression {

	protected ParametricExpression value = new Value(0);
	
	public double eval(Valuation valuation) {
		return value.eval(valuation);
	}

	/**
	 * Unwraps another ConsumeExpression to its inner value so sums do not nest wrappers; it
	 * mutates and returns this, so every holder of this instance sees the new sum.
	 */
	public ParametricExpression add(ParametricExpression calleeConsume) {
		ParametricExpression src = calleeConsume;
		if (calleeConsume instanceof ConsumeExpression) {
			src = ((ConsumeExpression)calleeConsume).getValue();
		}
		value = value.add(src);
		return this;
	}

	public String asString() {
		return value.asString();
	}

	public Set getVariables() {
		return value.getVariables();
	}

	public ParametricExpression maximize(Domain dom) {
		return value.maximize(dom);
	}

	public ParametricExpression summate(Domain boundDim) {
		return value.summate(boundDim);
	}

	public ParametricExpression getValue() {
		return value;
	}

	/**
	 * Not supported; every call throws.
	 */
	public ParametricExpression mul(Value value) {
		 throw new UnsupportedOperationException();
	}

}
