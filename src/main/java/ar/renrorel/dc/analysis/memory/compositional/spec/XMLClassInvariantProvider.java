/*
 * Answers invariant lookups from per-class spec files under specRoot. Each class's file is loaded
 * once, on first use, and its sites map is cached by class name. A statement's id is looked up in
 * that map. A missing class file or an unknown site falls back to a shared default invariant whose
 * domain is null.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.compositional.resource.ResourceUsageStmt;
import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.memory.analysis.compositional.Operation;

import invariants.Invariant;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import elrelin.analysis.memory.SiteInfo;

import org.apache.commons.collections.map.HashedMap;

public class XMLClassInvariantProvider implements InvariantProvider {

	private File specRoot;
	/**
	 * Cache keyed by class name; a class without a spec file is cached as an empty map, so the
	 * file is not checked again.
	 */
	private Map<String, Map> invariants;
	private Invariant defaultInvariant = new Invariant() {
		public Domain getDomain() {
			return null;
		}

	};

	public XMLClassInvariantProvider(File specRoot) {
		this.specRoot = specRoot;
		invariants = new HashedMap();
	}

	public Invariant getInvariant(NewStmt newStmt) {
		// Creation sites take the class from the statement's method; the other lookups take it
		// from the statement's context.
		String className = newStmt.getMethod().getDeclaringClass().getName();
		Map map = invariants.get(className);
		if (map == null)
			map = loadClass(className);
		SiteInfo siteInfo = (SiteInfo) map.get(newStmt.id());
		return siteInfo == null ? defaultInvariant : siteInfo.getLocalInvariant();
	}

	private Map loadClass(String className) {
		SpecReader reader = new SpecReader();
		File file = new File(specRoot + "/" + className + ".spec");
		Map readInvariants = null;
		// The read map is keyed by the class element's decl attribute, so the entry is found only
		// when that decl equals the class name.
		if (file.exists())
			readInvariants = (Map) reader.read(specRoot + "/" + className + ".spec").get(className);
		else
			readInvariants = Collections.EMPTY_MAP;
		invariants.put(className, readInvariants);
		return readInvariants;
	}

	public Invariant getInvariant(InvokeStmt invokeStmt) {
		String className = invokeStmt.getContext().getDeclaringClass().getName();
		Map<Serializable, Invariant> map = invariants.get(className);
		if (map == null)
			map = loadClass(className);
		SiteInfo siteInfo = (SiteInfo) map.get(invokeStmt.id());
		return siteInfo == null ? defaultInvariant : siteInfo.getLocalInvariant();
	}

	public Invariant getInvariant(ResourceUsageStmt stmt) {
		String className = stmt.getContext().getDeclaringClass().getName();
		Map map = invariants.get(className);
		if (map == null)
			map = loadClass(className);
		SiteInfo siteInfo = (SiteInfo) map.get(stmt.id());
		return siteInfo == null ? defaultInvariant : siteInfo.getLocalInvariant();
	}

	/**
	 * For SUMMATE the site's "@sum" entry is used when the spec has one.
	 */
	public Invariant getInvariant(InvokeStmt invokeStmt, Operation operation) {
		// Runs first so the class's map is cached before the direct cache read below, which would
		// return null for a class not yet loaded; for any other operation, or when no "@sum" entry
		// exists, this plain invariant is returned.
		Invariant invariant = getInvariant(invokeStmt);
		SiteInfo sum = (SiteInfo) invariants.get(invokeStmt.getContext().getDeclaringClass().getName()).get(invokeStmt.id() + "@sum");
		return Operation.SUMMATE.equals(operation) && sum != null ? sum.getLocalInvariant() : invariant;
	}
}
