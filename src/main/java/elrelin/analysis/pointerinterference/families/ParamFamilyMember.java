/*
 * Family member that wraps a method parameter, including the receiver, within one method context;
 * it reports itself as a parameter and prints with a PFM prefix.
 */
package elrelin.analysis.pointerinterference.families;

import elrelin.soot.Parameter;

import soot.SootMethod;

public class ParamFamilyMember extends AbstractFamilyMember {
	/**
	 * Compared with equals in Family.checkMemberForParameter to find this member again.
	 */
	private Parameter parameter;

	public ParamFamilyMember(SootMethod m, Parameter p) {
		super(m);
		parameter = p;
	}
	
	public boolean isThisParam() {
		return parameter.isThisParam();
	}
	
	public Parameter getParameter(){
		return parameter;
	}
	
	public boolean isClass() {
		return false;
	}
	
	public boolean isLocal() {
		return false;
	}
	
	public boolean isParameter(){
		return true;
	}
	
	public String toString(){
		return "PFM:" + parameter + "(" +
			contextMethod.getDeclaringClass().getName() + "."+contextMethod.getName()+")";
	}
}
