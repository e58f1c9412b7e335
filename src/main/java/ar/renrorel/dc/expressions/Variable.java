/*
 * A named variable raised to an integer power, which defaults to 1. Evaluation looks up the name
 * and applies the power. Add builds a Sum and mul builds a Product, while maximize and summate
 * return null.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;

import java.util.HashSet;
import java.util.Set;

public class Variable implements ParametricExpression {
	
	private String name;
	
	private int pow = 1;
	
	public Variable(String name, int pow) {
		this.name = name;
		this.pow = pow;
	}
	
	public Variable(String name) {
		this(name, 1);
	}

	public double eval(Valuation valuation) {
		double value = valuation.getValue(name);
		// A value of 3 with pow 2 gives 9.
		return Math.pow(value, pow);
	}
	
	public Set getVariables() {
		Set vars = new HashSet();
		vars.add(name);
		return vars;
	}

	@Override
	public String asString() {
		// A power of 1 prints the bare name; a name n with power 2 prints "n^2".
		return pow == 1 ? name : name + "^" + pow;
	}

	@Override
	public ParametricExpression add(ParametricExpression expression) {
		// The argument becomes the Sum's first term and this variable the second.
		return new Sum(expression, this);
	}

	@Override
	public ParametricExpression maximize(Domain domain) {
		//TODO: hay que ver cómo devolver el máximo si declaro una Variable sola
		return null;
	}

	@Override
	public ParametricExpression summate(Domain domain) {
		//TODO: sin implementar
		return null;
	}

	@Override
	public ParametricExpression mul(Value value) {
		return new Product(value, this);
	}
}
