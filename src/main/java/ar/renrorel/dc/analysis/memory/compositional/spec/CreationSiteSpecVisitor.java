/*
 * Builds one CreationSiteInfo from a creation-site element: the offset attribute yields the
 * NewStmt id, and the constraints child, visited after the attributes, combines the method's
 * requires with the site's constraints into its invariant.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import ar.renrorel.dc.analysis.compositional.main.NewStmt;

import invariants.JEPInvariant;

import java.io.Serializable;

import elrelin.analysis.memory.CreationSiteInfo;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class CreationSiteSpecVisitor extends VisitorSupport {

	private CreationSiteInfo creationSiteInfo;
	private String requires;

	public CreationSiteSpecVisitor(String[] methodParameters, String methodDecl, String requires) {
		this.methodParameters = methodParameters;
		this.methodDecl = methodDecl;
		this.requires = requires;
	}

	public Serializable getId() {
		return this.id;
	}

	public CreationSiteInfo getCreationSiteInfo() {
		return creationSiteInfo;
	}

	@Override
	public void visit(Attribute node) {
		// offset is the position in the analyzable statement array
		// this differs from offset in src
		if (node.getName().equals("offset")) {
			id = NewStmt.id(methodDecl, node.getStringValue());
		}
	}

	@Override
	public void visit(Element element) {
		try {
			// Without a constraints child, creationSiteInfo stays null and MethodSpecVisitor skips
			// this site.
			if (element.getName().equals("constraints")) {
				JEPInvariant invariant = SpecUtils.fromStrings(requires, element.getStringValue(),
						methodParameters);
				creationSiteInfo = new CreationSiteInfo(id, invariant);
			}
		} catch (Exception e) {
			// Parse failures from SpecUtils surface unchecked, and SpecReader does not catch them,
			// so they stop the whole spec load.
			throw new RuntimeException(e);
		}
	}
}
