/*
 * Adapts one creation site and its invariant lines for template output. It adds the site's method
 * and created type to SiteAdapter's parameter, variable and constraint views, and holds an
 * inductives list set from outside.
 */
package invariants;

import instrumentation.daikon.CreationSiteMapInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ElrelinCreationSiteAdapter extends SiteAdapter {

	private CreationSiteMapInfo		creationSite;
	
	private List inductives;

	public ElrelinCreationSiteAdapter(CreationSiteMapInfo creationSite) {
		this.creationSite= creationSite;
		// The prefix is the site with dots turned into underscores plus a trailing underscore;
		// getConstraints strips it.
		setConstraintPrefix(creationSite.getInsSite().replace(".", "_")	+ "_");
	}

	public ElrelinCreationSiteAdapter(CreationSiteMapInfo creationSite, List invariant) {
		this(creationSite);
		setInvariant(invariant);
	}

	public String getMethod() {
		return creationSite.getMethod().replace("<", "").replace(">", "");
	}
	
	public String getType() {
		return creationSite.getCreationSiteType();
	}
	
	@Override
	protected Collection getVars() {
		Set set = new HashSet();
		CollectionUtils.addAll(set, creationSite.getVars().iterator());
		return set;
	}

	
	@Override
	protected String getInsSite() {
		return creationSite.getInsSite();
	}

	
	public boolean hasConstraints() {
		// Depends on the invariant list set by the two-argument constructor or by setInvariant;
		// the one-argument constructor leaves it unset.
		return !getConstraints().isEmpty();
	}

	public List getInductives() {
		return inductives;
	}

	public void setInductives(List inductives) {
		this.inductives = inductives;
	}
	
	public String getInductivesString() {
		// Always returns the empty string, whatever the inductives list holds.
		return "";
	}

}
