/*
 * Computes a memory summary for one method from allocation bounds and callee summaries, splitting
 * each amount into temporal space (objects that cannot escape) and residual heap partitions
 * (objects that may escape, per EscapeAnalysisResult). analyseMethod runs analyseNewStatements
 * first, then one of two call passes chosen by the conservative flag, and finally stores the
 * summary through summaryProvider. The call passes read each call target's summary from that same
 * provider and use it at once, so targets need stored summaries before their callers are analysed.
 * Subclasses supply the initial summary and the symbolic bound and summate operations; the
 * protected overloads look up the statement invariant from invariantProvider.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.VirtualInvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.MaxOperator;
import ar.renrorel.dc.expressions.ParametricExpression;

import invariants.Invariant;

import java.util.HashMap;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;

import soot.SootMethod;
import soot.jimple.toolkits.callgraph.Edge;

public abstract class AbstractMemoryInterProceduralAnalysis implements IMethodAnalysis {

	
	protected InvariantProvider invariantProvider;

	/**
	 * Read for every call edge target and written once per analysed method.
	 */
	protected SummaryProvider summaryProvider;

	/**
	 * Selects analyseCallStatementsConservative instead of analyseCallStatements in analyseMethod.
	 */
	private boolean conservative = false;
	
	public boolean isConservative() {
		return conservative;
	}

	public void setConservative(boolean conservative) {
		this.conservative = conservative;
	}

	public InvariantProvider getInvariantProvider() {
		return invariantProvider;
	}

	public void setInvariantProvider(InvariantProvider invariantProvider) {
		this.invariantProvider = invariantProvider;
	}

	public AbstractMemoryInterProceduralAnalysis(InvariantProvider invariantProvider, SummaryProvider summaryProvider) {
		this.invariantProvider = invariantProvider;
		this.summaryProvider = summaryProvider;
	}

	/**
	 * Called once per analyseMethod, before anything is added to the summary.
	 */
	protected abstract Summary newInitialSummary();
	
	protected abstract ParametricExpression bound(NewStmt stmt, Invariant stmtInvariant);

	public Summary getSummary(SootMethod method) {
		return summaryProvider.getSummary(method);
	}
	
	/**
	 * Subclass hook applied to a callee's temporal total at a call; used only by the conservative
	 * pass.
	 */
	protected abstract ParametricExpression bound(InvokeStmt stmt, ParametricExpression temporal, Invariant stmtInvariant);

	/**
	 * Subclass hook turning a callee partition size into the amount charged at the call.
	 */
	protected abstract ParametricExpression summate(InvokeStmt stmt, ParametricExpression temporal, Invariant stmtInvariant);

	protected ParametricExpression bound(NewStmt stmt) {
		return bound(stmt, invariantProvider.getInvariant(stmt));
	}

	/**
	 * Fetches the invariant tagged Operation.SUMMATE, whereas both bound overloads use the plain
	 * getInvariant lookup.
	 */
	protected ParametricExpression summate(InvokeStmt stmt, ParametricExpression temporal) {
		return summate(stmt, temporal, invariantProvider.getInvariant(stmt, Operation.SUMMATE));
	}

	protected ParametricExpression bound(InvokeStmt stmt, ParametricExpression temporal) {
		return bound(stmt, temporal, invariantProvider.getInvariant(stmt));
	}
	
	/**
	 * Overridable factory for the wrapper that lists the method's call and new statements.
	 */
	protected MethodDecorator newMethodDecorator(SootMethod method) {
		return new MethodDecorator(method);
	}

	/**
	 * New statements are processed before calls. Any exception stops the analysis and no summary
	 * is stored.
	 */
	public Summary analyseMethod(SootMethod method, EscapeAnalysisResult result) {

		Summary summary = newInitialSummary();

		try {
			MethodDecorator decorator = newMethodDecorator(method);

			analyseNewStatements(decorator, result, summary);

			if (this.conservative) {
				
				analyseCallStatementsConservative(decorator, result, summary);
				
			}
			else {
				analyseCallStatements(decorator, result, summary);
			}
			// Prints how many residual partitions the summary holds after both passes.
			System.out.println("Particiones para " + method.getSignature() + " " + summary.getResidual().getPartitions().size());
		}
		catch (Exception e) {
			// Wrapped unchecked because analyseMethod declares no checked exceptions.
			throw new RuntimeException(e);
		}

		// Returns the provider's result, not necessarily the local summary object.
		return summaryProvider.setSummary(method, summary);
	}

	/**
	 * For each call edge, feeds the bounded callee temporal total into one maximum over the whole
	 * method; each callee partition's summed size is appended to its mapped partition when it may
	 * escape, or else added to the temporal callee total, so several targets of one call add up.
	 */
	private void analyseCallStatementsConservative(MethodDecorator decorator, EscapeAnalysisResult result, Summary summary) throws Exception {
		try {
			MaxOperator maxOperator = new MaxOperator();
			for (InvokeStmt stmt : decorator.getCallStatements()) {				
				// Kept because stmt is reassigned to a per-edge VirtualInvokeStmt inside the loop,
				// and each one must point back to the source call.
				InvokeStmt orignal = stmt;
				for(Edge edge : stmt.getOut()) {
					// Only calls with several targets get a VirtualInvokeStmt carrying the chosen
					// edge; a single-target call keeps its own statement.
					if (stmt.getOut().size() > 1) {
						VirtualInvokeStmt virtStmt = new VirtualInvokeStmt(stmt.getStmt(),
								stmt.getContext(), stmt.getOut());
						virtStmt.setInvokeStmt(orignal);
						virtStmt.setTgt(edge);
						stmt = virtStmt;
					}
					
					Summary calleeSummary = getSummary(edge.tgt());
					maxOperator.add(bound(stmt, calleeSummary.getTemporal().getTotal()));
					// recorre cada particion del resumen
					for (HeapPartition partition : calleeSummary.getResidual().getPartitions()) {	
						ParametricExpression summationExpression = summate(stmt, partition.size());				
						if (result.mayEscapeMethod(stmt, partition)) {
							HeapPartition une = result.getPartition(partition);
							summary.getResidual().appendCallees(une, summationExpression);
						} else {
							summary.getTemporal().increaseCallees(summationExpression);
						}
					}
					
				}
			}
			// Set once, after every edge of every call has been added.
			summary.getTemporal().setMaxCalleeTemp(maxOperator.evaluate());
		} catch (Exception e) {
			System.err.println("No se pudo analizar el metodo " + decorator.getMethod().getSignature());
			throw e;
		}
	}
	
	
	/**
	 * Like the conservative pass, but the targets of one call are combined by maximum: if targets
	 * A and B add non-escaping sums 3 and 5, the temporal callee total grows by 5, not 8. Escaping
	 * sums are grouped per mapped partition and per edge, and each partition receives the maximum
	 * over edges.
	 */
	private void analyseCallStatements(MethodDecorator decorator, EscapeAnalysisResult result, Summary summary) throws Exception {
		try {
			MaxOperator maxOperator = new MaxOperator();
			for (InvokeStmt stmt : decorator.getCallStatements()) {				
				InvokeStmt orignal = stmt;
				// Mejorar esta parte, quiero garantizar que no se compute el mismo parcial mas de una vez
				Map<HeapPartition, Map<Edge,ParametricExpression>> residualSummationExpression = new HashMap<HeapPartition, Map<Edge,ParametricExpression>>(); 
				MaxOperator captured = new MaxOperator();
				for(Edge edge : stmt.getOut()) {
					// Reset per edge, so captured compares whole per-target totals.
					ParametricExpression temporal = new Value(0);
					if (stmt.getOut().size() > 1) {
						VirtualInvokeStmt virtStmt = new VirtualInvokeStmt(stmt.getStmt(),
								stmt.getContext(), stmt.getOut());
						virtStmt.setInvokeStmt(orignal);
						virtStmt.setTgt(edge);
						stmt = virtStmt;
					}
					
					Summary calleeSummary = getSummary(edge.tgt());
					// The callee total is added together with the domain of this call's invariant,
					// rather than passed through bound(...) as in the conservative pass.
					maxOperator.add(calleeSummary.getTemporal().getTotal(), getInvariantProvider().getInvariant(stmt).getDomain());
					// recorre cada particion del resumen
					for (HeapPartition partition : calleeSummary.getResidual().getPartitions()) {	
						ParametricExpression summationExpression = summate(stmt, partition.size());				
						if (result.mayEscapeMethod(stmt, partition)) {
							HeapPartition une = result.getPartition(partition);
							/**
							 * Para no calcular el parcial residual mas de una vez, guardo todas las expressiones
							 * y luego voy a ir tomando el maximo o el total
							 */
							add(residualSummationExpression, une, edge, summationExpression);
						} else {
							/*
							 * Suma provocada por cada callee
							 */
							temporal = temporal.add(summationExpression);
						}
					}
					captured.add(temporal);
					
				}
				// Adds only the largest per-target non-escaping total of this call.
				summary.getTemporal().increaseCallees(captured.evaluate());

				/*
				 * Se calculan los residuales por cada particion
				 */
				for (HeapPartition partition : residualSummationExpression.keySet()) {
					// Each key was filled by add(...) above, so its inner map is never empty here.
					summary.getResidual().appendCallees(partition, bound(residualSummationExpression, partition));
				}
			}
			/*
			 * Obtengo el maximo total de todos los invoke
			 */
			summary.getTemporal().setMaxCalleeTemp(maxOperator.evaluate());
		} catch (Exception e) {
			System.err.println("No se pudo analizar el metodo " + decorator.getMethod().getSignature());
			throw e;
		}
	}
	
	/**
	 * Takes the maximum of the per-edge sums stored for the partition; e.g. edges e1 to 2n and e2
	 * to n give max(2n, n).
	 */
	private ParametricExpression bound(Map<HeapPartition, Map<Edge, ParametricExpression>> residualSummationExpression,
			HeapPartition partition) {
		ParametricExpression bounded = null;
		Map<Edge, ParametricExpression> map = residualSummationExpression.get(partition);
		if (!conservative) {
			MaxOperator maxOperator = new MaxOperator();
			for (ParametricExpression expression : map.values()) {
				maxOperator.add(expression);
			}
			bounded = maxOperator.evaluate();
		}
		else {
			bounded = new Value(0);
			for (ParametricExpression expression : map.values()) {
				bounded = bounded.add(expression);
			}
		}
		return bounded;
	}

	/**
	 * Accumulates into the entry for (une, edge), creating the inner map and a Value(0) start on
	 * first use; two callee partitions of one edge that map to the same une add up, e.g. 0 + a +
	 * b.
	 */
	private void add(Map<HeapPartition, Map<Edge, ParametricExpression>> residualSummationExpression,
			HeapPartition une, Edge edge, ParametricExpression summationExpression) {
		Map<Edge,ParametricExpression> map = residualSummationExpression.get(une);
		if (map == null) {
			map = new HashMap<Edge, ParametricExpression>();
			residualSummationExpression.put(une, map);
		}
		ParametricExpression bounded = map.get(edge);
		if (bounded == null) {
			bounded = new Value(0);
			map.put(edge, bounded);
		}
		map.put(edge, map.get(edge).add(summationExpression));
	}

	/**
	 * Each allocation bound goes either to the residual space under the allocation's partition, if
	 * it may escape, or to the local temporal total.
	 */
	protected void analyseNewStatements(MethodDecorator decorator, EscapeAnalysisResult result, Summary summary) {
		for (NewStmt stmt : decorator.getNewStatements()) {
			ParametricExpression binding = bound(stmt);
			if (result.mayEscapeMethod(stmt)) {
				HeapPartition partition = result.getPartition(stmt);
				summary.getResidual().appendLocal(partition, binding);
			} else {
				summary.getTemporal().increaseLocal(binding);
			}
		}
	}

}
