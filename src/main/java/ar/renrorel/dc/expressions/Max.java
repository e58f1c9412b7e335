/*
 * Represents the larger of two parametric expressions. Evaluating, printing, maximizing and
 * scaling all work on both operands, and maximizing and scaling rebuild a Max from the results.
 * Adding wraps this node in a Sum. Summation is not supported.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;

import java.util.Set;

public class Max implements ParametricExpression {
	
	private ParametricExpression exp1;
	
	private ParametricExpression exp2;
	
	public Max(ParametricExpression exp1, ParametricExpression exp2) {
		this.exp1 = exp1;
		this.exp2 = exp2;
	}

	/**
	 * Both operands are evaluated against the same valuation; operands giving 3 and 7 return 7.
	 */
	public double eval(Valuation valuation) {
		return Math.max(exp1.eval(valuation), exp2.eval(valuation));
	}

	public Set getVariables() {
		return null;
	}
	
	public String asString() {
		StringBuffer string = new StringBuffer();
		// Operands printing "a" and "b" give "max{ a , b}".
		string.append("max{ ");
		string.append(exp1.asString());
		string.append(" , ");
		string.append(exp2.asString());
		string.append("}");
		return string.toString();
	}

	@Override
	public ParametricExpression add(ParametricExpression expression) {
		return new Sum(this, expression);
	}

	@Override
	public ParametricExpression maximize(Domain domain) {
		// Each operand is maximized over the domain on its own, so the result is still a Max.
		return new Max(exp1.maximize(domain), exp2.maximize(domain));
	}

	@Override
	public ParametricExpression summate(Domain domain) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParametricExpression mul(Value value) {
		// The scaling is pushed into each operand through that operand's own mul.
		return new Max(this.getExp1().mul(value), this.getExp2().mul(value));
	}

	public ParametricExpression getExp1() {
		return exp1;
	}

	public ParametricExpression getExp2() {
		return exp2;
	}
}
