package ar.renrorel.dc.analysis.compositional;

import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.ParametricExpressionCalc;

/**
 * Soporte para la creacion de ParametricExpressionCalc.
 * Delega todas las llamadas a otro ParametricExpressionCalc (Patron de diseno Decorator)
 * 
 * @see ParametricExpressionCalc
 */
public class ParametricExpressionCalcSupport extends ParametricExpressionCalc {

	/**
	 * Package-visible delegate. Every override dereferences it, so it must be assigned before the
	 * first call or that call throws a NullPointerException.
	 */
	ParametricExpressionCalc calc;
	
	@Override
	public ParametricExpression bound(ParametricExpression temporal, Domain domain) {
		return calc.bound(temporal, domain);
	}

	@Override
	public ParametricExpression enumerate(Domain domain) {
		return calc.enumerate(domain);
	}

	@Override
	public ParametricExpression fromString(String expression) {
		return calc.fromString(expression);
	}

	@Override
	public ParametricExpression summate(ParametricExpression temporal, Domain domain) {
		return calc.summate(temporal, domain);
	}

}
