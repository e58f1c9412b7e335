/*
 * Base for family members, holding the method context each member belongs to and printing that
 * context's class and method name.
 */
package elrelin.analysis.pointerinterference.families;

import soot.SootMethod;

abstract class AbstractFamilyMember implements IFamilyMember {
	protected SootMethod contextMethod;

	AbstractFamilyMember(SootMethod m){
		contextMethod = m;
	}
	
	AbstractFamilyMember(){
		super();
	}
	
	public SootMethod getContext(){
		return contextMethod;
	}

	public void setContext(SootMethod m){
		contextMethod = m;
	}
	
	public String toString(){
		return "AFM(" + contextMethod.getDeclaringClass().getName() + 
			  				"."+contextMethod.getName()+")";
	}
}
