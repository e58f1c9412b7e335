/*
 * Site info for an allocation site, whose domain is the domain of its local invariant.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.domain.Domain;

import invariants.Invariant;

import java.io.Serializable;

public class CreationSiteInfo extends SiteInfo {

	public CreationSiteInfo(Serializable id, Invariant localInvariant) {
		super(id, localInvariant);
	}
	
	public Domain domain() {
		return getLocalInvariant().getDomain();
	}

}
