/*
 * Loads the native barvinok_interface library at most once, guarded by a static flag, and converts
 * parameter names between arrays and insertion-ordered sets.
 */
package ar.renrorel.dc.barvinok;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Barvinok {
	final static String LIBRARY = "barvinok_interface";
	
	static boolean initialized = false;

	public static void init() {
		if (!initialized) {
			//load the library
			System.loadLibrary(LIBRARY);
			//add shutdown hook
			Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { System.gc(); System.runFinalization(); } });
			initialized = true;
		}
	}
	
	/**
	 * A null array gives an empty set; duplicates collapse in first-seen order, so ["n","m","n"]
	 * gives [n, m].
	 */
	public static Set getParameterSet(String[] expressionParameters) {
		Set ret = new LinkedHashSet();
		
		if (expressionParameters != null)
			for (int i = 0; i < expressionParameters.length; i++)
				ret.add(expressionParameters[i]);
		
		return ret;
	}
	
	/**
	 * Array order follows the set's iteration order; every element must be a String or the cast
	 * throws.
	 */
	public static String[] getParameters(Set expressionParameters) {
		String[] ret = new String[expressionParameters.size()];
		
		int i = 0;
		
		for (Iterator iterator = expressionParameters.iterator(); iterator.hasNext(); ) {
			String param = (String) iterator.next();
			
			ret[i] = param;
			
			i++;
		}
		
		return ret;
	}
}
