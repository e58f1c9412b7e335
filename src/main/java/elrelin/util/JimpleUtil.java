package elrelin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import soot.Body;
import soot.Local;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;
import soot.tagkit.BytecodeOffsetTag;
import soot.tagkit.LineNumberTag;
import soot.tagkit.SourceFileTag;
import soot.tagkit.SourceLineNumberTag;
import soot.tagkit.SourceLnPosTag;
import soot.tagkit.Tag;

/**
 * This class contains utility functions for soot Jimple structures.
 * Some of the methods are somewhat inefficient,
 * so where possible the methods should NOT be used.
 *  
 *
 */
public class JimpleUtil {

	private JimpleUtil() { }
	
	private static HashMap localToMethodMap = new HashMap();
	
	/**
	 * This will return the method to which the given Local object belongs.
	 * Locals should be unique for all objects in a SootClass, however,
	 * this method will look in the following manner:
	 * 
	 * 1) In application classes
	 * 2) In libraries
	 * 
	 * But no access level restrictions are observed. 
	 * This should be used when mapping local objects to the methods 
	 * to which they belong is really necessary, 
	 * in all other cases a better implementation 
	 * would be proffered (better design).
	 * 
	 * Beware this method could be inefficient,
	 * since it is a linear search in a O(n^2) data set.
	 * 
	 * @param l Local object
	 * @return The method to which the given local belongs
	 */
	public static SootMethod getMethodForLocal(Local l) {
		// Cache hits skip the scene search; the cache fills as a side effect of every search.
		if (localToMethodMap.containsKey(l))
			return (SootMethod)localToMethodMap.get(l);

		Object[] appClasses = Scene.v().getApplicationClasses().toArray();
		Object[] libClasses = Scene.v().getLibraryClasses().toArray();
		ArrayList appClassesList = new ArrayList( Arrays.asList(appClasses) );
		ArrayList libClassesList = new ArrayList( Arrays.asList(libClasses) );
		// Application classes are searched before library classes.
		appClassesList.addAll(libClassesList);
		
		Iterator classIt = appClassesList.iterator();
		while (classIt.hasNext()) {
			SootClass c = (SootClass)classIt.next();
			Iterator methodIt = c.getMethods().iterator();
			while (methodIt.hasNext()) {
				SootMethod m = (SootMethod)methodIt.next();
				// Methods already in the cache were scanned before and cannot own the local; note
				// that containsValue is a linear pass over the map.
				if (localToMethodMap.containsValue(m))
					continue;
				cacheLocalsOfMethod(m);
				if (localToMethodMap.containsKey(l))
					return (SootMethod)localToMethodMap.get(l);
			}
		}
		// Reached when no method with an active body declares the local.
		throw new RuntimeException("No local named \""+l+"\" found in the scene !");
	}
	
	public static void cacheLocalsOfMethod(SootMethod m) {
		// Methods without an active body add nothing to the cache.
		if (!m.hasActiveBody()) return;
		Iterator localIt = m.getActiveBody().getLocals().iterator();
		while (localIt.hasNext()) {
			Local ll = (Local)localIt.next();
			localToMethodMap.put(ll, m);
		}
	}
	
	private static HashMap statementToMethodMap = new HashMap();
	
	/**
	 * This will return the method to which the given Statement object belongs.
	 * This operation assumes unique existence of the statement in a SootClass.
	 * 
	 * Beware this method could be inefficient,
	 * since it is a linear search in a O(n^2) data set.
	 * 
	 * @param s Statement instance
	 * @return The method to which the given statement belongs
	 */
	public static SootMethod getMethodForStatement(Stmt s) {
		if (statementToMethodMap.containsKey(s))
			return (SootMethod)statementToMethodMap.get(s);
		
		// Only application classes are searched, so statements of library methods are never found
		// and raise the exception below.
		Iterator classIt = Scene.v().getApplicationClasses().iterator();
		while (classIt.hasNext()) {
			SootClass c = (SootClass)classIt.next();
			Iterator methodIt = c.getMethods().iterator();
			while (methodIt.hasNext()) {
				SootMethod m = (SootMethod)methodIt.next();
				// Already-mapped methods cannot contain the statement, so they are skipped.
				if (statementToMethodMap.containsValue(m)) continue;
				if (!m.hasActiveBody()) continue;
				Iterator stmtIt = m.getActiveBody().getUnits().iterator();
				while (stmtIt.hasNext()) {
					Stmt ss = (Stmt)stmtIt.next();
					statementToMethodMap.put(ss, m);
				}
				if (statementToMethodMap.containsKey(s))
					return (SootMethod)statementToMethodMap.get(s);
			}
		}
		throw new RuntimeException("Statement "+s+" not found in the scene !");
	}
	
