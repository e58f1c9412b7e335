/*
 * Holds the creation sites found for one method; addCreationSite keeps only the first site with
 * each id, so a site reached through several families or tribes appears once.
 */
package elrelin.analysis.region;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.memory.jimple.CreationSite;

import soot.SootMethod;

class RegionInference {
	private SootMethod method;
	private Set creationSites;
	/**
	 * Maps each site id to the first site added with it; setCreationSites replaces the set but
	 * leaves this map as it is.
	 */
	private Map ids = new HashMap();

	public RegionInference(SootMethod m) {
		this.method = m;
		this.creationSites = new HashSet();
	}

	public Set getCreationSites() {
		return creationSites;
	}

	public void setCreationSites(Set creationSites) {
		this.creationSites = creationSites;
	}

	public SootMethod getMethod() {
		return method;
	}

	public void setMethod(SootMethod method) {
		this.method = method;
	}

	public void addCreationSite(CreationSite cs) {
		if (ids.get(cs.getId()) == null) {
			ids.put(cs.getId(), cs);
			creationSites.add(cs);
		}
	}

}
