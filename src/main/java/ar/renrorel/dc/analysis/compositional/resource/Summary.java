/*
 * Holds a method's resource usage as a parametric expression that can be replaced or increased.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.expressions.ParametricExpression;

public interface Summary {
	
	public ParametricExpression getResourceUsage();
	
	public void setResourceUsage(ParametricExpression usage);
	
	public void increaseResourceUsage(ParametricExpression delta);
}
