/*
 * Gives each call-graph target of a multi-target call its own entry and id, while the call data
 * lives in a separate wrapped InvokeStmt built by MethodDecorator.
 */
package ar.renrorel.dc.analysis.compositional;

import java.io.Serializable;
import java.util.List;

import soot.SootMethod;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.Edge;

/**
 * One possible target of a polymorphic call; the call data is delegated to the wrapped InvokeStmt.
 */
public class VirtualInvokeStmt extends InvokeStmt {

	private Edge tgt;
	/**
	 * Must be set before any overridden getter, setter or id runs, since they all dereference it;
	 * these overrides never read the fields filled by the constructor.
	 */
	private InvokeStmt invokeStmt;
	
	public VirtualInvokeStmt(Stmt stmt, SootMethod context, List<Edge> out) {
		super(stmt, context, out);
	}

	public Edge getTgt() {
		return tgt;
	}

	public void setTgt(Edge tgt) {
		this.tgt = tgt;
	}

	@Override
	public SootMethod getContext() {
		return invokeStmt.getContext();
	}
	
	@Override
	public int getOrder() {
		return invokeStmt.getOrder();
	}

	@Override
	public List<Edge> getOut() {
		return invokeStmt.getOut();
	}

	@Override
	public Stmt getStmt() {
		return invokeStmt.getStmt();
	}
	

	@Override
	public Serializable id() {
		return invokeStmt.id() + ":" + tgt.tgt().getDeclaringClass().getName();
	}

	@Override
	public void setContext(SootMethod context) {
		invokeStmt.setContext(context);
	}

	@Override
	public void setOrder(int order) {
		invokeStmt.setOrder(order);
	}

	@Override
	public void setOut(List<Edge> out) {
		invokeStmt.setOut(out);
	}

	@Override
	public void setStmt(Stmt stmt) {
		invokeStmt.setStmt(stmt);
	}

	public InvokeStmt getInvokeStmt() {
		return invokeStmt;
	}

	public void setInvokeStmt(InvokeStmt invokeStmt) {
		this.invokeStmt = invokeStmt;
	}

	
}
