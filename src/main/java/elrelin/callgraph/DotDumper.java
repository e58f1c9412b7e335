/*
 * Writes the scene call graph as a Graphviz dot file named after the main class, inside a
 * "callgraph" directory that must already exist. Every reachable method becomes a box node
 * labelled with its signature, drawn dotted when it is outside an application class or has no
 * active body. Each call statement becomes a separate node, labelled with its line and bytecode
 * offset, that sits between its method and that statement's targets. Any failure is printed and
 * rethrown as an unchecked exception.
 */
package elrelin.callgraph;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import elrelin.util.JimpleUtil;

import soot.G;
import soot.Scene;
import soot.SceneTransformer;
import soot.SootMethod;
import soot.jimple.toolkits.callgraph.Edge;
import soot.util.queue.QueueReader;

/**
 * dotty syntax dump of call graph
 *
 */
public class DotDumper extends SceneTransformer { 

  private static DotDumper instance = new DotDumper();
  private DotDumper() { }
  
  public static DotDumper v() {
    return instance;
  }
  
	protected void internalTransform(String phaseName, Map options) {
    G.v().out.println( "(" + phaseName + ")Analyzing Scene...");

		// The try-with-resources closes the file stream when the method exits, whether it succeeds
		// or fails.
		try (FileOutputStream fout = new FileOutputStream("callgraph/"+Scene.v().getMainClass().getName()+"-scene.dot")) {
			PrintStream out = new PrintStream(fout);

			// Preamble : graph layout settings
			out.println("Digraph callgraph");
			out.println("{");
      out.println("  rankdir=LR;");
      out.println("  node [shape=box];");
      out.println("  node [height=0, width=0];");
      out.println("  mclimit=300;");
      out.println("  nslimit=300;");
      out.println("  concentrate=true;");
			
			out.println("\n\n\n");
			
			for(QueueReader methodReader = Scene.v().getReachableMethods().listener(); methodReader.hasNext(); ){
				SootMethod m = (SootMethod)methodReader.next();
				out.println(
            "    \""+m.getSignature()+"\"  " +
            "[ "+"label=\""+m.getSignature()+"\" "+
              (m.getDeclaringClass().isApplicationClass() && m.hasActiveBody() ? "" : "style=dotted, ") +
            "] ; ");
			}
			
			out.println("\n\n\n");
			
			Set callSites = new HashSet();
			
			for(QueueReader edgeReader = Scene.v().getCallGraph().listener();edgeReader.hasNext();){
				Edge theEdge = (Edge)edgeReader.next();
				SootMethod src = theEdge.getSrc().method();
				SootMethod tgt = theEdge.getTgt().method();

				// if we have not added this statement to the set
				if( callSites.add(theEdge.srcStmt())) {
				  // dump the bytecode offset of the call-site
				  int bo = JimpleUtil.getBytecodeOffsetForStatement(theEdge.srcStmt());
          // A call-site node id is the caller's signature followed directly by the offset, for
          // example "<A: void m()>12", which keeps two calls in the same method apart.
          out.println("  \""+src.getSignature()+"\" "+ " -> " + "\""+src.getSignature()+bo+"\" " + "[weight=10]");
					out.println("\""+src.getSignature()+bo+"\" " + " -> " +"\""+tgt.getSignature()+"\" " );
					out.println("\""+src.getSignature()+bo+"\" " + "[shape=none, label=\""+JimpleUtil.getLineNumberForStatement(theEdge.srcStmt())+" ["+bo+"]\" "+ "]");
				} 
				else 
					out.println("\""+src.getSignature()+JimpleUtil.getBytecodeOffsetForStatement(theEdge.srcStmt())+"\" "+" -> " +"\""+tgt.getSignature()+"\" ");
			}

			out.println("}");
		} 
		catch(Exception e) {
		  e.printStackTrace();
			throw new RuntimeException("Failed to dump scene call graph.");
		}

	}

}
