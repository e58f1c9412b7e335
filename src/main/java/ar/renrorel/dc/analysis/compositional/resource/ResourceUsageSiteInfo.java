/*
 * Site information for a resource usage, whose domain is taken from the local invariant; only the
 * two-argument constructor passes one.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import ar.renrorel.dc.domain.Domain;

import invariants.Invariant;

import java.io.Serializable;

import elrelin.analysis.memory.SiteInfo;

/**
 * SiteInfo para el uso de los recursos
 */
public class ResourceUsageSiteInfo extends SiteInfo {

	public ResourceUsageSiteInfo(Serializable id) {
		super(id);
	}

	public ResourceUsageSiteInfo(Serializable id, Invariant invariant) {
		super(id, invariant);
	}

	@Override
	public Domain domain() {
		return getLocalInvariant().getDomain();
	}

}
