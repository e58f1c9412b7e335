/*
 * Keeps a lazily created, process-wide registry from each method to the set of its loops, and
 * answers whether a statement lies in one. addLoop files loops per method; lookups scan that set.
 */
package elrelin.analysis.loop;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import soot.SootMethod;
import soot.jimple.Stmt;

public class LoopManager {

	// singleton
	static LoopManager INSTANCE;
	public static LoopManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LoopManager();
		}
		return INSTANCE;
	}
	
	// members
	private Map loops;
	private LoopManager() {
		loops = new HashMap();
	}
	
	public static void addLoop(Loop l, SootMethod sm) {
		Set s = (Set) getInstance().loops.get(sm);
		if (s == null) {
			s = new HashSet();
			getInstance().loops.put(sm, s);
		}
		s.add(l);
	}
	
	public static boolean isInALoop (SootMethod sm, Stmt stmt) {
		if (getLoop (sm, stmt) != null) return true;
		return false;
	}
	
	/**
	 * Returns the first loop in hash-set order whose statements contain stmt, so with nested loops
	 * which one comes back is not fixed; null for no match or an unknown method.
	 */
	public static Loop getLoop (SootMethod sm, Stmt stmt) {
		Set loops = (Set) getInstance().loops.get(sm);
		if (loops != null) {
			for (Iterator iterator = loops.iterator(); iterator.hasNext();) {
				Loop loop = (Loop) iterator.next();
				if (loop.contains(stmt)) return loop;
			}
		}
		return null;
	}
	
	/**
	 * The empty set returned for an unknown method is not stored, so adding to it changes nothing.
	 */
	public Set getLoops(SootMethod sm) {
		Set s = (Set) loops.get(sm);
		if (s != null) {
			return s;
		} else {
			return new HashSet();
		}	
	}
	
	public boolean hasLoops(SootMethod sm) {
		Set loops = (Set) this.loops.get(sm);	
		if (loops != null ) {
			return true;
		} else {
			return false;
		}	
	}
}
