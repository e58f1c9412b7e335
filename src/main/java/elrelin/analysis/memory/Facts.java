/*
 * Stores analysis results per key in separate maps: invariants, counts, maximum values, maximum
 * call excess and residuals, the last split by whether the site is captured. Each add overwrites
 * any earlier entry for the same key, and each getter returns null for an unknown key, except
 * getInvariant.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;

import invariants.Invariant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Facts {

	private Map invariants;
	private Map invariantCounting;
	private Map siteCounting;
	private Map maxOpt;
	private Map maxCall;
	private Map residualEscape;
	private Map residualCapturado;
	

	public Facts() {
		invariants = new HashMap();
		invariantCounting = new HashMap();
		siteCounting = new HashMap();
		maxOpt = new HashMap();
		maxCall = new HashMap();
		residualEscape = new HashMap();
		residualCapturado = new HashMap();
	}
	
	public void addInvariantFact(Serializable key, Invariant invariant) {
		invariants.put(key, invariant);
	}
	/**
	 * Despite the shared name, this overload fills the per-invariant count map read by
	 * getCount(Invariant), not the invariant map.
	 */
	public void addInvariantFact(Invariant invariant, ParametricExpression parametricExpression) {
		invariantCounting.put(invariant, parametricExpression);
	}
	
	public Invariant getInvariant(Serializable key) {
		Invariant invariant = (Invariant) invariants.get(key);
		// Unknown keys get a fresh Invariant whose domain is null, so callers always get an object
		// but must handle a null domain.
		if (invariant == null) invariant = new Invariant(){
			public Domain getDomain() {
				return null;
			}};
		return invariant;
	}
	
	public ParametricExpression getCount(Serializable key) {
		return (ParametricExpression) siteCounting.get(key);
	}
	public ParametricExpression getCount(Invariant key) {
		return (ParametricExpression) invariantCounting.get(key);
	}
	
	public void addMaxOptFact(Serializable key, ParametricExpression value) {
		maxOpt.put(key, value);
	}
	
	public ParametricExpression getMaxOpt(Serializable key) {
		return (ParametricExpression) maxOpt.get(key);
	}
	
	public void addMaxCallFact(Serializable key, ParametricExpression excess){
		maxCall.put(key, excess);
	}
	
	public ParametricExpression getMaxCall(Serializable key) {
		return (ParametricExpression) maxCall.get(key);
	}

	/**
	 * True writes the captured map, false the escape map; getResidual must be asked with the same
	 * flag to find the value.
	 */
	public void addResidualFact(Serializable key, boolean capturado, ParametricExpression value) {
		if (capturado) {
			residualCapturado.put(key, value);
		} else {
			residualEscape.put(key, value);
		}
	}
	
	public ParametricExpression getResidual(Serializable key, boolean capturado) {
		return (ParametricExpression) (capturado ? residualCapturado.get(key) : residualEscape.get(key));
	}
}
