package elrelin.analysis.pointerinterference.families;

import soot.SootMethod;

/** 
 * A member of a Family.
 * 
 * In this sense Family is a equivalence set that represents the fact that
 * members of a family are ensured to point to the same object. These members
 * are classified by context, which means that there is a family for every
 * method in the program, that represents this fact.
 */

public interface IFamilyMember {
	
	/**
	 * Each shown implementation returns true from exactly one of these three.
	 */
	public boolean isClass();
	
	public boolean isLocal();
	
	public boolean isParameter();

	/**
	 * Members of different contexts are never put in one family; setRelatives and unionFamily
	 * throw instead.
	 */
	public SootMethod getContext();
}
