/*
 * Wraps a native piecewise list together with the ordered names of the parameters it ranges over.
 * eval passes an int array to the native evaluator. combine merges another bound or an evalue into
 * this list in place. simplify collapses the list to a single Evalue, and maximize(Domain) is
 * built on it. Text output goes through one format object that all bounds share.
 */
package ar.renrorel.dc.barvinok.expressions;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.format.BarvinokFileBoundFormat;
import ar.renrorel.dc.barvinok.format.BoundFormat;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_evalue;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_piecewise_lst;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.Valuation;
import ar.renrorel.dc.omega.OmegaDomain;

import java.util.Arrays;
import java.util.Set;

import org.apache.log4j.Logger;

public class Bound  implements ParametricExpression {

	static final Logger logger = Logger.getLogger(Bound.class);
	/**
	 * Static, so all Bound instances use this same formatter for asString.
	 */
	static final BoundFormat format = new BarvinokFileBoundFormat();
	
	private SWIGTYPE_p_piecewise_lst piecewiseList;
	/**
	 * The order matters: eval expects one int per entry, and combine(Bound) compares these arrays
	 * element by element.
	 */
	private String[] variables;
	
	public Bound(SWIGTYPE_p_piecewise_lst piecewiseList, String[] variables) {
		this.piecewiseList = piecewiseList;
		this.variables = variables;
	}
	
	public SWIGTYPE_p_piecewise_lst getPiecewiseList() {
		return piecewiseList;
	}
	
	/**
	 * Valuation entries are positional against variables, e.g. variables {"N","M"} needs an int[2]
	 * such as {10, 3}; any other length throws before the native call.
	 */
	public double eval(int[] valuation) {
		if (valuation.length != variables.length)
			throw new IllegalArgumentException("Invalid parameter length");
		
		return barvinok_interface.evaluate(piecewiseList, valuation, variables.length);
	}
	
	public String asString() {
		return format.format(this);			
	}

	public double eval(Valuation valuation) {
		return 0;
	}

	public Set getVariables() {
		return null;
	}

	public ParametricExpression add(ParametricExpression expression) {
		return null;
	}

	public ParametricExpression maximize(Domain domain) {
		// Reduces the piecewise list to a single evalue and maximizes that
		return this.simplify().maximize(domain);
	}

	public ParametricExpression summate(Domain domain) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParametricExpression mul(Value value) {
		return null;
	}
	/**
	 * Combines the given bound into this one
	 * @param piecewise bound defined over the same variables
	 */
	public void combine(Bound piecewise) {
		// Arrays.equals is order sensitive, so {"N","M"} and {"M","N"} are rejected even though
		// they name the same parameters.
		if(!Arrays.equals(variables, piecewise.getVariablesArray()))
			throw new IllegalArgumentException("Bound must be defined over the same variable set");
		
		barvinok_interface.combine(piecewiseList, piecewise.piecewiseList);
	}


	/**
	 * Combines an evalue over a domain into this bound
	 * @param e Evalue to combine
	 * @param domain Domain to apply
	 */
	public void combine(Domain domain, Evalue e) {
		// A domain that is not an OmegaDomain throws ClassCastException here; the evalue's own
		// variables, not this bound's, are mapped through the domain.
		OmegaDomain domainImpl = (OmegaDomain)domain;
		String[] vars = Barvinok.getParameters(e.getVariables());
		barvinok_interface.combine(piecewiseList, e.getSwigCPtr(), vars, vars.length, 
				domainImpl.getOmegaSet().getRelation(), domainImpl.map(vars), domainImpl.getRoot());
	}
 	
	
	/**
	 * Maximizes the native list in place and returns nothing, unlike maximize(Domain), which
	 * returns a new expression.
	 */
	public void maximize() {
		barvinok_interface.maximize(piecewiseList);
	}

	public String[] getVariablesArray() {
		return variables;
	}

	public Evalue simplify() {
		// The native bound call reduces the whole piecewise list to one evalue; the variable array
		// is turned into the parameter set of the result.
		SWIGTYPE_p_evalue evalue = barvinok_interface.bound(piecewiseList);
		return new Evalue(evalue, Barvinok.getParameterSet(variables));
	}
	
	public Evalue simplify(Set newVars) {
		SWIGTYPE_p_evalue evalue = barvinok_interface.bound(piecewiseList);
		return new Evalue(evalue, newVars);
	}

	/**
	 * The evalue's variables become both the native parameter list and the new bound's variables
	 * array, so the two stay aligned.
	 */
	public static Bound fromEvalue(Evalue e) {
		String[] vars = Barvinok.getParameters(e.getVariables());
		SWIGTYPE_p_piecewise_lst piecewiseList = barvinok_interface.fromEvalue(e.getSwigCPtr(), vars, e.getVariables().size());
		return new Bound(piecewiseList, vars);
	}


	public void combine(Evalue e) {
		// Unlike combine(Bound), no variable check is made before merging.
		barvinok_interface.combine(e.getSwigCPtr(), piecewiseList);
	}

	
}
