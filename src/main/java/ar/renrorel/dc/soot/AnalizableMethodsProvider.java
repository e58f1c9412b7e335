/*
 * Supplies the Soot methods an analysis pass visits, in iteration order.
 */
package ar.renrorel.dc.soot;

import soot.SootMethod;

public interface AnalizableMethodsProvider {

	Iterable<SootMethod> getMethods(); 
}
