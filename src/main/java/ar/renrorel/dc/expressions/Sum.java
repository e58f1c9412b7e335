/*
 * Sum of two parametric expressions, used as the result of Max.add and Variable.add. It supports
 * evaluation, printing and variable collection. Maximization works only when the first term is a
 * Bound. Add, summate and mul throw UnsupportedOperationException.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.expressions.Bound;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;

import java.util.HashSet;
import java.util.Set;

public class Sum implements ParametricExpression {
	
	ParametricExpression term1;
	ParametricExpression term2;
	
	public Sum(ParametricExpression term1, ParametricExpression term2) {
		this.term1 = term1;
		this.term2 = term2;
	}

	public String asString() {
		return term1.asString() + " + " + term2.asString();
	}

	/**
	 * If term1 evaluates to 2 and term2 to 5, the result is 7.
	 */
	public double eval(Valuation valuation) {
		return term1.eval(valuation) + term2.eval(valuation);
	}

	/**
	 * Merges the variable names of both terms into a new HashSet, so a shared name appears once.
	 */
	public Set getVariables() {
		Set variables = new HashSet();
		variables.addAll(term1.getVariables());
		variables.addAll(term2.getVariables());
		return variables;
	}

	@Override
	public ParametricExpression add(ParametricExpression expression) {
		throw new UnsupportedOperationException("No implementation available");
	}

	@Override
	public ParametricExpression maximize(Domain domain) {
		// Only a Bound first term is handled: it is simplified into an Evalue, the second term is
		// added, and that sum is maximized over the domain. Any other first term throws.
		if (term1 instanceof Bound) {
			Bound bound = (Bound) term1;
			Evalue evalue = bound.simplify();
			return evalue.add(term2).maximize(domain);
		} else {
			// TODO: ver qué seria lo correcto
			throw new UnsupportedOperationException("No implementation available");
		}
	}

	@Override
	public ParametricExpression summate(Domain domain) {
		throw new UnsupportedOperationException("No implementation available");
	}

	@Override
	public ParametricExpression mul(Value value) {
		throw new UnsupportedOperationException("No implementation available");
	}

}
