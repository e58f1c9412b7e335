package elrelin.analysis.filter;

import soot.SootMethod;

/**
 * This class interface defines when a method should be excluded
 * from further analysis.
 */
public interface MethodFilter {
	
	/**
	 * Returns true, if the method should be excluded from further analysis.
	 * @param method The method under evaluation.
	 * @return True, if the method should be excluded.
	 */
	public boolean exclude(SootMethod method);
}
