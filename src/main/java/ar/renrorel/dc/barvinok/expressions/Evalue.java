/*
 * Holds a native evalue pointer and the set of variable names it is expressed in. add and mul
 * duplicate the native value and return a new Evalue, so the operands stay unchanged; add(int) is
 * the one in-place exception. maximize and summate cast the domain to OmegaDomain, order the
 * variables through Barvinok.getParameters, map them through the domain and call the native
 * routine. maximize yields a Bound over the domain's parameters, and summate yields an Evalue over
 * them. delete frees the native value once, and finalize calls it.
 */
package ar.renrorel.dc.barvinok.expressions;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.format.BarvinokFileEvalueFormat;
import ar.renrorel.dc.barvinok.format.EvalueFormat;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_evalue;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_piecewise_lst;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.Sum;
import ar.renrorel.dc.expressions.Valuation;
import ar.renrorel.dc.omega.OmegaDomain;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Evalue  implements ParametricExpression {

	static final Logger logger = Logger.getLogger(Evalue.class);

	static final EvalueFormat format = new BarvinokFileEvalueFormat(); 

	/**
	 * Its size must equal the valuation length in eval, and its names are turned into the ordered
	 * parameter array for native calls.
	 */
	private Set variables;

	/**
	 * Set to true only by the constructor that takes an existing native pointer.
	 */
	protected boolean swigCMemOwn;

	private SWIGTYPE_p_evalue swigCPtr;

	public Evalue(Set variables) {
		// StringUtils.isEmpty is true for null or "", so a set holding only one blank name, such
		// as {""}, is rejected.
		if (variables.size() == 1 && StringUtils.isEmpty((String) variables.iterator().next())) {
			throw new RuntimeException("Empty vars");
		}
		this.variables = variables;
		swigCPtr = barvinok_interface.ievalue_zero();
	}
	
	
	public Evalue() {
		// Starts as the native zero with an empty ordered variable set.
		swigCPtr = barvinok_interface.ievalue_zero();
		variables = new LinkedHashSet();
	}
	
	public Evalue(SWIGTYPE_p_evalue swigCPtr, Set variables) {
		if (variables.size() == 1 && StringUtils.isEmpty((String) variables.iterator().next())) {
			throw new RuntimeException("Empty vars");
		}
		this.swigCPtr = swigCPtr;
		this.swigCMemOwn = true;
		this.variables = variables;
	}
	
	public Evalue(Evalue e) {
		// The native value is duplicated, so the copy can be freed without affecting e; the names
		// are copied into a new set in the same order.
		this.swigCPtr = barvinok_interface.ievalue_dup(e.getSwigCPtr());
		variables = new LinkedHashSet();
		variables.addAll(e.variables);
	}
	
	public Evalue(SWIGTYPE_p_evalue swigCPtr) {
		this(swigCPtr, new LinkedHashSet()); 
	}

	protected void finalize() {
		delete();
	}
	  
	public synchronized void delete() {
		// Clearing the pointer after freeing means a second delete, or finalize after delete,
		// frees nothing.
		if (this.swigCPtr != null) {
			barvinok_interface.evalue_free(this.swigCPtr);
			this.swigCPtr = null;
		}
	}
   
	public Set getVariables() {
		return variables;
	}
	
	
	public void setVariables(Set variables) {
		this.variables = variables;
	}


	public SWIGTYPE_p_evalue getSwigCPtr() {
		return this.swigCPtr;
	}
	
    
    public ParametricExpression add(Evalue p) {
    	// The copy receives the sum, so neither operand changes. The result shares this object's
    	// variable Set instance.
    	SWIGTYPE_p_evalue res = barvinok_interface.ievalue_dup(this.getSwigCPtr());
    	barvinok_interface.ieadd(p.getSwigCPtr(), res);
    	return new Evalue(res, getVariables());
    }

    public ParametricExpression add(Value value) {
    	SWIGTYPE_p_evalue res = barvinok_interface.ievalue_dup(this.getSwigCPtr());
    	barvinok_interface.ievalue_add_constant(res, value.getValue());
    	return new Evalue(res, getVariables());
    }

    /**
     * Adds the constant to this, this is returned
     */
    public ParametricExpression add(int constant) {
    	// Changes this object's native value directly, unlike add(Value), which works on a copy.
    	barvinok_interface.ievalue_add_constant(this.getSwigCPtr(), constant);
    	return this;
    }
    
    public ParametricExpression mul(Evalue p) {
    	SWIGTYPE_p_evalue src = barvinok_interface.ievalue_dup(this.getSwigCPtr());
    	barvinok_interface.iemul(p.getSwigCPtr(), src);
    	return new Evalue(src, getVariables());
    }

    static Evalue zero() {
 	   SWIGTYPE_p_evalue evalue = barvinok_interface.ievalue_zero();
 	   return new Evalue(evalue);
    }
	/**
	 * An Evalue is added natively, a Value is added as a constant, and any other expression is
	 * wrapped in a Sum.
	 */
	public ParametricExpression add(ParametricExpression expression) {
	   	if (expression instanceof Evalue) {
    		return add((Evalue)expression);
    	} else {
    		if (expression instanceof Value) {
    			return add((Value)expression);
    		}
    	}
	   	return new Sum(this, expression); //Other expression, do a sum
	}

	/**
	 * Creates an expression: varOne + varTwo + ... + varN
	 */
	public static Evalue sum(String[] variables) {
		// For {"N","M"} the loop builds var0 + var1 from native variables indexed by position.
		// Each temporary is freed once it has been added in. The names go into a HashSet, so their
		// iteration order need not follow the array.
		SWIGTYPE_p_evalue evalue = barvinok_interface.ievalue_zero();
		Set varSet = new HashSet();
		for (int i = 0; i < variables.length; i++) {
			varSet.add(variables[i]);
			SWIGTYPE_p_evalue aux = barvinok_interface.ievalue_var(i);
			barvinok_interface.ieadd(aux, evalue);
			barvinok_interface.evalue_free(aux);
		}
		return new Evalue(evalue, varSet);
	}

	public double eval(int[] valuation) {
		// One int is needed per variable, in the order that the native evaluator assigns to them.
		if (valuation.length != variables.size())
			throw new IllegalArgumentException("Invalid parameter length");
		return barvinok_interface.ievalue_evaluate(this.swigCPtr, valuation, valuation.length);
	}

	public String asString() {
		return format.format(this);			
	}

	public ParametricExpression maximize(Domain domain) {
		// A missing domain gives the constant 0 rather than a call into the native library.
		if (domain == null) {
			logger.debug("Evalue maximization over null domain");
			return new Value(0);
		}
		OmegaDomain domainImpl = (OmegaDomain)domain;
		logger.debug("Maximizing evalue:");
		logger.debug(asString());
		domainImpl.format();
		String[] vars = Barvinok.getParameters(variables);
		// The result list is wrapped as a Bound over the domain's parameters, so its variables
		// differ from this evalue's own.
		SWIGTYPE_p_piecewise_lst lst = barvinok_interface.maximize(swigCPtr, vars, vars.length, domainImpl.getOmegaSet().getRelation(), domainImpl.map(vars), domainImpl.getRoot());
		Bound bound = new Bound(lst,domain.getParameters());
		logger.debug("Result for maximize \n" + bound.asString());
		return bound;
	}


	public double eval(Valuation valuation) {
	      return 0;
	}


	/**
	 * Returns a copy of this evalue multiplied by the value
	 */
	@Override
	public ParametricExpression mul(Value value) {
    	// The native multiply acts on the duplicate, leaving this value unchanged.
    	SWIGTYPE_p_evalue src = barvinok_interface.ievalue_dup(this.getSwigCPtr());
    	barvinok_interface.ievalue_mul(src, value.getValue());
    	return new Evalue(src, getVariables());
	}


	@Override
	public ParametricExpression summate(Domain domain) {
		// With a domain, the sum is computed natively. Without one, only a variable-free evalue is
		// accepted, and it is returned as a copy. Any other case throws.
		ParametricExpression result = null;
		if (domain != null) 
			result = summateImpl(domain);
		else 
			if (getVariables().isEmpty()) {
				SWIGTYPE_p_evalue src = barvinok_interface.ievalue_dup(this.getSwigCPtr());
				result = new Evalue(src, getVariables());
			}
			else 
				throw new RuntimeException("Summate sobre un evalue con variables sin binding");
		return result;
	}

	private ParametricExpression summateImpl(Domain domain) {
		OmegaDomain domainImpl = (OmegaDomain)domain;
		logger.debug("Summate evalue: " + this.asString());
		String[] vars = Barvinok.getParameters(variables);
		SWIGTYPE_p_evalue e = barvinok_interface.summate(swigCPtr, vars, vars.length, domainImpl.getOmegaSet().getRelation(), domainImpl.map(vars), domainImpl.getRoot());
		// The summed result is expressed in the domain's parameters, because the mapped variables
		// are summed out.
		Evalue res = new Evalue(e, Barvinok.getParameterSet(domain.getParameters()));
		System.out.print("Summate evalue result: " + res.asString());
		return res;
	}

	
	
}
