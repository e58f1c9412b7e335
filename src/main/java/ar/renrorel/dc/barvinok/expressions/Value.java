/*
 * Integer constant expression. add(int) and setValue mutate it, while the other operations return
 * new objects. Adding an Evalue gives a copied Evalue shifted by this constant, and summing over a
 * domain scales the domain's enumeration by the constant.
 */
package ar.renrorel.dc.barvinok.expressions;

import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.ParametricExpressionCalc;
import ar.renrorel.dc.expressions.Sum;
import ar.renrorel.dc.expressions.Valuation;

import java.util.Set;

/**
 * A constant parametric expression.
 */
public class Value implements ParametricExpression {

	int value;
	
	
	public Value(int value) {
		this.value = value;
	}

	public Value() {
		this(0);
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public ParametricExpression add(int value) {
		// Mutates and returns this instance, so callers holding it see the change.
		this.value += value;
		return this;
	}

	public ParametricExpression add(Evalue evalue) {
		// The Evalue copy keeps the argument intact, and the copy's in-place add(int) shifts only
		// it.
		Evalue res = new Evalue(evalue);
		res.add(value);
		return res;
	}

	public String toString() {
		return Integer.toString(value);
	}

	public ParametricExpression add(ParametricExpression expression) {
		if (expression instanceof Value)
			return new Value(((Value)expression).value + value);
		else 
			if (expression instanceof Evalue)
				return add((Evalue)expression);
			else {
				// A zero constant returns the other expression itself instead of wrapping it in a
				// Sum.
				if (value == 0) 
					return expression;
				return new Sum(expression, this);
			}
	}
	
	

	public double eval(Valuation valuation) {
		return value;
	}

	public Set getVariables() {
		return null;
	}

	public String asString() {
		return String.valueOf(value);
	}

	public ParametricExpression maximize(Domain domain) {
		// The domain plays no part, since a constant's maximum is itself.
		return new Value(value);
	}

	public ParametricExpression summate(Domain domain) {
		// Any non-positive constant sums to 0, e.g. -3 gives Value(0). A positive one with a
		// domain gives enumerate(domain) multiplied by it, so 2 doubles the enumeration.
		if (value > 0) {
			if (domain == null)
				return new Value(value);
			else {
				ParametricExpressionCalc calc = new ParametricExpressionCalc();
				ParametricExpression sum = calc.enumerate(domain);
				return sum.mul(this);
			}
		}
		else 
			return new Value(0);
	}

	@Override
	public ParametricExpression mul(Value value) {
		return new Value(this.value * value.getValue());
	}


}
