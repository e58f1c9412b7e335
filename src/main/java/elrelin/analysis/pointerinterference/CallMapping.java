package elrelin.analysis.pointerinterference;

import elrelin.analysis.pointerinterference.families.IFamilyMember;

/**
 * Handy way to store a mapping between arguments and parameters during an analysis pass.
 * Stores a pair (argument,parameter) by means of their family member in order to easily insert connections between families.
 */
class CallMapping {
	/**
	 * Caller side holds the argument, callee side the parameter. Two caller members become
	 * relatives whenever their callee members are relatives.
	 */
	private IFamilyMember callerMember;
	private IFamilyMember calleeMember;

	/**
	 * equals is not overridden, so sets of mappings compare by identity, not by member pair.
	 */
	CallMapping(IFamilyMember callerMember, IFamilyMember calleeMember) {
		this.callerMember = callerMember;
		this.calleeMember = calleeMember;
	}

	/**
	 * Get the argument family member.
	 * 
	 * @return
	 */
	IFamilyMember getCallerMember() {
		return callerMember;
	}

	/**
	 * Get the parameter family member.
	 * 
	 * @return
	 */
	IFamilyMember getCalleeMember() {
		return calleeMember;
	}

	public String toString() {
		return new StringBuilder("(").append(this.callerMember.toString()).append(" ; ").append(
				this.calleeMember.toString()).append(")").toString();
	}
}
