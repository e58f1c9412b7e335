package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;

import java.util.Set;

/**
 * Several implementations throw UnsupportedOperationException for operations they lack, so callers
 * must know the concrete type.
 */
public interface ParametricExpression {

	public double eval(Valuation valuation);
	
	public Set getVariables();
	
	public String asString();
	
	public ParametricExpression add(ParametricExpression expression);
	
	public ParametricExpression maximize(Domain domain);
	
	public ParametricExpression summate(Domain domain);

	/**
	 * Multiplica el ParametricExpression por un Value.
	 * En el caso que sea posible el valor se aplicará en el interior
	 * del ParametricExpression de modo de reordenarlo.
	 * Por ejemplo 3 * ( n(n+1)/2 ) pasaria a ser (3n(n+1))/2
	 * @param value el valor por el cual va a multiplicar
	 * @return El nuevo ParametricExpression
	 */
	public ParametricExpression mul(Value value);
}
