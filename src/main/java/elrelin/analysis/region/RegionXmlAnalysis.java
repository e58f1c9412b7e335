/*
 * Writes inferred regions as an ISO-8859-1 XML document. startup opens the file and writes the
 * declaration plus the opening ScopedInfo and Regions elements, with ScopedInfo's id taken from
 * the scene's main class. transform adds one Region per method with creation sites, listing each
 * site inside a single Stmt element, and shutdown closes both elements and the file. The writer
 * exists only after startup, so that call must come first.
 */
package elrelin.analysis.region;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import elrelin.analysis.memory.jimple.CreationSite;
import elrelin.util.JimpleUtil;

import soot.Scene;
import soot.SootMethod;
import soot.jimple.Stmt;

public class RegionXmlAnalysis extends RegionAnalysis {
	private File file;
	private OutputStreamWriter xmlout;

	public RegionXmlAnalysis(File file) {
		this.file = file;
	}

	public void shutdown(String phaseName) {
		try {
			xmlout.write("</Regions>\r\n");
			xmlout.write("</ScopedInfo>\r\n");
			xmlout.flush();
			xmlout.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.shutdown(phaseName);
	}

	public void startup(String phaseName) {
		super.startup(phaseName);
		try {
			FileOutputStream xmlfout = new FileOutputStream(file);
			// "8859_1" is Java's charset name for ISO-8859-1, which matches the encoding declared
			// in the header.
			xmlout = new OutputStreamWriter(xmlfout, "8859_1");

			// Write xml header
			xmlout.write("<?xml version=\"1.0\" ");
			xmlout.write("encoding=\"ISO-8859-1\"?>\r\n");

			xmlout.write("<ScopedInfo id=\"" + Scene.v().getMainClass().getName() + "\" srcPath=\"\">\r\n");
			xmlout.write("<Regions>\r\n");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void transform(RegionInference ri) {
		try {
			SootMethod m = ri.getMethod();
			if (!ri.getCreationSites().isEmpty()) {
				String clazz;
				String method;
				String sig;
				String id;

				clazz = m.getDeclaringClass().getName();
				method = m.getName();
				sig = m.getDeclaration();
				// Drops the modifiers and return type by cutting after the last space before "(",
				// e.g. "public void run(int)" becomes "run(int)"; with no such space lastIndexOf
				// gives -1 and the whole string is kept.
				sig = sig.substring(sig.lastIndexOf(" ", sig.indexOf("(")) + 1);

				id = method;

				// Escape < > for sig, id
				id = id.replaceAll("<", "&lt;");
				id = id.replaceAll(">", "&gt;");
				sig = sig.replaceAll("<", "&lt;");
				sig = sig.replaceAll(">", "&gt;");

				// The id is class/method name and the scope is class.signature; lineFrom and
				// lineTo are always written as 0.
				xmlout.write("    <Region id=\"" + clazz + "/" + id + "\" "
						+ "scope=\"" + clazz + "." + sig + "\" "
						+ " lineFrom=\"0\"" + " lineTo=\"0\"" + ">" + "\r\n");

				// The Stmt element's position and line number come from whichever site the set's
				// iterator returns first; HashSet defines no iteration order.
				CreationSite cs1 = (CreationSite) ri.getCreationSites()
						.iterator().next();
				Stmt smStmt = cs1.getStmt();
				xmlout.write("        <Stmt ");
				xmlout.write("position=\"" + JimpleUtil.getBytecodeOffsetForStatement(smStmt) + "\" ");
				xmlout.write("linenumber=\"" + JimpleUtil.getLineNumberForStatement(smStmt) + "\" ");
				xmlout.write(">\r\n");

				Iterator it = ri.getCreationSites().iterator();
				while (it.hasNext()) {
					CreationSite cs = (CreationSite) it.next();
					Stmt stmt = cs.getStmt();

					SootMethod smForChecking = cs.getMehod();
					String smForCheckingSigWoReturn = smForChecking.getDeclaration();

					xmlout.write("            <CreationSite ");
					// The position is the bytecode offset of the statement that allocates, and the
					// class attribute names the declaring class of the method returned by
					// getMehod.
					xmlout.write("position=\"" + JimpleUtil.getBytecodeOffsetForStatement(stmt) + "\" ");
					xmlout.write("class=\"" + smForChecking.getDeclaringClass().getName() + "\" ");

					// The same trimming and escaping as for sig above, so a site in a constructor
					// is written as method="&lt;init&gt;(...)".
					smForCheckingSigWoReturn = smForCheckingSigWoReturn.substring(smForCheckingSigWoReturn.lastIndexOf(" ", smForCheckingSigWoReturn.indexOf("(")) + 1);
					smForCheckingSigWoReturn = smForCheckingSigWoReturn.replaceAll("<", "&lt;");
					smForCheckingSigWoReturn = smForCheckingSigWoReturn.replaceAll(">", "&gt;");

					xmlout.write("method=\"" + smForCheckingSigWoReturn + "\""+" ");
					xmlout.write("linenumber=\"" + JimpleUtil.getLineNumberForStatement(stmt) + "\" ");
					xmlout.write("/>\r\n");					
				}
				xmlout.write("        </Stmt>\r\n");
				xmlout.write("    </Region>\r\n");
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
