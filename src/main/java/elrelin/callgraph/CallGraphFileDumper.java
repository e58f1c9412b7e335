/*
 * Writes one text file per concrete method, built from the method's active body and Soot's scene
 * call graph, and skips abstract and native methods without writing anything. The file holds the
 * signature, then inside braces the locals grouped by type, the this and parameter locals, the
 * locals that are returned, each call site with its target signatures, and the callers.
 * Static-initialisation edges are dropped both for call sites and for callers. The scene call
 * graph must be built before analyze runs.
 */
package elrelin.callgraph;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.IMethodAnalysis;
import elrelin.util.JimpleUtil;

import soot.Body;
import soot.Kind;
import soot.Local;
import soot.Scene;
import soot.SootMethod;
import soot.Type;
import soot.Value;
import soot.jimple.ReturnStmt;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.util.Chain;
import soot.util.DeterministicHashMap;

/**
 * Analysis of the call graph:
 * dump to a per-method file.
 *
 */
public class CallGraphFileDumper implements IMethodAnalysis {

	public CallGraphFileDumper() {}

	@SuppressWarnings("unchecked")
  public void analyze(SootMethod method) {
	  try {
  	  if (!method.isConcrete()) {
        return;
      } 
      
      CallGraph cg = Scene.v().getCallGraph();
     
      // The path is the class name, a dot, the subsignature and ".txt", relative to the working
      // directory, so a "callgraph" directory must already exist; if it does not, the constructor
      // throws and the outer handler turns this into a RuntimeException.
      FileOutputStream fout = new FileOutputStream("callgraph/"+method.getDeclaringClass().getName()+"."+method.getSubSignature()+".txt");
      PrintStream out = new PrintStream(fout);
   
      /* print the signature */
      out.println(method.getSignature());
      out.println("{");
        
      /* print the list of local variables */
      try {
        Body body = method.getActiveBody();

        // Sizing the capacity at twice the local count plus one keeps the map under half full, so
        // it never resizes at the 0.7 load factor; with 10 locals the capacity is 21 and the
        // threshold is about 14.
        Map<Type,List<Local>> map = new DeterministicHashMap<Type, List<Local>>(body.getLocalCount()*2+1, 0.7f);
        
        /* group locals by type */
        for( Local local : body.getLocals() ) {
          List<Local> l;
          Type t = local.getType();
          // The first local of a type creates that type's list, and later locals of the same type
          // are appended, so within a type the order follows body.getLocals().
          if( map.containsKey(t) ) l = map.get(t); else {l = new ArrayList<Local>(); map.put(t,l); }
          l.add(local);
        }

        /* print locals by type */
        for (Type type : map.keySet() ) {
          List<Local> locals = map.get(type);
          Object[] l = locals.toArray();
          // Each type gives one declaration-like line, for example "    int i0, i1;", with commas
          // only between entries.
          out.print("    "+type+" ");
          for (int k=0; k<l.length; k++ ) {
            if (k!=0) out.print(", ");
            out.print((Local)l[k]);
          }
          out.println(";");
        }
        out.println();

        /* print the list of parameters */
        if( ! method.isStatic() ) out.println("    parameter 0:"+body.getThisLocal().getName());
        // Parameters are numbered from 1 because slot 0 is kept for the this local; static methods
        // still start at 1 and print no slot 0.
        int pc = method.getParameterCount(); 
        for ( int i=0; i < pc; i++ ) {
          out.println("    parameter " + (i+1) + ": " + body.getParameterLocal(i).getType() + " " + body.getParameterLocal(i).getName());
        }
        out.println();
        
        /* print the list of return variables */
        Set returned = new HashSet();
        Chain units = body.getUnits();
        // Iterate through all statements to find return-statements
        for (Iterator stmtIt = units.iterator(); stmtIt.hasNext();) {
          final Stmt theStmt = (Stmt) stmtIt.next();
    
          // Only ReturnStmt operands that are Locals are collected, so constant returns and void
          // returns add nothing and an empty "returns:" line is printed; the HashSet lists a local
          // once even if several returns use it, in no set order.
          if( theStmt instanceof ReturnStmt ) {
            Value op = ((ReturnStmt)theStmt).getOp();
            if( op instanceof Local ) returned.add(op);
          }
        }
        Object[] returnedl = returned.toArray();
        out.print("    returns: ");
        for (int k=0; k<returnedl.length; k++ ) {
          if (k!=0) out.print(", ");
          out.print((Local)returnedl[k]);
        }
        out.println();
        out.println();

        
        
        Chain allUnits = body.getUnits();
  
        // Iterate through all statements to find invoke-statements
        for (Iterator callSiteIt = allUnits.iterator(); callSiteIt.hasNext();) {
          Stmt stmt = (Stmt) callSiteIt.next();
          // Statements without an invoke expression are skipped; each call site is printed with
          // its source line number and bytecode offset in brackets, followed by one indented
          // target signature per call-graph edge.
          if (stmt.containsInvokeExpr()) {
            /* print the statement */
            out.println(JimpleUtil.getLineNumberForStatement(stmt)+" ["+JimpleUtil.getBytecodeOffsetForStatement(stmt)+"]"+"    "+stmt.toString());
      
            // Iterate over the edges outgoing from this statement
            for (Iterator eIt = cg.edgesOutOf(stmt); eIt.hasNext();) {
              final Edge theEdge = (Edge) eIt.next();
              if(theEdge.kind() == Kind.CLINIT) 
                // ignore static initialization
                continue;
              SootMethod destMethod = theEdge.getTgt().method();
        	    out.println("                "+destMethod.getSignature());
            }
            out.println();
          }
        }

        /* print the list of callers */
        out.println("    called by :");
        // Callers are listed once per incoming edge, so a method that calls this one from two
        // statements appears twice.
        for (Iterator eIt = cg.edgesInto(method); eIt.hasNext();) {
          final Edge theEdge = (Edge) eIt.next();
          if(theEdge.kind() == Kind.CLINIT) 
            // ignore static initialization
            continue;
          SootMethod srcMethod = theEdge.getSrc().method();
          out.println("        "+srcMethod.getSignature());
        }
        out.println();

        out.println("}");

  		}catch(Exception e)
  		{e.printStackTrace();}
  		finally {fout.close();}
    }catch(Exception e) {
      // Errors while writing the body listing are caught by the inner handler, which prints them
      // and closes the file with whatever was written so far; errors from opening or closing the
      // file arrive here and become an unchecked exception.
      e.printStackTrace();
      throw new RuntimeException("Failed to dump per-method call graph.");
    }
	}

	public void setOptions(Map options) {
	}

}
