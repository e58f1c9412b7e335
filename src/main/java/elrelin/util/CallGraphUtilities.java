/*
 * Answers whether a local is returned or passed to a call, which locals a method returns, and
 * which methods call a given one. Locals are traced to their method via
 * JimpleUtil.getMethodForLocal, which throws if no method holds them. getCallersOf reads the Scene
 * call graph, which must already be built.
 */
package elrelin.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import soot.Local;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.ReturnStmt;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.Edge;

public class CallGraphUtilities {
	
	public static boolean isReturned(Local l) {
		SootMethod method = JimpleUtil.getMethodForLocal(l);
		Iterator stmtIt = method.getActiveBody().getUnits().iterator();
		while (stmtIt.hasNext()) {
			Stmt stmt = (Stmt)stmtIt.next();
			// Only value returns match; a void return is not a ReturnStmt.
			if (stmt instanceof ReturnStmt && ((ReturnStmt)stmt).getOp().equals(l)) {				
				return true;
			}
		}
		return false;
	}
	
	public static boolean isPassedAsArgument(Local l) {
		boolean result = false;
		SootMethod method = JimpleUtil.getMethodForLocal(l);
		Iterator stmtIt = method.getActiveBody().getUnits().iterator();
		while (stmtIt.hasNext()) {
			Stmt stmt = (Stmt)stmtIt.next();
			if (stmt.containsInvokeExpr()) {
				InvokeExpr ie = stmt.getInvokeExpr();
				// The receiver of an instance call counts too, so l.foo() yields true; the whole
				// body is scanned without stopping early.
				if(ie instanceof InstanceInvokeExpr) {
					Value thisArg = ((InstanceInvokeExpr)ie).getBase();
					result |=  l.equals(thisArg);
				}								
				Iterator argIt = ie.getArgs().iterator();
				while (argIt.hasNext()) {
					Value arg = (Value)argIt.next();
					result |= l.equals(arg);
				}
			}
		}
		return result;
	}
	
	public static Set returnedLocals(SootMethod m) {
		Set ret = new HashSet();
		Iterator localIt = m.retrieveActiveBody().getLocals().iterator();
		while (localIt.hasNext()) {
			Local l = (Local)localIt.next();
			if (isReturned(l)) ret.add(l);
		}
		return ret;
	}
	
	public static Set getCallersOf(SootMethod m) {
		Set ret = new HashSet();
		Iterator callIt;
		callIt = Scene.v().getCallGraph().edgesInto(m);
		while (callIt.hasNext()) {
			Edge edge = (Edge)callIt.next();
			SootMethod caller = (SootMethod)edge.getSrc();
			// Callers are collected in a set, so a caller with several edges into m appears once.
			ret.add(caller);
		}
		return ret;
	}
	
}
