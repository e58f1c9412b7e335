/*
 * Runs a whole-Shimple Soot pass that builds a local points-to graph for each application method
 * and prints each graph to Soot's output stream through a debug dumper. Once start returns, it
 * reads the graphs held by LPTGraphManager and prints per-graph averages. Each graph is tallied
 * for simple and double edges, R nodes, and parameter, class and local S nodes. Two link counts
 * are also taken: pairs of parameter nodes that reach a common R node, and parameter/class-node
 * pairs that do. All sums are floats divided by the graph count.
 */
package elrelin.main;

import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTGraphManager;
import elrelin.analysis.localpointsto.graph.LPTSquareNode;
import elrelin.analysis.localpointsto.graph.dumpers.DebugDumper;
import elrelin.analysis.localpointsto.graph.dumpers.DumperTransformer;
import elrelin.util.LPTGraphUtilities;

import soot.G;

public class PointsToStatsMain extends AbstractLauncher
{

  @Override
protected void init()
  {
    // Each call adds one token, so every value must directly follow its flag; -f S selects Shimple
    // output.
    addDefaultOpt("-f");
    addDefaultOpt("S");
    addDefaultOpt("-app");
    addDefaultOpt("-ws");

    addDefaultOpt("-keep-line-number");    
    addDefaultOpt("-keep-bytecode-offset"); 

    // -src-prec class makes Soot read class files in preference to source files.
    addDefaultOpt("-src-prec");
    addDefaultOpt("class");
        
    addDefaultOpt("-p");
    addDefaultOpt("cg");
    addDefaultOpt("verbose:true");
    addDefaultOpt("-p");
    addDefaultOpt("jb");
    addDefaultOpt("use-original-names:true");
		
    // The wstp pack is Soot's whole-Shimple transformation pack, so -ws is needed for this phase
    // to run.
    insertTransformer("wstp", "wstp.lpta", new AppAnalysis( new LocalPointsToAnalysis() ));
        
    // Inserted after wstp.lpta in the same pack, so the debug dump follows the graph construction.
    DumperTransformer dumperTransformer = 
      new DumperTransformer();

    DebugDumper debugDumper = new DebugDumper();
    // G.v().out is Soot's shared output stream, so the dump is interleaved with Soot's own
    // messages.
    debugDumper.setWriter(new OutputStreamWriter( G.v().out));
    dumperTransformer.setStrategyDumper(debugDumper);		
    insertTransformer("wstp", "wstp.lptdd", new AppAnalysis(dumperTransformer));
  }
    
  public static void main( String[] args )
  {
    // Statistics are gathered only after start returns, from whatever graphs LPTGraphManager.v()
    // then holds.
    new PointsToStatsMain().start(args);
    generateStatistics();
  }
     
  private static void generateStatistics()
  {
    LPTGraphUtilities gutil = new LPTGraphUtilities();
        
    // The counters are floats so the divisions below are floating-point; with 2 graphs, 6 simple
    // and 4 double edges, Edges prints 5.0.
    float sedges = 0;
    float dedges = 0;
    float rnodes = 0;
    float psnodes = 0;
    float clsnodes = 0;
    float lsnodes = 0;
    float linkedparams = 0;
    float linkedToStatic = 0;
        
    Collection graphs = LPTGraphManager.v().getGraphs();        
    Iterator iter = graphs.iterator();
        
    while (iter.hasNext()) {
      LPTGraph graph = (LPTGraph) iter.next();
      // setGraph must come before the gutil queries below, which all read the current graph.
      gutil.setGraph(graph);
            
      // Copied into a LinkedList so indexOf and listIterator can give positional access.
      LinkedList paramSNodes = new LinkedList(gutil.getParamSNodes());
            
      Set classSNodes = gutil.getClassSNodes();
            
      sedges += gutil.getSimpleEdges().size();
      dedges += gutil.getDoubleEdges().size();
            
      rnodes += graph.getRNodes().size();
            
      lsnodes += gutil.getLocalSNodes().size();
      psnodes += paramSNodes.size();
      clsnodes += classSNodes.size();
            
      // calculate # of pairs related to a RNode (linked)
            
      Iterator it1 = paramSNodes.iterator();
      // Each unordered pair of parameter nodes is tested once, because it2 starts just after p1;
      // with parameters a, b and c the pairs are (a,b), (a,c) and (b,c).
      while (it1.hasNext()) {
	// Este bloque de instrucciones se encarga de recorrer todos
	// los parametros tomando el primer parametro de cada par de parametros
                
	LPTSquareNode p1 = (LPTSquareNode) it1.next();
                
	// Obtiene el indice de p1 para poder recorrer todos los
	// parametros a partir de p1
	int p1Index = paramSNodes.indexOf(p1);
                
	// Itera sobre todos los nodos mas alla de p1
	Iterator it2 = paramSNodes.listIterator(p1Index + 1);
                
	while (it2.hasNext()) {
	  LPTSquareNode p2 = (LPTSquareNode) it2.next();                    
	  if (p2 != p1 && gutil.reachSameRNode(p1, p2, false))
	    linkedparams++;
	}
               
                
	// linked parameters to a static object       
	Iterator it3 = classSNodes.iterator();
	// Each parameter/class-node pair counts separately, so one parameter linked to two class nodes
	// adds 2.
	while (it3.hasNext()) {
	  LPTSquareNode cl = (LPTSquareNode) it3.next();
	  if (gutil.reachSameRNode(p1, cl, false))
	    linkedToStatic++;
	}
                
      }

    }

    // With no graphs this is 0, and every average below is 0/0 in float arithmetic, which prints
    // NaN instead of throwing.
    float graphsNumber = graphs.size();
    System.out.println("Graphs number " + (int) graphsNumber);
    System.out.println();
    System.out.println("Edges " + (sedges + dedges) / graphsNumber);
    System.out.println("--------------------- Simple Edges " + sedges 
		       / graphsNumber);
    System.out.println("--------------------- Double Edges " + dedges 
		       / graphsNumber);
    System.out.println();
    System.out.println("R Nodes " + rnodes / graphsNumber);
    System.out.println();
    System.out.println("S Nodes " + (psnodes + clsnodes + lsnodes) 
		       / graphsNumber);
    System.out.println("--------------------- Param S Nodes " + psnodes 
		       / graphsNumber);
    System.out.println("--------------------- ClassName S Nodes " + clsnodes 
		       / graphsNumber);
    System.out.println("--------------------- Local S Nodes " + lsnodes 
		       / graphsNumber);
    System.out.println();
    
    System.out.println("---------------------------------------------------"
		       + "------------------------");
    System.out.println("---------------------------------------------------"
		       + "------------------------");
    System.out.println();
        
    System.out.println("Linked Parameters per Graph "
		       + linkedparams / graphsNumber);
    System.out.println("Linked Parameter to a Static Object per Graph "
		       + linkedToStatic / graphsNumber);

  }
}
