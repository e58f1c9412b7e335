/*
 * Pairs a statement with its method and an offset to name a resource usage site.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.analysis.compositional.main.NewStmt;

import java.io.Serializable;

import soot.SootMethod;
import soot.jimple.Stmt;

public class ResourceUsageStmt {

	private Stmt stmt;
	private SootMethod context;
	private int order;

	public ResourceUsageStmt(SootMethod method, Stmt stmt) {
		this.stmt = stmt;
		this.context = method;
	}

	public Stmt getStmt() {
		return stmt;
	}

	public void setStmt(Stmt stmt) {
		this.stmt = stmt;
	}

	public SootMethod getContext() {
		return context;
	}

	public void setContext(SootMethod context) {
		this.context = context;
	}

	public static Serializable id(String methodSignature, String offset) {
		return NewStmt.id(methodSignature, offset);
	}

	public Serializable id() {
		return id(getContext().getSignature(), String.valueOf(order)).toString();
	}

	public void setOrder(int offset) {
		this.order = offset;
	}
}
