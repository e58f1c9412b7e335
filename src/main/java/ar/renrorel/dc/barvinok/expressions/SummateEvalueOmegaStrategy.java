/*
 * Adapts summation to SummateStrategy. It casts the source to Evalue and the domain to
 * OmegaDomain, so any other type throws ClassCastException. It then orders the evalue's variables,
 * maps them through the domain and calls the native summate. The result is a new Evalue over the
 * domain's parameters.
 */
package ar.renrorel.dc.barvinok.expressions;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_evalue;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.SummateStrategy;
import ar.renrorel.dc.omega.OmegaDomain;

public class SummateEvalueOmegaStrategy implements SummateStrategy {

	public ParametricExpression summate(ParametricExpression src, Domain domain) {
		return summateImpl((Evalue)src, (OmegaDomain)domain);
	}
	
	public ParametricExpression summateImpl(Evalue src, OmegaDomain domain) {
		String[] vars = Barvinok.getParameters(src.getVariables());
		SWIGTYPE_p_evalue e = barvinok_interface.summate(src.getSwigCPtr(), vars, vars.length, domain.getOmegaSet().getRelation(), domain.map(vars), domain.getRoot());
		return new Evalue(e, Barvinok.getParameterSet(domain.getParameters()));
	}

}
