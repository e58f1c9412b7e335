/*
 * Contract for turning a Domain into a ParametricExpression by enumeration.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.domain.Domain;

public interface EnumerateStrategy {

	public ParametricExpression enumerate(Domain domain);
}
