/*
 * Adds reading of site facts from a spec file to Facts; subclasses choose in loadFacts what to
 * load.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.analysis.memory.compositional.spec.SpecReader;

import java.util.Iterator;
import java.util.Map;

public abstract class FactsSupport extends Facts {

	
	public abstract void loadFacts();

	
	/**
	 * Registers each site's local invariant under its id; a later site with the same id replaces
	 * an earlier one.
	 */
	protected void readSitesInfo(final String fileName) {
		SpecReader reader = new SpecReader();
		Map sites = reader.read(fileName);
		for (Iterator iter = sites.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			SiteInfo site = (SiteInfo) sites.get(key);
			addInvariantFact(site.getId(), site.getLocalInvariant());
		}
	}
	
}
