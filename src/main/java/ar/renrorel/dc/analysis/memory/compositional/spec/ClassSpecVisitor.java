/*
 * Handles a class element of a spec by recording its decl and handing each method child to a new
 * MethodSpecVisitor that writes into the shared sites map.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import elrelin.analysis.memory.SiteInfo;

import org.dom4j.Element;

public class ClassSpecVisitor extends VisitorSupport {

	private Map<Serializable, SiteInfo> sitesMap;
	private String classDecl;

	public ClassSpecVisitor(Map<Serializable, SiteInfo> sitesMap) {
		this.sitesMap = sitesMap;
	}

	public void visit(Element node) {
		if (node.getName().equals("class")) {
			this.classDecl = node.attributeValue("decl");
			for (Iterator i = node.elements("method").iterator(); i.hasNext();) {
				Element method = (Element) i.next();
				MethodSpecVisitor methodVisitor = new MethodSpecVisitor(sitesMap);
				// right now we allow only method spec in a class
				methodVisitor.setClassDecl(classDecl);
				// Called directly rather than through accept, so only the method element itself
				// reaches the visitor, which walks its own children; a fresh visitor per method
				// keeps parameters and requires from carrying over between methods.
				methodVisitor.visit(method);
			}
		}
	}

	public String getClassDeclaration() {
		return this.classDecl;
	}

}
