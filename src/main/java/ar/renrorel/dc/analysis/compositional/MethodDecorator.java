/*
 * Wraps a Soot method to pull statements out of its active body. It can return the statements a
 * StmtFilter accepts, or every call statement paired with its call-graph edges and a running
 * index. The call list reads the whole-program call graph held by Scene, so it only finds edges
 * after that graph has been built.
 */
package ar.renrorel.dc.analysis.compositional;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import soot.Body;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.internal.JInvokeStmt;
import soot.jimple.toolkits.callgraph.Edge;

public class MethodDecorator {

	private SootMethod sootMethod;

	public MethodDecorator(SootMethod method) {
		this.sootMethod = method;
	}

	/**
	 * Returns a new collection, in body order, of the units the filter accepts; the method must
	 * have an active body.
	 */
	public Iterable<Stmt> filter(StmtFilter filter) {
		StmtFilterPredicate predicate = new StmtFilterPredicate(filter);
		return CollectionUtils.select(sootMethod.getActiveBody().getUnits(), predicate);
	}

	public SootMethod getSootMethod() {
		return sootMethod;
	}

	public List<InvokeStmt> getCallStatements() {
		// order counts call sites only, not all units, so the third call in a body gets 2 however
		// many statements sit between the calls.
		int order = 0;
		List<InvokeStmt>  calls = new LinkedList<InvokeStmt>();
		Body body = sootMethod.getActiveBody();
		Iterator<Stmt> iter = (Iterator) body.getUnits().iterator();
				
		while (iter.hasNext()) {
			Stmt stmt = iter.next();
			
			if (isInvokeStmt(stmt)) {
				
				List<Edge> out = new LinkedList<Edge>();
				CollectionUtils.addAll(out, Scene.v().getCallGraph().edgesOutOf(stmt));
				
				// a call with several possible targets yields one virtual call per target, all sharing the same order
				if (out.size() > 1) {
					for (Edge edge : out) {
						List<Edge> newEdgeList = new LinkedList<Edge>();
						newEdgeList.add(edge);
						
						InvokeStmt invokeStmt = new InvokeStmt(stmt, sootMethod, newEdgeList);
						VirtualInvokeStmt virtual = new VirtualInvokeStmt(stmt, sootMethod, newEdgeList);
						// The wrapped InvokeStmt is set before setOrder because VirtualInvokeStmt
						// forwards setOrder to it.
						virtual.setInvokeStmt(invokeStmt);
						virtual.setTgt(edge);
						virtual.setOrder(order);


						calls.add(virtual);
					}
				} else {
					InvokeStmt invokeStmt = new InvokeStmt(stmt, sootMethod, out);
					invokeStmt.setOrder(order);
					
					calls.add(invokeStmt);
				}
				order++;
			}
		}

		return calls;
	}

	/**
	 * True for a bare call statement and for an assignment whose right side is a call, as in x =
	 * foo().
	 */
	private boolean isInvokeStmt(Stmt stmt) {
		boolean invoke = false;
		if (stmt instanceof AssignStmt) {
			Value rhs = ((AssignStmt) stmt).getRightOp();
			invoke = rhs instanceof InvokeExpr;
		} else {
			invoke = stmt instanceof JInvokeStmt;
		}

		return invoke;
	}

}
