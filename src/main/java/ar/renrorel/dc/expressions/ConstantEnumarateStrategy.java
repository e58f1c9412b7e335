/*
 * Enumerates a Constant domain as a Value holding its integer.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Constant;
import ar.renrorel.dc.domain.Domain;

public class ConstantEnumarateStrategy implements EnumerateStrategy {

	@Override
	public ParametricExpression enumerate(Domain domain) {
		// This cast throws ClassCastException if any other Domain type is passed in.
		Constant constant = (Constant) domain;
		return new Value(constant.getConstant());
	}

}
