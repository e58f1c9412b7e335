/*
 * Counts a domain's points by casting it to OmegaDomain and enumerating its OmegaSet with the
 * domain's parameters; any other Domain type fails the cast.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.EnumerateStrategy;
import ar.renrorel.dc.expressions.ParametricExpression;

public class OmegaEnumarateStrategy implements EnumerateStrategy {

	@Override
	public ParametricExpression enumerate(Domain domain) {
		OmegaDomain omegaDomain = (OmegaDomain) domain;
		OmegaSet set = omegaDomain.getOmegaSet();
		return set.enumerate(omegaDomain.getParameters());
	}

}
