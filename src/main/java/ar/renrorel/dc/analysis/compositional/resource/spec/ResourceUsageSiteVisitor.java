/*
 * Builds a ResourceUsageSiteInfo from the XML of one usage site by visiting its dom4j nodes. The
 * offset attribute sets the inherited id through ResourceUsageStmt.id with the method declaration.
 * A text-only constraints element is joined with the method's requires clause, parsed by JEP and
 * wrapped in a JEPInvariant that is paired with that id. The attribute must be visited before the
 * constraints element, since the info captures id as it stands at that moment.
 */
package ar.renrorel.dc.analysis.compositional.resource.spec;

import ar.renrorel.dc.analysis.compositional.resource.ResourceUsageSiteInfo;
import ar.renrorel.dc.analysis.compositional.resource.ResourceUsageStmt;
import ar.renrorel.dc.analysis.memory.compositional.spec.VisitorSupport;

import invariants.JEPInvariant;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.nfunk.jep.JEP;

public class ResourceUsageSiteVisitor extends VisitorSupport {
	private ResourceUsageSiteInfo resourceUsageSiteInfo;
	private String requires;

	public ResourceUsageSiteVisitor(String[] methodParameters, String methodDecl, String requires) {
		super();
		this.methodParameters = methodParameters;
		this.methodDecl = methodDecl;
		this.requires = requires;
	}

	public Serializable getId() {
		return id;
	}

	public void visit(Attribute node) {
		if (node.getName().equals("offset")) {
			id = ResourceUsageStmt.id(methodDecl, node.getStringValue());
		}
	}
	
	@Override
	public void visit(Element element) {
		try {
			// Combina el requires con las restricciones del sitio y las pasa a la sintaxis de JEP
			if (element.getName().equals("constraints") && element.hasContent() && element.isTextOnly()) {
				// Example: requires "n > 0" and text "i < n" give "n > 0 and i < n", then "n > 0
				// && i < n", which is split into two constraints; a null or empty requires leaves
				// only the element text.
				String contraintsText = (!StringUtils.isEmpty(requires) ? requires + " and " + element.getText() : element.getText());
				String constraints = contraintsText.replaceAll(" and ", " && ");
				JEP jep = new JEP();
				jep.setAllowUndeclared(true);
				jep.parse(constraints);
				
				JEPInvariant invariant = new JEPInvariant();
				invariant.setContraints(constraints.split(" && "));
				invariant.setSymbolic(methodParameters);
				invariant.setVars(jep.getSymbolTable().keySet());
				resourceUsageSiteInfo = new ResourceUsageSiteInfo(id, invariant);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ResourceUsageSiteInfo getResourceUsageSiteInfo() {
		return resourceUsageSiteInfo;
	}

	public void setResourceUsageSiteInfo(ResourceUsageSiteInfo resourceUsageSiteInfo) {
		this.resourceUsageSiteInfo = resourceUsageSiteInfo;
	}
}
