package elrelin.analysis.pointerinterference.families;

import soot.SootClass;

/** 
 * Synthetic class (empty). It can be added to the family of the parameters
 * of a method.
 */
public class SyntheticSootClass {
	/**
	 * One shared instance; isSynthetic and family lookups match it, so do not create another.
	 */
	public static final SootClass SYNTHETIC_CLASS = 
		new SootClass("fr.imag.verimag.elrelin.SyntheticSootClass");
}
