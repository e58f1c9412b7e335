/*
 * Holds one call site: the Soot statement, the method containing it, its outgoing call-graph edges
 * and its index among that method's calls, and builds a string id from the containing method and
 * that index.
 */
package ar.renrorel.dc.analysis.compositional;

import java.io.Serializable;
import java.util.List;

import soot.SootMethod;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.Edge;

public class InvokeStmt {
	
	private Stmt stmt;
	private SootMethod context;
	private List<Edge> out;
	private int order;
	
	public InvokeStmt(Stmt stmt, SootMethod context, List<Edge> out) { 
		this.stmt = stmt;
		this.context = context;
		this.out		 = out;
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

	public List<Edge> getOut() {
		return out;
	}

	public void setOut(List<Edge> out) {
		this.out = out;
	}

	public int getOrder() {
		return order;
	}
	
	

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return id().toString();
	}
	
	
	public Serializable id() {
		return id(context.getSignature(), String.valueOf(order)).toString();
	}

	public static String id(String methodSignature, String offset) {
		return new StringBuilder("Invoke@")
			.append(methodSignature.replace("<", "").replace(">", ""))
			.append(":").append(offset)
			.toString();
	}

}
