/*
 * Walks the call graph from the main class's "main" method using a worklist and a set of methods
 * already seen. For each statement it counts the outgoing edges that are not static-initialisation
 * edges, which is the statement's arity. Statements with more than one target are printed with
 * line, bytecode offset and arity, and a histogram of arities is printed at the end. Targets
 * outside application classes count toward arity but are never scanned themselves.
 */
package elrelin.callgraph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import elrelin.util.JimpleUtil;
import elrelin.util.Worklist;

import soot.Body;
import soot.G;
import soot.Kind;
import soot.Scene;
import soot.SceneTransformer;
import soot.SootMethod;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.util.Chain;

/**
 * Statistics about the call graph:
 * print the call sites with more than one target
 * and the number of call sites per arity
 *
 */
public class CallGraphStats extends SceneTransformer {

  private static CallGraphStats instance = new CallGraphStats();
  private CallGraphStats() { }
  
  public static CallGraphStats v() {
    return instance;
  }

  protected void internalTransform(String phaseName, Map options) {
    G.v().out.println( "======================================== Elrelin CallGraph Stats: Start");

    /* Worklist */
    Worklist worklist = new Worklist();
    
    CallGraph cg = Scene.v().getCallGraph();
    Set reachableMethods = new HashSet();
    
    /* init the root methods */
    SootMethod meth = Scene.v().getMainClass().getMethodByName("main");
    worklist.add(meth);
    
    // Counts are kept for arities 1 to 499; a statement with 500 or more targets is reported as an
    // overflow and left out of the histogram.
    final int maxArity = 500;
    final int[] arityToCount = new int[maxArity];
    
	  while(!worklist.isEmpty()) {
	    SootMethod method = (SootMethod)worklist.getFirst();
	    
	    G.v().out.println("========== "+method.getSignature());
	    reachableMethods.add(method);

      // A method without an active body is still recorded as reachable, but its statements are not
      // scanned.
      if (!method.hasActiveBody()) {
        G.v().out.println("No shimple body: "+method);
        continue;
      } 
      
      Body body = method.getActiveBody();
      Chain units = body.getUnits();

      // Iterate through all statements to find invoke-statements
      for (Iterator stmtIt = units.iterator(); stmtIt.hasNext();) {
        final Stmt theStmt = (Stmt) stmtIt.next();

        int arity = 0;
        // Iterate over the edges outgoing from this statement
        for (Iterator eIt = cg.edgesOutOf(theStmt); eIt.hasNext();) {
          final Edge theEdge = (Edge) eIt.next();
          if(theEdge.kind() == Kind.CLINIT) 
            // ignore static initialization
            continue;

          arity++;

          SootMethod destMethod = theEdge.getTgt().method();
    	    // Set.add returns false for a method already seen, so each method is queued at most
    	    // once even when many call sites reach it; library targets are added to the set but
    	    // not queued.
    	    if( reachableMethods.add(destMethod) && destMethod.getDeclaringClass().isApplicationClass() )
    	      // add only application classes 
    	      worklist.add(destMethod);  
        }
        if( arity > 0 ) {
          if( arity > 1 )
            G.v().out.println(JimpleUtil.getLineNumberForStatement(theStmt)+
                " ["+JimpleUtil.getBytecodeOffsetForStatement(theStmt)+"]"+
                " : "+arity+"    "+theStmt.toString());
          // A virtual call with three targets, for example, increments arityToCount[3].
          if( arity < maxArity ) arityToCount[arity]++;
          else { 
            G.v().out.println( "ERROR: maximum arity overflow !" ); 
            G.v().out.println( "Edge ignored, stats will be erroneous..." ); 
          }
        }
      }
    }
    
    G.v().out.println("Call sites arity stats :");
    // Index 0 is skipped because statements with no targets are never counted.
    for( int i=1; i<maxArity; i++ ) 
      if( arityToCount[i] != 0 )
        G.v().out.println(i+" : "+arityToCount[i]);
  } 
}