	/**
	 * This method will return the line number corresponding to 
	 * the given statement. Will return -1 if none is found.
	 * 
	 * @param s Statement instance
	 * @return line number corresponding to 
	 * the given statement. Will return -1 if none is found.
	 */
	public static int getLineNumberForStatement(Stmt s) {
		if (s == null) return -1;
		List tags = s.getTags();
		Iterator it = tags.iterator();
		int ln = -1;
		// Stops at the first tag that gives a line number, so the tag order decides which one
		// wins.
		while (it.hasNext() && ln == -1) {
			Tag tag = (Tag)it.next();
			if (tag instanceof LineNumberTag) {
				byte[] value = tag.getValue();
				// The tag holds a two-byte big-endian value, e.g. bytes 0x01 and 0x2C give 300.
				ln = (((value[0] & 0xff) << 8) | (value[1] & 0xff));
			} else {
				if (tag instanceof SourceLnPosTag) {
					ln = ((SourceLnPosTag)tag).startLn();
				} else {
					if (tag instanceof SourceLineNumberTag) {
						ln = ((SourceLineNumberTag)tag).getLineNumber();
					}
				}
			}
		}
		return ln;
	}
	
	/**
	 * This method will return the bytecode offset corresponding to 
	 * the given statement. Will return -1 if none is found.
	 * 
	 * @param s Statement instance
	 * @return bytecode offset corresponding to 
	 * the given statement. Will return -1 if none is found.
	 */
	public static int getBytecodeOffsetForStatement(Stmt s) {
		if (s == null) return -1;
		List tags = s.getTags();
		Iterator it = tags.iterator();
		while (it.hasNext()) {
			Tag tag = (Tag)it.next();
			if (tag instanceof BytecodeOffsetTag) {
				return ((BytecodeOffsetTag)tag).getBytecodeOffset();
			}
		}
		return -1;
	}
	
	/**
	 * This method will return the source file corresponding to 
	 * the given statement. Will return "UnkownSourceFile" if none is found.
	 * 
	 * @param s Statement instance
	 * @return source file corresponding to 
	 * the given statement. Will return "UnkownSourceFile" if none is found.
	 */
	public static String getSourceFileForStatement(Stmt s) {
		if (s == null) return "UnkownSourceFile";
		// Throws when the statement is not in any application method, rather than returning the
		// fallback name.
		List tags = getMethodForStatement(s).getDeclaringClass().getTags();
		Iterator it = tags.iterator();
		while (it.hasNext()) {
			Tag tag = (Tag)it.next();
			if (tag instanceof SourceFileTag) {		
				return ((SourceFileTag)tag).getSourceFile();
			}
		}
		return "UnkownSourceFile"; //if we weren't able to determine the source file
	}
	
