/*
 * Excludes a method when either of the two wrapped filters excludes it; the second filter is only
 * consulted when the first one keeps the method.
 */
package elrelin.analysis.filter;

import soot.SootMethod;

public class AndMethodFilter implements MethodFilter {

	private MethodFilter methodFilter;
	private MethodFilter anotherFilter;
		
	public AndMethodFilter(MethodFilter methodFilter,
			MethodFilter anotherFilter) {
		this.methodFilter = methodFilter;
		this.anotherFilter = anotherFilter;
	}

	public boolean exclude(SootMethod method) {
	
		if(methodFilter.exclude(method) || 
				anotherFilter.exclude(method)) {
			return true;
		} else {
			return false;
		}		
	}	
}
