/*
 * Describes an allocation site: the assignment whose right side is a new expression, the method
 * holding it and an order, from which it builds the id "New@signature:order".
 */
package ar.renrorel.dc.analysis.compositional.main;

import java.io.Serializable;

import soot.SootMethod;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;

public class NewStmt {

	private AssignStmt assignStmt;
	private SootMethod context;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int order;
	
	public NewStmt(AssignStmt assignStmt, SootMethod context) {
		this.assignStmt = assignStmt;
		this.context = context;
	}

	public NewStmt(AssignStmt assignStmt, SootMethod context, int order) {
		this.assignStmt = assignStmt;
		this.context = context;
		this.order = order;
	}
	
	public SootMethod getMethod() {
		return context;
	}
	
	/**
	 * The cast assumes the assignment's right side is an allocation; any other assignment throws
	 * ClassCastException.
	 */
	public AnyNewExpr getNewExpr() {
		return (AnyNewExpr) assignStmt.getRightOp();
	}
	
	public AssignStmt getAssignStmt() {
		return assignStmt;
	}
	
	public Stmt getStmt() {
		return assignStmt;
	}

	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public static Serializable id(String methodSignature, String offset) {
		return new StringBuilder("New@")
			.append(methodSignature.replace("<", "").replace(">", ""))
			.append(":").append(offset)
			.toString();
	}
	
	@Override
	public String toString() {
		return id().toString();
	}

	public Serializable id() {
		return id(context.getSignature(),String.valueOf(order)).toString();
	}

}
