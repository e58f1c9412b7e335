/*
 * Finds the loops of each method with an active body and registers them with LoopManager, each
 * with an Invariant. Bodies of up to 500 units go through LoopFinder; larger bodies or finder
 * failures fall back to one loop covering the whole body, and add wraps each header-to-statements
 * entry in a Loop.
 */
package elrelin.analysis.loop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.AbstractMethodAnalysis;
import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.tribes.LoopFinder;

import soot.Body;
import soot.G;
import soot.SootMethod;
import soot.jimple.Stmt;

public class LoopAnalysis extends AbstractMethodAnalysis implements
IMethodAnalysis {
	
	@Override
	public void analyze(SootMethod sm) {

		if (sm.hasActiveBody()) {
			Body b = sm.retrieveActiveBody();
			
			// find loops
			HashMap loops;
			try {
				// Large bodies throw on purpose so the catch below builds the whole-body loop;
				// that path also prints the failure message and a stack trace.
				if (b.getUnits().size() > 500) {
					if (this.verbose) { 
						G.v().out.println("Skipping loop finding !");
					}					
					throw new Exception();
				} else {		
					LoopFinder lf = new LoopFinder();
					lf.transform(b);				
					loops = lf.loops();
				}
			} catch (Exception e) {
				G.v().out.println("Unanalyzable method: " + sm);
				e.printStackTrace();				
				
				// treat the whole body as a single loop
				loops = new HashMap();
				List loop = new ArrayList();
				loop.addAll(b.getUnits());
				// The first unit serves as the header of this single loop.
				loops.put(b.getUnits().getFirst(), loop);
			}

			if (loops.size() > 0) {
				add(loops, sm);
			}
		}
	}

	private void add(Map loops, SootMethod sm) {
		for (Iterator iter = loops.keySet().iterator(); iter.hasNext();) {

			Stmt h = (Stmt) iter.next();
			List l = (List) loops.get(h);
			
			Loop loop = new Loop();
			loop.setHeader(h);
			loop.setStmts(l);
			loop.setInvariant(getInvarianFor(sm, loop));
			LoopManager.addLoop(loop, sm);
		}
	}
	
	private Invariant getInvarianFor (SootMethod sm, Loop loop) {
		Invariant invariant = new Invariant();
		// Gives 10 when the method name contains "newList" and 1 otherwise, e.g. newListOfItems
		// gets 10; the loop argument is not read.
		if (sm.getName().contains("newList")) {
			invariant.setNumber(10);
		} else {
			invariant.setNumber(1);
		}
		return invariant;		
	}	
}
