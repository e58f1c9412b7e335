package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.expressions.Bound;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.barvinok.util.EvalueUtils;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.util.ExpressionUtils;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Esta clase es una caja negra que nos permite realizar la operación de
 * Máximo sobre las expresiones paramétricas (Sumatorias, Bounds, y demás)
 * que se van encontrando en el código y nos devuelve en una única expresión cuál es
 * el resultado de aplicar el máximo sobre todas ellas.
 *
 */
public class MaxOperator {
	
	/**
	 * Stays null until the first Bound arrives.
	 */
	private Bound bounds;
	/**
	 * Starts at 0, so evaluate returns Value(0) when nothing, or only null, was added.
	 */
	private Value maxValue = new Value(0);
	private List<Evalue> evalues = new LinkedList<Evalue>(); 
	
	/**
	 * Null is ignored. Max nodes are flattened into their two operands recursively. Any other type
	 * outside Value, Bound, Max and Evalue throws.
	 */
	public void add(ParametricExpression expression) {
		if (expression == null) {
			return;
		}
		if (expression instanceof Value) {
			addImpl((Value) expression);
		} else if(expression instanceof Bound) {
			addImpl((Bound) expression);
		} else if (expression instanceof Max) {
			Max maxExp = (Max)expression;
			add(maxExp.getExp1());
			add(maxExp.getExp2());
		} else if (expression instanceof Evalue) {
			evalues.add((Evalue) expression);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	private void addImpl(Bound bound) {
		// The first Bound is kept as the accumulator by reference, not as a copy. Later bounds are
		// combined into that object.
		if (bounds == null) {
			this.bounds = bound;
		} else {
			bounds.combine(bound);
		}
	}

	private void addImpl(Value value) {
		maxValue = ExpressionUtils.max(value, this.maxValue);
	}
	
	public ParametricExpression evaluate() {
		// Only Values were added, or nothing at all.
		if (bounds == null && maxValue != null && evalues.isEmpty()) {
			return maxValue;
		} else if (bounds != null && evalues.isEmpty()) {
			// The constant is added to the maximized bound only when it is positive. A value of 0
			// is dropped.
			if ((maxValue.getValue() > 0)){
				bounds.maximize();
				return bounds.simplify().add(maxValue);
			} else {
				bounds.maximize();
				return bounds.simplify(); 
			}
		} else if (!evalues.isEmpty() && bounds == null) {
			// Evalues and no Bound were seen. The first one seeds a Bound and the rest are combined
			// into it; a positive constant is added as above.
			Bound auxB = null;
			for(Evalue evalue : evalues) {
				if (auxB == null) {
					auxB = Bound.fromEvalue(evalue);
				} else {
					auxB.combine(evalue);
				}
			}
			return maxValue.getValue() > 0 ? auxB.simplify().add(maxValue) : auxB.simplify();
		} else if(bounds != null) {
			// A Bound and Evalues: the Evalues are combined into the bound, and a positive constant
			// is added as above.
			for(Evalue evalue : evalues) {
				bounds.combine(evalue);
			}
			bounds.maximize();
			return maxValue.getValue() > 0 ? bounds.simplify().add(maxValue) : bounds.simplify();
		} else {
			throw new IllegalStateException();
		}
	}

	private Evalue simplify(Bound bound) {
		Set<String> newVars = new LinkedHashSet<String>();
		int i = 0;
		for (String var : bound.getVariablesArray()) {
			newVars.add("PARAMETER" + i++);
		}
		return EvalueUtils.fromEvalueString(bound.simplify(newVars).asString(),
				newVars, Barvinok.getParameterSet(bound.getVariablesArray()));
	}

	/**
	 * Before any Bound exists, the expression is maximized over the domain and added. After that,
	 * Evalues are combined with the domain, Values are added, and other expressions are ignored.
	 */
	public void add(ParametricExpression temporal, Domain domain) {
		if (bounds == null) {
			add(temporal.maximize(domain));
		} else if (temporal instanceof Evalue){
			bounds.combine(domain, (Evalue) temporal);
		} else if (temporal instanceof Value) {
			add(temporal);
		}
	}
}
