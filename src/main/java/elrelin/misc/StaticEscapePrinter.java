/*
 * Prints each application class's name and static fields, then, for every method with an active
 * body, each assignment that writes a static field, with its source line and bytecode offset. A
 * singleton scene transformer reached through v() writes all output to Soot's G stream. Classes
 * declaring no static field of their own print only their header line, and their methods are not
 * scanned.
 */
package elrelin.misc;

import java.util.Iterator;
import java.util.Map;

import elrelin.util.JimpleUtil;

import soot.Body;
import soot.G;
import soot.Scene;
import soot.SceneTransformer;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.jimple.AssignStmt;
import soot.jimple.StaticFieldRef;
import soot.jimple.Stmt;
import soot.util.Chain;

public class StaticEscapePrinter extends SceneTransformer {

	private static StaticEscapePrinter instance = new StaticEscapePrinter();
	private StaticEscapePrinter() {}
	public static StaticEscapePrinter v() { return instance; }
	
	@Override
	protected void internalTransform(String phaseName, Map options) {
		G.v().out.println("Start Printer");
		G.v().out.println("=======================================");
		Chain classList = Scene.v().getApplicationClasses();
		Iterator classIt = classList.iterator();
		while (classIt.hasNext()) {
			SootClass sc = (SootClass)classIt.next();
			G.v().out.println("=================== " + sc.getName());
			Iterator fIt = sc.getFields().iterator();
			boolean hasStatic = false;
			while (fIt.hasNext()) {
				SootField sf = (SootField)fIt.next();
				if (sf.isStatic()) {
					G.v().out.println("  "+sf.getName());
					hasStatic = true;
				}
			}
			if (!hasStatic) continue;
			Iterator mIt = sc.getMethods().iterator();
			while (mIt.hasNext()) {
				SootMethod sm = (SootMethod)mIt.next();
				boolean sigPrinted = false;
				// Methods without an already active body are skipped; no body is built here.
				if (!sm.hasActiveBody()) continue;
				Body mthdBody = sm.retrieveActiveBody();
				Iterator stmtIt = mthdBody.getUnits().iterator();
				while (stmtIt.hasNext()) {
					Stmt s = (Stmt)stmtIt.next();
					if (s instanceof AssignStmt) {
						AssignStmt as = (AssignStmt)s;
						if (as.getLeftOp() instanceof StaticFieldRef) {
							// The signature is printed once, just before the first static write,
							// so methods with no such write print nothing.
							if (!sigPrinted) { 
								G.v().out.println("  "+sm.getSignature());
								sigPrinted = true;
							}
							// Output reads line, bracketed offset, then the statement, e.g. "14
							// [3]    <stmt>"; -1 marks a missing tag.
							G.v().out.println(""+JimpleUtil.getLineNumberForStatement(s)+" ["+JimpleUtil.getBytecodeOffsetForStatement(s)+"]    "+s.toString()); 
						}
					}
				}
			}

		}

		G.v().out.println("====================================");
		G.v().out.println("Finished!");
	}
}
