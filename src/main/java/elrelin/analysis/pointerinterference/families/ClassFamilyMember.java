/*
 * Family member that wraps a Soot class within one method context; it reports itself as a class
 * member.
 */
package elrelin.analysis.pointerinterference.families;

import soot.SootClass;
import soot.SootMethod;

public class ClassFamilyMember extends AbstractFamilyMember implements IFamilyMember{
	
	private SootClass sootClass;
	
	ClassFamilyMember(SootMethod m, SootClass sootClass){
		super(m);
		this.sootClass = sootClass;
	}
	
	public boolean isClass(){
		return true;
	}
	
	public boolean isLocal(){
		return false;
	}
	
	public boolean isParameter(){
		return false;
	}
	
	/**
	 * Compares by reference, so only the single SYNTHETIC_CLASS object counts as synthetic, not
	 * another class that has the same name.
	 */
	public boolean isSynthetic(){
		if(sootClass == SyntheticSootClass.SYNTHETIC_CLASS)
			return true;
		return false;
	}
	
	public SootClass getSootClass(){
		return sootClass;
	}
	
	public String toString() {
		return "CFM:" + sootClass.getName() + "(" + contextMethod.getDeclaringClass().getName() + 
			  				"."+contextMethod.getName()+")";
	}
}
