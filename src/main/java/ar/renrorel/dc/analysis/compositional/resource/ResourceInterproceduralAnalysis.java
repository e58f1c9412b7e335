/*
 * Computes a symbolic resource bound for each method. It starts from the method's own allocations,
 * counted by ResourceIntraproceduralAnalysis with the same calc, invariant provider and
 * NewStmtFilter. For every call-graph edge out of each call site, it then adds the callee's stored
 * usage, summed over the call site's domain.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.MethodDecorator;
import ar.renrorel.dc.analysis.compositional.NewStmtFilter;
import ar.renrorel.dc.analysis.compositional.StmtFilter;
import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.ParametricExpressionCalc;
import ar.renrorel.dc.memory.analysis.compositional.Operation;

import invariants.Invariant;

import java.util.Map;

import soot.SootMethod;
import soot.jimple.toolkits.callgraph.Edge;

public class ResourceInterproceduralAnalysis extends AbstractInterproceduralAnalysis {

	InvariantProvider		invariantProvider;
	ParametricExpressionCalc calc = new ResourceBoundCalc();
	StmtFilter						filter = new NewStmtFilter();
	
	public ResourceInterproceduralAnalysis(InvariantProvider invariantProvider) {
		this.invariantProvider = invariantProvider;
	}

	@Override
	protected Summary analyseMethod(SootMethod sootMethod, Summary summary) {
		ResourceSummary resourceSummary = (ResourceSummary) summary;
		MethodDecorator method = new MethodDecorator(sootMethod);
		
		newIntraproceduralAnalysis(method).run(resourceSummary);
		
		for (InvokeStmt invokeStmt : method.getCallStatements()) {
			for (Edge edge : invokeStmt.getOut()) {
				ResourceSummary targetSummary = (ResourceSummary) getSummary(edge.tgt());
				
				// A callee with no stored summary contributes usage 0, the value a new
				// ResourceSummary starts at.
				if (targetSummary == null) {
					targetSummary = (ResourceSummary) newInitialSummary();
				}

				resourceSummary.increaseResourceUsage(bound(invokeStmt, targetSummary.getResourceUsage()));
			}
		}

		return resourceSummary;
	}
	
	protected ParametricExpression bound(InvokeStmt invokeStmt, ParametricExpression resourceUsage) {
		// The provider must return an invariant for every call site, because its domain is read
		// without a null check.
		return bound(invokeStmt, resourceUsage, invariantProvider.getInvariant(invokeStmt, Operation.SUMMATE));
	}

	private ParametricExpression bound(InvokeStmt invokeStmt, ParametricExpression expression, Invariant invariant) {
		// calc is a ResourceBoundCalc, which overrides only enumerate, so summate keeps the
		// inherited behaviour.
		return calc.summate(expression, invariant.getDomain());
	}

	@Override
	protected Summary newInitialSummary() {
		return new ResourceSummary();
	}


	private ResourceIntraproceduralAnalysis newIntraproceduralAnalysis(MethodDecorator method) {
		return new ResourceIntraproceduralAnalysis(method, calc, invariantProvider, filter);
	}

	public Map<String, Summary> getSummaries() {
		return summaries;
	}

	
}
