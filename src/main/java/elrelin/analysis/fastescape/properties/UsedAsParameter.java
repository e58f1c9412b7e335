package elrelin.analysis.fastescape.properties;

import java.util.HashMap;

import soot.G;
import soot.Local;

/**
 * Static registry that maps each Local to a lattice value. The map is static, so bindings are
 * shared by every caller in the process and are never cleared here.
 */
public class UsedAsParameter {
	private UsedAsParameter(){}	
	
	private static HashMap map = new HashMap();

	public final static String TOP = "T";
	public final static String BOTTOM = "B";

	/**
	 * Join of two values. BOTTOM is the identity, equal values stay as they are, and any two
	 * different non-BOTTOM values give TOP. Example: sup("B","x") = "x", sup("x","y") = "T".
	 */
	private static String sup(String left, String right) {
		if ( left == null || right == null) throw new NullPointerException("Upper Bound not defined on null"); 
		String r;
		if (left.equals(right)) return left;
		if (left.equals(BOTTOM)) { r = right;
		} else {
			if (right.equals(BOTTOM)) return left;
			r = TOP;		
		}
		return r;
	}

	/**
	 * Updates the value associated with the local. 
	 * 
	 * @param local Local that encodes corresponding lattice element. 
	 * @param constraint lattice element to be merged.
	 * @return Return true if some binding changed due to the merge.
	 */
	public static boolean update(Local local, String constraint) {
		boolean changed = false;
		
		// A local must be registered through addLocal first, because update never creates a
		// binding.
		if (!map.containsKey(local))
			throw new RuntimeException("UP: Unknown Local: "+ local);
		
		String bound = sup((String)map.get(local), constraint);
		// put returns the previous value, which is never null here: the key is present, and only
		// BOTTOM or sup results are stored. A change is reported only when the join actually moved
		// the value.
		if (!map.put(local,bound).equals(bound)) {
			G.v().out.println("UP: "+ local +" -> "+ bound);
			changed = true;
		}
		
		return changed;
	}
	
	public static String get(Local local) 
		throws RuntimeException {
		// Unregistered locals are an error, not an implicit BOTTOM.
		if (!map.containsKey(local))
			throw new RuntimeException("UP: Unknown Local: "+ local);
		return (String)map.get(local);
	}

	/**
	 * Adds a local to the map with the bottom element if this local does not already exist. 
	 * @param local Local to be added
	 * @return Return true if this local did not already exist in the map , i.e. it has been inserted.
	 */
	public static boolean addLocal(Local local) {
		// Existing bindings are kept, so re-adding a local never resets its value back to BOTTOM.
		if (map.containsKey(local)) return false;
		map.put(local, BOTTOM);
		return true;
	}
}
