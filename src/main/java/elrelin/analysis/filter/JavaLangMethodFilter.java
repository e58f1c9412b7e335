/*
 * Excludes non-concrete methods and methods declared in java.lang.Thread, java.lang.ClassLoader or
 * java.lang.Class itself, or in any class under the sun or com.sun packages; names must match
 * whole.
 */
package elrelin.analysis.filter;

import soot.SootMethod;

public class JavaLangMethodFilter implements MethodFilter {

	public boolean exclude(SootMethod method) {
		if (! method.isConcrete())
			return true;
		
		if( method.getDeclaringClass().getName().matches("java\\.lang\\.Thread"))
			return true;
		
		if( method.getDeclaringClass().getName().matches("java\\.lang\\.ClassLoader"))
			return true;
		
		if( method.getDeclaringClass().getName().matches("java\\.lang\\.Class"))
			return true;
				
		if( method.getDeclaringClass().getName().matches("sun\\..*"))
			return true;
		
		if( method.getDeclaringClass().getName().matches("com\\.sun\\..*"))
			return true;
		
		
		return false;
	}
}
