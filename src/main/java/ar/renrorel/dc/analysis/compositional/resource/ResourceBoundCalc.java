/*
 * Counts a statement with no iteration domain as running once: a null domain yields the constant 1
 * instead of being enumerated.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.ParametricExpressionCalc;

public class ResourceBoundCalc extends ParametricExpressionCalc {

	@Override
	public ParametricExpression enumerate(Domain domain) {
		return (domain != null) ? super.enumerate(domain) : new Value(1);
	}

	
}
