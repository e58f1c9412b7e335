package elrelin.soot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soot.SootMethod;

/**
 * Handle for the receiver (index -1) or a zero-based formal parameter of a method; instances are
 * built only through the static cache below.
 */
public class Parameter {
	
	/**
	 * Per-method cache that is never cleared, so repeated lookups hand back the same Parameter
	 * objects and identity comparison stays meaningful.
	 */
	private static Map paramMap = new HashMap();
	
	private SootMethod method;
	private int index;
	
	Parameter(SootMethod method, int index) {
		this.method = method;
		this.index = index;
	}
	
	public boolean isThisParam() {
		if (index == -1) return true;
		else return false;
	}

	public int getIndex() {
		return index;
	}

	public SootMethod getMethod() {
		return method;
	}
	
	public String toString() {
		if (index == -1) return "@this";
		else return "@p"+index;
	}
	
	
	/**
	 * 
	 * @param method Method whose <tt>this</tt> local should be found
	 * @return Parameter object for the <tt>this</tt> local of 
	 * the function.<br/>
	 * (<i>this</i> and method parameters are represented with 
	 * <tt>Parameter</tt> objects.)
	 */
	public static Parameter getThis(SootMethod method) {
		List lst = lazyCreateParams(method);
		// Position 0 always holds the receiver entry, even for static methods.
		return (Parameter)lst.get(0);
	}
	
	/**
	 * 
	 * @param method Method whose parameter local should be found
	 * @param index Index of the parameter (zero-based).
	 * @return Parameter object for the given parameter of the function.<br/>
	 * (<i>this</i> and method parameters are represented with <tt>Parameter</tt> objects.)
	 */
	public static Parameter getParameter(SootMethod method, int index) {
		List lst = lazyCreateParams(method);
		// Shifted by one past the receiver slot, e.g. index 2 reads list position 3; an index
		// outside 0..count-1 makes the list throw.
		return (Parameter)lst.get(index + 1);
	}
	
	/**
	 * NOTE: this does NOT include <i>this</i> param.
	 * @param method The callee method.
	 * @return All parameters of the given <tt>method</tt> excluding 
	 * <i>this</i>.
	 */
	public static List getParameterList(SootMethod method) {
		List lst = lazyCreateParams(method);
		// Read-only view of the cached list without the receiver slot; for a method with no
		// parameters it is empty.
		return Collections.unmodifiableList(lst.subList(1, (lst.size())));
	}
	
	/**
	 * Internal method for lazy creation of the parameter list.
	 * Retrieves the list for the given method from <i>paramMap</i>
	 * or creates a new one if necessary.
	 * 
	 * @param m The method whose parameters are required.
	 * @return One-based indexed list. Position 0 is always <i>this</i>.
	 */
	private static List lazyCreateParams(SootMethod m) {
		if (m == null) throw new IllegalArgumentException("Cannot create parameters for null method");
		List paramlist = (List) paramMap.get(m);
		if (paramlist == null) {
			paramlist = new ArrayList(m.getParameterCount()+1);
			// Index -1 marks the receiver; isThisParam and toString rely on this value.
			paramlist.add(0, new Parameter(m, -1));
			for (int i = 0; i < m.getParameterCount(); i++) {
				paramlist.add(i+1, new Parameter(m, i));
			}
			paramMap.put(m, paramlist);
			return paramlist;
		}
		return paramlist;
	}
	
}
