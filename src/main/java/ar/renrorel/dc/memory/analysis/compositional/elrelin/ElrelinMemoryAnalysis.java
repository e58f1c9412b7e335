/*
 * Turns per-statement invariants into memory bounds. For an allocation, the bound is what the
 * calculator enumerates from the invariant's domain. For a call, the callee's expression is
 * bounded or summed over that domain. analyze creates a fresh escape result per method, passes it
 * the invariant provider when that provider is XML-based, and then runs the inherited
 * analyseMethod. Checked failures in the two bound methods are rethrown unchecked.
 */
package ar.renrorel.dc.memory.analysis.compositional.elrelin;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.analysis.memory.compositional.spec.XMLInvariantProvider;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.ParametricExpressionCalc;
import ar.renrorel.dc.memory.analysis.compositional.AbstractMemoryInterProceduralAnalysis;
import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.impl.SummaryImpl;

import invariants.Invariant;

import java.util.Map;

import soot.PrimType;
import soot.SootMethod;
import soot.jimple.internal.JNewArrayExpr;

public class ElrelinMemoryAnalysis extends AbstractMemoryInterProceduralAnalysis{

	/**
	 * One calculator, created in the constructor, is shared by all bound and summate calls of this
	 * instance.
	 */
	private ParametricExpressionCalc calc;
	
	public ElrelinMemoryAnalysis(InvariantProvider invariantProvider,SummaryProvider summaryProvider) {
		super(invariantProvider, summaryProvider);
		this.calc = new ParametricExpressionCalc();
	}

	@Override
	protected ParametricExpression bound(NewStmt stmt, Invariant invariant) {
		try{
			ParametricExpression bound = null;
			Domain domain = invariant.getDomain();
			
			// With a domain, the bound is whatever calc.enumerate derives from it, and the array
			// check below is skipped.
			if (domain != null){
				bound = calc.enumerate(domain);
			}
			
			//Si es un primitivo arreglo capturar solo una instancia
			else if ((stmt.getNewExpr()) instanceof JNewArrayExpr){
				JNewArrayExpr arrayExpr = (JNewArrayExpr) stmt.getNewExpr();
				if (arrayExpr.getBaseType() instanceof PrimType){
					bound = new Value(1);
				}
			}
			
			// Without a domain, or when enumerate yields null, the bound falls back to a single
			// allocation, Value(1).
			bound = bound != null? bound: new Value(1);
			return bound;
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void analyze(SootMethod method) {
		// Each analyzed method gets its own result, so its partition maps start empty.
		ElrelinEscapeAnalysisResult result = new ElrelinEscapeAnalysisResult(method);
		// For any other provider kind, the result's provider stays null, and call escape checks
		// never short-circuit on captureAllPartitions.
		if (this.invariantProvider instanceof XMLInvariantProvider){
			result.setProvider((XMLInvariantProvider) this.invariantProvider);
		}
		analyseMethod(method,result);
	}

	/**
	 * Options are ignored.
	 */
	@Override
	public void setOptions(Map options) {
	}

	@Override
	protected ParametricExpression bound(InvokeStmt stmt,
			ParametricExpression exp, Invariant invariant) {
		
		ParametricExpression bound = null;
		try{
			Domain domain = invariant.getDomain();
			if (domain != null){
				bound = this.calc.bound(exp, domain);
			}
			else{
				// Without a domain, a constant passes through unchanged. Any parametric expression
				// becomes Integer.MAX_VALUE, so a callee cost such as n yields 2147483647.
				if (exp instanceof Value){
					bound = exp;
				}
				else{
					bound = new Value(Integer.MAX_VALUE);
				}
			}
			
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return bound;
	}

	@Override
	protected ParametricExpression summate(InvokeStmt stmt,
			ParametricExpression exp, Invariant invariant) {
		ParametricExpression bound = null;
		
		Domain domain = invariant.getDomain();
		// Without a domain the expression is returned as is. Unlike bound, calculator exceptions
		// are not wrapped here.
		if (domain != null){
			bound = this.calc.summate(exp, domain);
		}
		else{
			bound = exp;
		}		
		return bound;
	}
	
	@Override
	protected Summary newInitialSummary() {
		return new SummaryImpl();
	}
	
	@Override
	public Summary getSummary(SootMethod sootMethod) {
		// An unknown method gets an empty SummaryImpl stored through the provider, so later
		// lookups return that same object.
		Summary summary = super.getSummary(sootMethod);
		
		if (summary != null){
			return summary;
		}
		else{
			return summaryProvider.setSummary(sootMethod, new SummaryImpl());
		}
	}
}
