/*
 * Adds to a summary one bound for each statement of a method that the filter accepts, taking each
 * bound from the invariant the provider returns for that statement.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.analysis.compositional.MethodDecorator;
import ar.renrorel.dc.analysis.compositional.StmtFilter;
import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.ParametricExpressionCalc;

import invariants.Invariant;

import soot.jimple.Stmt;

public class ResourceIntraproceduralAnalysis {

	private MethodDecorator method;
	private ParametricExpressionCalc calc;
	private InvariantProvider invariantProvider;
	private StmtFilter filter;
	
	public ResourceIntraproceduralAnalysis(MethodDecorator method, ParametricExpressionCalc calc,
			InvariantProvider invariantProvider, StmtFilter filter) {

		this.method = method;
		this.calc = calc;
		this.invariantProvider = invariantProvider;
		this.filter = filter;
	}

	public void run(Summary summary) {
		ResourceSummary resourceSummary = (ResourceSummary) summary;
		
		// i numbers accepted statements only, starting at 0, and becomes the offset in each
		// statement's "New@" id.
		int i = 0;
		
		for (Stmt stmt : method.filter(filter)) {
			ResourceUsageStmt resourceUsageStmt = new ResourceUsageStmt(method.getSootMethod(), stmt);
			resourceUsageStmt.setOrder(i);
			resourceSummary.increaseResourceUsage(bound(resourceUsageStmt));			
			i++;
		}
	}
	
	/**
	 * Example: three accepted statements with no invariant add 1 each, taking a new summary from 0
	 * to 3. With an invariant, calc.enumerate of its domain is added instead.
	 */
	protected ParametricExpression bound(ResourceUsageStmt resourceUsageStmt) {
		Invariant invariant = invariantProvider.getInvariant(resourceUsageStmt);
		
		return (invariant != null) ? calc.enumerate(invariant.getDomain()) : new Value(1);
	}

	
}
