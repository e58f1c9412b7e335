/*
 * Contract for summing an expression over a domain.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.domain.Domain;

public interface SummateStrategy {
	
	public ParametricExpression summate(ParametricExpression expression, Domain domain);

}
