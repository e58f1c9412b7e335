/*
 * Soot scene transformer that writes a skeleton spec. Methods from TopologicalOrder are grouped by
 * declaring class, and each method gets an empty relevant-parameters child. Each allocation in its
 * body adds a creation-site element and each invocation a call-site element, both with an empty
 * constraints child. The offset attributes written here are what CreationSiteSpecVisitor and
 * CallSiteSpecVisitor later turn into site ids.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import elrelin.analysis.TopologicalOrder;
import elrelin.util.JimpleUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import soot.Body;
import soot.SceneTransformer;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.Stmt;

public class SpecSkeletonTransformer extends SceneTransformer {

	private String file;

	public SpecSkeletonTransformer(String specFile) {
		this.file = specFile;
	}

	@Override
	protected void internalTransform(String arg, Map options) {
		TopologicalOrder order = new TopologicalOrder();
		Map<String, List<SootMethod>> classes = new HashMap<String, List<SootMethod>>();
		for (Iterator i = order.getMethods().iterator(); i.hasNext();) {
			SootMethod sootMethod = (SootMethod) i.next();
			List<SootMethod> methods = classes.get(sootMethod.getDeclaringClass().getName());
			if (methods == null) {
				methods = new LinkedList<SootMethod>();
				classes.put(sootMethod.getDeclaringClass().getName(), methods);
			}
			methods.add(sootMethod);
		}
		Document document = DocumentHelper.createDocument();
		Element spec = document.addElement("spec");
		// Class elements come out in HashMap key order, which is unspecified; methods within a
		// class keep the order in which order.getMethods() yields them.
		for (Iterator i = classes.keySet().iterator(); i.hasNext();) {
			String className = (String) i.next();
			Element classMethod = spec.addElement("class");
			classMethod.addAttribute("decl", className);
			for (Iterator j = classes.get(className).iterator(); j.hasNext();) {
				SootMethod sootMethod = (SootMethod) j.next();
				Element method = classMethod.addElement("method");
				method.addElement("relevant-parameters");
				processMethod(method, sootMethod);
			}
		}
		try {
			// Missing parent directories are created before the writer opens the file; any I/O
			// failure is rethrown unchecked.
			new File(file).getParentFile().mkdirs();
			XMLWriter writer = new XMLWriter(new FileWriter(file), OutputFormat.createPrettyPrint());
			writer.write(document);
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void processMethod(Element method, SootMethod sootMethod) {
		// Strips the angle brackets and the "Class: " prefix from the signature, e.g. <a.B: void
		// m(int)> becomes "void m(int)", because MethodSpecVisitor prepends the class decl when
		// reading.
		method.addAttribute("decl", sootMethod.getSignature().replace("<", "").replace(">", "").replace(
				sootMethod.getDeclaringClass().getName() + ": ", ""));
		Body body = sootMethod.retrieveActiveBody();

		Iterator stmts = body.getUnits().iterator();
		// Allocations and invocations are counted separately in unit-chain order, and other
		// statements advance neither counter; e.g. the units x = new A, foo(), y = bar(), z = new
		// B give creation offsets 0 and 1 and call offsets 0 and 1.
		int invokeOffset = 0;
		int newOffset = 0;
		while (stmts.hasNext()) {
			Stmt stmt = (Stmt) stmts.next();
			if (stmt instanceof AssignStmt) {
				Value rhs = ((AssignStmt) stmt).getRightOp();
				if (rhs instanceof AnyNewExpr) {
					proccessNew(stmt, newOffset, method);
					newOffset++;
				} else if (rhs instanceof InvokeExpr) {
					proccessInvoke(stmt, invokeOffset, method);
					invokeOffset++;
				}
			} else if (stmt instanceof InvokeStmt) {
				// This InvokeStmt is Soot's jimple statement for a call whose result is not
				// assigned, not the analysis's InvokeStmt.
				proccessInvoke(stmt, invokeOffset, method);
				invokeOffset++;
			}
		}
	}

	private void proccessNew(Stmt stmt, int offset, Element method) {
		Element creationSite = method.addElement("creation-site");
		creationSite.addElement("constraints");
		creationSite.addAttribute("offset", String.valueOf(offset));
		// srccode-offset holds the source line from JimpleUtil, while offset counts only
		// statements of the same kind.
		creationSite.addAttribute("srccode-offset", String.valueOf(JimpleUtil.getLineNumberForStatement(stmt)));
	}

	private void proccessInvoke(Stmt stmt, int offset, Element method) {
		Element callSite = method.addElement("call-site");
		callSite.addElement("constraints");
		callSite.addAttribute("offset", String.valueOf(offset));
		callSite.addAttribute("srccode-offset", String.valueOf(JimpleUtil.getLineNumberForStatement(stmt)));
	}
}
