/*
 * Finds the statement that defines a local by scanning its method's active body once. Every
 * local-to-definition pair found is cached in a static map shared by all calls, so later lookups
 * for that method skip the scan.
 */
package elrelin.util;

import java.util.HashMap;
import java.util.Iterator;

import soot.Local;
import soot.SootMethod;
import soot.Value;
import soot.jimple.DefinitionStmt;
import soot.jimple.Stmt;

public class ShimpleUtil{
	private ShimpleUtil(){}

	private static HashMap localToStatementMap = new HashMap();

	public static Stmt getStatementForLocal(Local local){
		if(localToStatementMap.containsKey(local))
			return (Stmt)localToStatementMap.get(local);
		else{
			SootMethod method = JimpleUtil.getMethodForLocal(local);
			// With no active body there are no units to scan, so null is returned instead of
			// throwing.
			if(!method.hasActiveBody())
				return null;
			// we need to search the Units for this statement
			for(Iterator stmtIt = method.getActiveBody().getUnits().iterator(); stmtIt.hasNext();){
				Stmt s = (Stmt)stmtIt.next();
				if(s instanceof DefinitionStmt){
					Value lhs = ((DefinitionStmt)s).getLeftOp();
					if(lhs instanceof Local){
						// If a local is assigned more than once, the last definition in unit order
						// wins.
						localToStatementMap.put(lhs,s);
					}
				}
			}
			if(localToStatementMap.containsKey(local))
				return (Stmt)localToStatementMap.get(local);
			else
				throw new RuntimeException("Local "+local+" not found in the scene !");
		}
	}
}
