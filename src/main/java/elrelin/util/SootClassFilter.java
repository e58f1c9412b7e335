package elrelin.util;

import soot.SootClass;

// decides whether a class should be taken into account
public interface SootClassFilter{
	/**
	 * Returns true when sClass should be taken into account.
	 */
	public boolean take(SootClass sClass);
}
