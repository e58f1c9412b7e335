/*
 * Maps variable names to double values for evaluation. Reading a name that was never set throws
 * NullPointerException when the value is unboxed.
 */
package ar.renrorel.dc.expressions;

import java.util.HashMap;

public class Valuation {
	
	private HashMap values = new HashMap();

	public void setValue(String variable, double value) {
		values.put(variable, new Double(value));
	}
	
	public double getValue(String variable) {
		return ((Double)values.get(variable)).doubleValue(); 
	}
}
