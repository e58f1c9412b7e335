/*
 * Wraps a Soot method and walks its active body in unit order, producing numbered call statements
 * and numbered allocation statements for the analysis. Each call statement carries the outgoing
 * edges from the Soot call graph, so a call graph must exist and the method must have an active
 * body before either list is requested.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import soot.Body;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.internal.AbstractNewExpr;
import soot.jimple.internal.JInvokeStmt;
import soot.jimple.toolkits.callgraph.Edge;

public class MethodDecorator {

	SootMethod sootMethod;

	public MethodDecorator(SootMethod sootMethod) {
		this.sootMethod = sootMethod;
	}

	/**
	 * Por cada invokeStmt de mi jimple busco en el CallGraph los edges de llamada
	 */
	public List<InvokeStmt> getCallStatements() {
		// Numbers only invoke statements, from 0, in unit order.
		int order = 0;
		List<InvokeStmt> calls = new LinkedList<InvokeStmt>();
		
		Body body = sootMethod.getActiveBody();
		
		Iterator<Stmt> stmts = (Iterator) body.getUnits().iterator();
		
		while (stmts.hasNext()) {
			Stmt stmt = stmts.next();
			if (isInvokeStmt(stmt)) {
				
				List<Edge> out = new LinkedList<Edge>();
				
				// Copies the edges into a list; a call with no edges gets an empty list, and the
				// analysis then visits no callee for it.
				CollectionUtils.addAll(out, Scene.v()
										.getCallGraph()
										.edgesOutOf(stmt));
				
				InvokeStmt invokeStmt = new InvokeStmt(stmt, sootMethod, out);
				
				invokeStmt.setOrder(order);
				calls.add(invokeStmt);
				order++;
			}
		}
		return calls;

	}

	/**
	 * Accepts both assignments of a call result and bare call statements.
	 */
	private boolean isInvokeStmt(Stmt stmt) {
		
		boolean invoke = false;
		
		if (stmt instanceof AssignStmt) {
			Value rhs = ((AssignStmt)stmt).getRightOp();
			invoke = rhs instanceof InvokeExpr;
		} 
		else {
			invoke = stmt instanceof JInvokeStmt;
		}
		
		return invoke;
	}

	/**
	 * Only AbstractNewExpr allocations are filtered by class name: those whose name contains
	 * "Exception" are printed and skipped, but advance order as SpecSkeletonTransformer numbers
	 * every allocation. Other AnyNewExpr kinds are always kept.
	 */
	public Collection<NewStmt> getNewStatements() {
		// Counts every allocation, including the skipped ones.
		int order = 0;
		List<NewStmt> newStatements = new LinkedList<NewStmt>();
		
		Body body = sootMethod.getActiveBody();
		
		Iterator<Stmt> stmts = (Iterator) body.getUnits().iterator();
		
		while (stmts.hasNext()) {
			Stmt stmt = stmts.next();
			if (stmt instanceof AssignStmt) {
				
				Value rhs = ((AssignStmt)stmt).getRightOp();
				
				if (rhs instanceof AnyNewExpr) {
					if (rhs instanceof AbstractNewExpr) {
						if (!(rhs instanceof AbstractNewExpr) || ((AbstractNewExpr)rhs).getBaseType().getClassName().contains("Exception")) {
							System.out.print(rhs);
							order++;
							continue;
							
						}
					}
					// order++ hands out the current number before incrementing; e.g. units new
					// Foo, new IOException, new int[] yield two NewStmts with orders 0 and 2.
					NewStmt newStmt = new NewStmt((AssignStmt)stmt,sootMethod);
					newStmt.setOrder(order++);
					newStatements.add(newStmt);
				}

				
			}
		}
		return newStatements;
	}

	public SootMethod getMethod() {
		return this.sootMethod;
	}

	@Override
	public String toString() {
		return this.sootMethod.toString();
	}

}
