/*
 * Static helpers that take the maximum of expressions, either symbolically or by comparing
 * concrete values.
 */
package ar.renrorel.dc.expressions.util;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.Max;
import ar.renrorel.dc.expressions.ParametricExpression;

import java.util.Iterator;
import java.util.Set;

public class ExpressionUtils {
	
	/**
	 * Folds the set in iteration order into nested Max nodes, e.g. a, b, c gives Max(Max(a, b),
	 * c). A single element is returned as is, and an empty set makes next() throw
	 * NoSuchElementException.
	 */
	public static ParametricExpression max(Set expressions) {
		Iterator expressionIterator = expressions.iterator();
		// En un primer momento obtengo la primera expression
		ParametricExpression max = (ParametricExpression)expressionIterator.next();
		while(expressionIterator.hasNext()) {
			max = new Max(max, (ParametricExpression)expressionIterator.next());
		}
		return max;
	}
	
	/**
	 * On a tie, value2 is returned.
	 */
	public static Value max(Value value1, Value value2) {
		return value1.getValue() > value2.getValue() ? value1 : value2;
	}
}
