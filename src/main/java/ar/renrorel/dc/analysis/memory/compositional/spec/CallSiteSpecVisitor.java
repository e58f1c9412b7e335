/*
 * Builds one CallSiteInfo from a call-site element of a spec. The attributes assemble the site id,
 * and the constraints child combines the enclosing method's requires clause with the site's own
 * constraints into a JEPInvariant. dom4j's accept visits an element's attributes before its child
 * nodes, so the id is complete by the time constraints is reached.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;

import invariants.JEPInvariant;

import java.io.Serializable;

import elrelin.analysis.memory.CallSiteInfo;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Element;

public class CallSiteSpecVisitor extends VisitorSupport {

	private static Logger logger = Logger.getLogger(CallSiteSpecVisitor.class);

	private CallSiteInfo callSiteInfo;
	private String requires;
	/**
	 * Stays null unless a capture attribute is present; otherwise it holds Boolean.valueOf of that
	 * text, so anything but "true" (ignoring case) gives false.
	 */
	private Boolean capture = null;

	public CallSiteSpecVisitor(String[] methodParameters, String methodDecl, String requires) {
		this.methodParameters = methodParameters;
		this.methodDecl = methodDecl;
		this.requires = requires;
	}

	public Serializable getId() {
		return this.id;
	}

	public CallSiteInfo getCallSiteInfo() {
		return callSiteInfo;
	}

	@Override
	public void visit(Attribute node) {
		// offset is the position in the analyzable statement array
		// this differs from offset in src
		if (node.getName().equals("offset")) {
			// offset replaces the whole id, so impl and op extend it only when they come after
			// offset; e.g. offset="3" impl="A" op="sum" gives the offset-3 invoke id followed by
			// ":A@sum".
			id = InvokeStmt.id(methodDecl, node.getStringValue());
			// impl is the actual implementation that is being called
		} else if (node.getName().equals("impl") && id != null)
			id = id + ":" + node.getValue();
		else if (node.getName().equals("capture"))
			capture = Boolean.valueOf(node.getStringValue());
		else if (node.getName().equals("op") && id != null)
			id = id + "@" + node.getValue();
	}

	private Serializable getId(Element element) {
		return InvokeStmt.id(this.methodDecl, element.getStringValue());
	}

	@Override
	public void visit(Element element) {
		try {
			if (element.getName().equals("constraints")) {
				JEPInvariant invariant = SpecUtils.fromStrings(requires, element.getStringValue(), methodParameters);
				callSiteInfo = new CallSiteInfo(id, invariant);
				callSiteInfo.setCaptureAllCalleePartitions(capture);
			}
		} catch (Exception e) {
			logger.info("Error while parsing creationsite = " + id);
			throw new RuntimeException(e);
		}
	}
}
