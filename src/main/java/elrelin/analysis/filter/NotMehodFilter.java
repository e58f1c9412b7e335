/*
 * Inverts the wrapped filter: excludes exactly the methods it keeps and keeps those it excludes.
 */
package elrelin.analysis.filter;

import soot.SootMethod;

public class NotMehodFilter implements MethodFilter {

	private MethodFilter methodFilter;
	
	public NotMehodFilter(MethodFilter methodFilter) {
		this.methodFilter = methodFilter;
	}

	public boolean exclude(SootMethod method) {
		return ! methodFilter.exclude(method);
	}
}
