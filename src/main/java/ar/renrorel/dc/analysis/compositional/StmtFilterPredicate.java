/*
 * Adapts a StmtFilter to the commons-collections Predicate used by CollectionUtils.select; a
 * non-Stmt argument fails the cast.
 */
package ar.renrorel.dc.analysis.compositional;

import org.apache.commons.collections.Predicate;

import soot.jimple.Stmt;

public class StmtFilterPredicate implements Predicate {

	private StmtFilter filter;
	
	public StmtFilterPredicate(StmtFilter filter) {
		this.filter = filter;
	}
	
	@Override
	public boolean evaluate(Object object) {
		
		return filter.accept((Stmt) object);
	}

}
