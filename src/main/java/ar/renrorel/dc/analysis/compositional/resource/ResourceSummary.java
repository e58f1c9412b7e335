/*
 * Keeps a method's resource bound as one parametric expression that starts at the constant 0 and
 * grows by addition.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;

public class ResourceSummary implements Summary {

	private ParametricExpression bound = new Value(0);
	
	@Override
	public ParametricExpression getResourceUsage() {
		return bound;
	}
	
	@Override
	public void increaseResourceUsage(ParametricExpression delta) {
		// Stores the result of add, so after increases of 1 and then n the bound is 0 + 1 + n.
		setResourceUsage(bound.add(delta));
	}
	
	@Override
	public void setResourceUsage(ParametricExpression parametricExpression) {
		this.bound = parametricExpression;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Resource usage{ ").append(bound.asString()).append(" }").toString();
	}
}
