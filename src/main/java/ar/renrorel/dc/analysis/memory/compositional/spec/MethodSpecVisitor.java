/*
 * Turns one method element into site entries in a sites map shared with the rest of its class. It
 * first reads the method decl, its relevant parameters and its requires clauses. It then registers
 * default creation and call entries when requires is non-empty. Finally it passes each
 * creation-site, call-site and resource-site child to a dedicated visitor. Those visitors receive
 * parameters and requires in their constructors, so both must be parsed before the child loop
 * runs.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.compositional.resource.spec.ResourceUsageSiteVisitor;

import invariants.JEPInvariant;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import elrelin.analysis.memory.CallSiteInfo;
import elrelin.analysis.memory.CreationSiteInfo;
import elrelin.analysis.memory.SiteInfo;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

public class MethodSpecVisitor extends org.dom4j.VisitorSupport {
	private Map<Serializable, SiteInfo> sitesMap;
	private String classDecl;
	private String methodDecl;
	private String[] parameters;
	private String requires;

	public MethodSpecVisitor(Map<Serializable, SiteInfo> sitesMap) {
		this.sitesMap = sitesMap;
	}

	public String getClassDecl() {
		return classDecl;
	}

	public void setClassDecl(String classDecl) {
		this.classDecl = classDecl;
	}

	public void visit(Attribute node) {
		// SpecSkeletonTransformer writes decl without the "Class: " prefix and this puts it back:
		// a spec decl "void m(int)" in class a.B gives methodDecl "a.B: void m(int)".
		if (node.getName().equals("decl")) {
			if (classDecl == null)
				methodDecl = node.getStringValue();
			else
				methodDecl = classDecl + ": " + node.getStringValue();
		}
	}

	@Override
	public void visit(Element node) {
		if (node.getName().equals("method")) {
			node.attribute("decl").accept(this);
			// parse relevant parameters
			Element parameters = node.element("relevant-parameters");
			String parametersString = parameters.getStringValue().trim();
			// Split on commas only, with no trimming of each name; a blank element leaves
			// parameters null.
			this.parameters = StringUtils.isEmpty(parametersString) ? null : parameters.getStringValue().trim().split(
					",");
			// parse method requires clauses
			StringBuffer stringBuffer = new StringBuffer();
			boolean first = true;
			// Every requires element is joined with " and "; e.g. "n > 0" and "m > n" give "n > 0
			// and m > n", which SpecUtils later rewrites with &&.
			for (Iterator i = node.elements("requires").iterator(); i.hasNext();) {
				Element requiresElement = (Element) i.next();
				if (!first)
					stringBuffer.append(" and ");
				else
					first = false;
				stringBuffer.append(requiresElement.getStringValue());
			}
			this.requires = stringBuffer.toString();
			// create a specification out of it
			if (StringUtils.isNotEmpty(this.requires)) {
				// The invariant from the requires clause alone is stored under the "default"
				// offset in both the NewStmt and the InvokeStmt id spaces.
				JEPInvariant invariant = SpecUtils.fromStrings(this.requires, "", this.parameters);
				CreationSiteInfo creationSiteInfo = new CreationSiteInfo(NewStmt.id(this.methodDecl, "default"),
						invariant);
				this.sitesMap.put(creationSiteInfo.getId(), creationSiteInfo);
				CallSiteInfo callSiteInfo = new CallSiteInfo(InvokeStmt.id(this.methodDecl, "default"), invariant);
				this.sitesMap.put(callSiteInfo.getId(), callSiteInfo);
			}
			// Children with other names, such as relevant-parameters and requires, are ignored
			// here; a site whose id repeats an earlier one overwrites it in the map.
			for (Iterator<Element> nodes = node.elementIterator(); nodes.hasNext();) {
				Element next = nodes.next();
				if (next.getName().equals("creation-site")) {
					visitCreationSite(next);
				} else if (next.getName().equals("call-site")) {
					visitCallSite(next);
				} else if (next.getName().equals("resource-site")) {
					visitResourceSite(next);
				}
			}
		}
	}

	private void visitResourceSite(Element next) {
		ResourceUsageSiteVisitor specVisitor = new ResourceUsageSiteVisitor(this.parameters, this.methodDecl,
				requires);
		next.accept(specVisitor);
		if (specVisitor.getResourceUsageSiteInfo() != null)
			this.sitesMap.put(specVisitor.getResourceUsageSiteInfo().getId(), specVisitor.getResourceUsageSiteInfo());
	}

	public void visitCreationSite(Element creationSite) {
		CreationSiteSpecVisitor specVisitor = new CreationSiteSpecVisitor(this.parameters, this.methodDecl,
				this.requires);
		creationSite.accept(specVisitor);
		if (specVisitor.getCreationSiteInfo() != null)
			this.sitesMap.put(specVisitor.getCreationSiteInfo().getId(), specVisitor.getCreationSiteInfo());
	}

	public void visitCallSite(Element callSite) {
		CallSiteSpecVisitor specVisitor = new CallSiteSpecVisitor(this.parameters, this.methodDecl, this.requires);
		callSite.accept(specVisitor);
		if (specVisitor.getCallSiteInfo() != null)
			this.sitesMap.put(specVisitor.getCallSiteInfo().getId(), specVisitor.getCallSiteInfo());
	}
}