	/**
	 * Checks whether the local is passed as an argument of an invoke statement.
	 * The base of instance invokes is not considered.
	 * 
	 * @param l Local object
	 * @return True if the local is an argument of some invoke statement
	 */
	public static boolean isUsedAsArgument(Local l) {
		ArrayList arguments = new ArrayList();
		
		SootMethod m = getMethodForLocal(l);
		if (!m.hasActiveBody())
			throw new RuntimeException("Method has no body !");
		
		Iterator stmtIt = m.getActiveBody().getUnits().iterator();
		while(stmtIt.hasNext()) {
			Stmt s = (Stmt)stmtIt.next();
			if (s instanceof InvokeStmt) {
				InvokeStmt is = (InvokeStmt)s;
				List args = is.getInvokeExpr().getArgs();
				Iterator argsIt = args.iterator();
				while (argsIt.hasNext()) {
					Value v = (Value)argsIt.next();
					if (v.equals(l)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static List invokesWhereIsArgument(Local l) {
		List result = new ArrayList();
		ArrayList arguments = new ArrayList();
		
		SootMethod m = getMethodForLocal(l);
		if (!m.hasActiveBody())
			throw new RuntimeException("Method has no body !");
		
		Iterator stmtIt = m.getActiveBody().getUnits().iterator();
		while(stmtIt.hasNext()) {
			Stmt s = (Stmt)stmtIt.next();
			// Both assigned calls and plain invoke statements are collected; a statement is added
			// once for every time the local appears in its argument list.
			if (s instanceof AssignStmt && ((AssignStmt)s).getRightOp() instanceof InvokeExpr) {
				InvokeExpr ie = (InvokeExpr)((AssignStmt)s).getRightOp();
				
				List args = ie.getArgs();
				if (ie instanceof InstanceInvokeExpr) {
					InstanceInvokeExpr iie = (InstanceInvokeExpr)ie;
					args.add(iie.getBase());
				}

				Iterator argsIt = args.iterator();
				while (argsIt.hasNext()) {
					Value v = (Value)argsIt.next();
					if (v.equals(l)) {
						result.add(s);
					}
				}
			}
			if (s instanceof InvokeStmt) {
				InvokeExpr ie = ((InvokeStmt)s).getInvokeExpr();
				
				List args = ie.getArgs();
				if (ie instanceof InstanceInvokeExpr) {
					InstanceInvokeExpr iie = (InstanceInvokeExpr)ie;
					args.add(iie.getBase());
				}

				Iterator argsIt = args.iterator();
				while(argsIt.hasNext()) {
					Value v = (Value)argsIt.next();
					if (v.equals(l)) {
						result.add(s);
					}
				}
			}
		}
		return result;
	}
	public static List getAssignmentsOfLocal(Local l) {
		List assignments = new ArrayList();
		
		SootMethod m = getMethodForLocal(l);
		if (!m.hasActiveBody())
			throw new RuntimeException("Method has no body !");
		
		Iterator stmtIt = m.getActiveBody().getUnits().iterator();
		while(stmtIt.hasNext()) {
			Stmt s = (Stmt)stmtIt.next();
			if (!(s instanceof AssignStmt))
				continue;
			
			Value lhs = ((AssignStmt) s).getLeftOp();
			// Only direct assignments to the local match; writes through fields or array elements
			// of it do not.
			if (lhs.equals(l))
				assignments.add(s);
		}
		return assignments;		
	}
	
	public static List staticInvokes(SootMethod m) {
		List result = new ArrayList();
		
		if (!m.hasActiveBody())
			throw new RuntimeException("Method has no body !");
		
		System.out.println("Searching for Static Invokes in method "+m.toString());
		
		Iterator stmtIt = m.getActiveBody().getUnits().iterator();
		while(stmtIt.hasNext()) {
			Stmt s = (Stmt)stmtIt.next();
			if (s instanceof InvokeStmt) {
				InvokeExpr ie = ((InvokeStmt)s).getInvokeExpr();
				if (ie instanceof StaticInvokeExpr) {
					StaticInvokeExpr sie = (StaticInvokeExpr)ie;
					System.out.println("Static Invoke: "+sie.toString());
					result.add(sie);
				}
			}
		}
		return result;
	}
	

	public static Set getParametersNames(SootMethod method, boolean includeThis) {
		Set parameters =  new LinkedHashSet();
		// Needs an active body, since the this and parameter locals are read from it.
		Body body = method.getActiveBody(); 
		// The receiver name is added first, and only for instance methods, so the insertion order
		// of the set follows the parameter order.
		if (!body.getMethod().isStatic() && includeThis) {
			parameters.add(body.getThisLocal().getName());
		}
		for (int i=0; i<method.getParameterCount(); i++) {
			Local parameter = body.getParameterLocal(i);			
			parameters.add(parameter.getName());
		}
		return parameters;
	}
}
