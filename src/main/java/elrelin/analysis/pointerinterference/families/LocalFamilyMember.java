/*
 * Family member that wraps a Jimple local within one method context; it reports itself as local
 * and prints with an LFM prefix.
 */
package elrelin.analysis.pointerinterference.families;

import soot.Local;
import soot.SootMethod;

public class LocalFamilyMember extends AbstractFamilyMember implements IFamilyMember {

	/**
	 * Compared with equals in Family.checkMemberForLocal to find this member again.
	 */
	private Local local;
	
	LocalFamilyMember(SootMethod m, Local local){
		super(m);
		this.local = local;
	}
	
	public boolean isClass(){
		return false;
	}
	
	public boolean isLocal(){
		return true;
	}
	
	public boolean isParameter(){
		return false;
	}
	
	public Local getLocal(){
		return local;
	}
	
 	public String toString(){
		return "LFM:" + local.getName() + "(" +
					contextMethod.getDeclaringClass().getName() + "."+contextMethod.getName()+")";
	}
}
