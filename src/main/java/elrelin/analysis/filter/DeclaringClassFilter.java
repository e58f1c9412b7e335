/*
 * Excludes methods whose declaring class's fully qualified name matches the given regular
 * expression as a whole, per String.matches.
 */
package elrelin.analysis.filter;

import soot.SootMethod;

public class DeclaringClassFilter implements MethodFilter {

	private String classNameExpression;
	
	public DeclaringClassFilter(String classNameExpression) {
		this.classNameExpression = classNameExpression;		
	}

	public boolean exclude(SootMethod method) {
		return method.getDeclaringClass().getName().matches(classNameExpression);
	}
}
